package net.minecraft.client.model;

/** A class of the stand-in Model's package, beside which a test defines Model with its hook merged in. */
public final class Beside {
    private Beside() {
    }
}
