// Stand-in for the game's MouseButtonEvent: button 1 is the left button (SDL numbering).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
