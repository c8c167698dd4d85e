// Stand-in for the game's KeyEvent: an SDL scancode (Escape 41) and the modifiers (1 Shift, 2 Control).
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public boolean isEscape() {
        return key == 41;
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }
}
