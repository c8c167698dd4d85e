// Stand-in for the game's EntityRenderState: what an entity's renderer extracted for this frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double distanceToCameraSq;
    public int lightCoords;
    public float ageInTicks;
}
