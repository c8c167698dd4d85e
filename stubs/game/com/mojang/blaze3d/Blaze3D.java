// Stand-in for the game's Blaze3D: opening a link is only reported.
package com.mojang.blaze3d;

import java.net.URI;

public final class Blaze3D {
    public static void openUri(URI uri) {
        System.out.println("[game] open " + uri);
    }
}
