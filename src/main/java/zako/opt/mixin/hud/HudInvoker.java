/*
 * Invoker mixin that lets outside code call the HUD's private extractCameraOverlays and
 * extractCrosshair methods directly. The caller supplies the graphics extractor and delta tracker
 * that both methods take.
 */
package zako.opt.mixin.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Hud.class)
public interface HudInvoker {
    @Invoker("extractCameraOverlays")
    void zakoopt$extractCameraOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);

    @Invoker("extractCrosshair")
    void zakoopt$extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
