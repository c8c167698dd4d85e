/*
 * Registers a Sodium options page holding one button, which opens a ZakoOptScreen built with the
 * screen Sodium hands over, via UpdateUi.setScreen. registerConfigLate wraps the whole build in a
 * LinkageError catch, so a Sodium whose config API lacks these builder calls logs a warning
 * instead of failing.
 */
package zako.opt;

import lombok.extern.slf4j.Slf4j;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ExternalButtonOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import zako.opt.update.UpdateUi;

/**
 * Finds the ZakoOpt panel a button away: a ZakoOpt page in Sodium's options
 * with one button that opens it.
 */
@Slf4j(topic = "zakoopt")
@ConfigEntryPointForge("zakoopt")
public class SodiumOptions implements ConfigEntryPoint {
	@Override
	public void registerConfigLate(final ConfigBuilder builder) {
		// LinkageError covers NoSuchMethodError and NoClassDefFoundError, both of its subclasses,
		// thrown when the running Sodium lacks a builder class or method used in register.
		try {
			this.register(builder);
		} catch (final LinkageError e) {
			log.warn("This Sodium version has no room for the ZakoOpt page; settings stay in Mod Menu", e);
		}
	}

	private void register(final ConfigBuilder builder) {
		final ExternalButtonOptionBuilder open =
			builder.createExternalButtonOption(Identifier.fromNamespaceAndPath("zakoopt", "open"))
				.setName(Component.translatable("zakoopt.screen.open"))
				.setTooltip(Component.translatable("zakoopt.screen.open.tooltip"))
				.setScreenConsumer(screen -> UpdateUi.setScreen(new ZakoOptScreen(screen)));
		final ModOptionsBuilder mod = builder.registerOwnModOptions();
		// Sodium builds without setNonTintedIcon fall back to the tinted icon.
		final Identifier icon = Identifier.fromNamespaceAndPath("zakoopt", "icon.png");
		// This inner catch handles a missing setNonTintedIcon first, falling back to setIcon
		// without reaching the outer LinkageError catch.
		try {
			mod.setNonTintedIcon(icon);
		} catch (final NoSuchMethodError e) {
			mod.setIcon(icon);
		}
		mod.addPage(builder.createOptionPage()
			.setName(Component.literal("ZakoOpt"))
			.addOptionGroup(builder.createOptionGroup()
				.addOption(open)));
	}
}
