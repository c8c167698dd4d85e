// Stand-in for the game's Axis: the six directions of rotation.
package com.mojang.math;

public final class Axis {
    public static final Axis XN = new Axis(), XP = new Axis(), YN = new Axis(), YP = new Axis(), ZN = new Axis(), ZP = new Axis();
}
