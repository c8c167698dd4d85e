package zako.opt.mixin.gl;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_5944;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

import zako.opt.feature.Features;

/**
 * Caches the twelve {@code SamplerN} uniform-name strings used every shadered draw
 * instead of building one with {@code "Sampler" + i} per texture unit per draw.
 */
@SuppressWarnings("CodeBlock2Expr")
@Mixin(class_5944.class)
public abstract class ShaderSamplerNamesMixin {

	/**
	 * The length matches the loop bound 12 replaced below, and index i holds "Sampler" + i.
	 */
	@Unique private static final String[] ZAKOOPT$NAMES = new String[12];

	static {
		for (int i = 0; i < ZAKOOPT$NAMES.length; i++) {
			ZAKOOPT$NAMES[i] = "Sampler" + i;
		}
	}

	@Shadow
	public abstract void method_62899(final String name, final int location);

	/**
	 * Replaces the bound 12 in method_60897. Returning 0 makes the vanilla loop run zero times
	 * because the samplers are set here. With the feature off, 12 is kept and vanilla sets them.
	 */
	@ModifyConstant(method = "method_60897", constant = @Constant(intValue = 12))
	private int zakoopt$samplers(final int count) {
		if (!Features.FEWER_ALLOCATIONS.on) {
			return count;
		}
		for (int i = 0; i < ZAKOOPT$NAMES.length; i++) {
			this.method_62899(ZAKOOPT$NAMES[i], RenderSystem.getShaderTexture(i));
		}
		// The original loop is skipped, the samplers are already set.
		return 0;
	}
}
