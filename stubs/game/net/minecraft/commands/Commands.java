// Stand-in for the game's command dispatcher: it records each command run.
package net.minecraft.commands;

import java.util.List;

public record Commands(List<String> ran) {
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        ran.add(command);
    }
}
