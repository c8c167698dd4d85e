package zako.opt.hud;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;

import zako.opt.Mods;

/** Whether the game's own HUD is the one drawn, so that caching it is worth it. */
@UtilityClass
public class HudWorth {
    /** Another mod put its own HUD in the game's place; false before the game's HUD exists. */
    public boolean isMainSwapped() {
        var mc = Minecraft.getInstance();
        return mc != null && mc.gui != null && mc.gui.hud.getClass() != Hud.class;
    }

    /** The name of the mod whose HUD is drawn instead, or null when unknown. */
    public String getSwappedBy() {
        return Mods.owner(Minecraft.getInstance().gui.hud.getClass());
    }
}
