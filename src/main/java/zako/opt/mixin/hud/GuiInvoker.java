/*
 * Gui's crosshair and camera-overlay extraction can be called from outside by casting a Gui to
 * this interface. Each method forwards its graphics and delta-tracker arguments unchanged.
 */
package zako.opt.mixin.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for {@link Gui}'s crosshair and camera-overlay extraction methods.
 */
@Mixin(Gui.class)
public interface GuiInvoker {

    /**
     * The call runs Gui's own method on the cast instance and adds no logic of its own.
     */
    @Invoker("extractCrosshair")
    void zakoopt$extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);

    @Invoker("extractCameraOverlays")
    void zakoopt$extractCameraOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
