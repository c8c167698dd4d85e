// Stand-in for the game's WorldDataConfiguration.
package net.minecraft.world.level;

public record WorldDataConfiguration(String name) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration("default");
}
