// Stand-in for the game's OpenGL command encoder: only the class the mod's mixins target; the
// game's device here records passes instead.
package com.mojang.renderpearl.backend.opengl;

public class GlCommandEncoder {
}
