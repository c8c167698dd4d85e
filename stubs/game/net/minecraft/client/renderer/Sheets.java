// Stand-in for the game's Sheets: the chest sprite for a material and half.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class Sheets {
    public static SpriteId chooseSprite(ChestRenderState.ChestMaterialType material, ChestType type) {
        return new SpriteId(Identifier.fromNamespaceAndPath("minecraft",
                "entity/chest/" + material.name().toLowerCase() + (type == ChestType.SINGLE ? "" : "_" + type.name().toLowerCase())));
    }
}
