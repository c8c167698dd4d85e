// Stand-in for the game's BindGroupLayouts: the uniform layouts a pipeline binds.
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    public static final Object GLOBALS = "globals", IN_SAMPLER = "in_sampler";
}
