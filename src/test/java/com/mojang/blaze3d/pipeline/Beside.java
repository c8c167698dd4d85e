package com.mojang.blaze3d.pipeline;

/** A class of the stand-in RenderTarget's package, beside which a test defines it with its accessors merged in. */
public final class Beside {
    private Beside() {
    }
}
