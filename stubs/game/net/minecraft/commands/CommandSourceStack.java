// Stand-in for the game's CommandSourceStack.
package net.minecraft.commands;

public record CommandSourceStack(boolean silent) {
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(true);
    }
}
