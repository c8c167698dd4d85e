package zako.opt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;

import zako.opt.feature.Features;

/**
 * zakoopt's settings: the master switch, the welcome flag, and every feature
 * in {@link Features}. A missing file is written from the defaults; a file
 * that won't parse is moved aside and the defaults stay.
 */
@Slf4j(topic = "zakoopt")
@UtilityClass
public class ZakoOptConfig {
	/** Iris is loaded. */
	public static final boolean IRIS = Platform.isModLoaded("iris");

	/** A foreign HUD mod, by name, or null when none is loaded. */
	public static final String FOREIGN_HUD_MOD = Stream.of("axolotlclient", "exordium", "gnetum", "soupapi")
		.filter(Platform::isModLoaded)
		.map(id -> Platform.loader().name(id))
		.findFirst().orElse(null);
	public static final boolean FOREIGN_HUD = FOREIGN_HUD_MOD != null;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** The immediate ring classes are present and the renderer is not Vulkan. */
	public static final boolean RING_PRESENT = ZakoOptConfig.class.getClassLoader()
		.getResource("zako/opt/gl/ImmediateRing.class") != null && !MixinPlugin.VULKAN;
	/** The processors available to the JVM. */
	public static final int CORES = Runtime.getRuntime().availableProcessors();

	/** The config file, resolved once. */
	private static final Path FILE = Platform.configDir().resolve("zakoopt.json");

	public static boolean enabled = true;
	/** Whether the welcome has been shown. */
	public static boolean welcomed;

	static {
		// Loading comes before refresh, so the features start from the stored values. Both run on
		// first use of this class.
		ZakoOptConfig.load();
		ZakoOptConfig.refresh();
	}

	private static void load() {
		// A missing file is written from the current defaults; launch overrides apply but are not written.
		if (!Files.exists(FILE)) {
			Features.read(new JsonObject());
			ZakoOptConfig.save();
			return;
		}
		try {
			final JsonObject json = JsonParser.parseString(Files.readString(FILE, StandardCharsets.UTF_8)).getAsJsonObject();
			Features.read(json);
			// Absent keys keep their current value.
			ZakoOptConfig.enabled = Features.jsonBoolean(json, "enabled", ZakoOptConfig.enabled);
			ZakoOptConfig.welcomed = Features.jsonBoolean(json, "welcomed", ZakoOptConfig.welcomed);
		} catch (final Exception e) {
			log.warn("Can't read {}, starting from the defaults", FILE, e);
			// The unreadable file is kept for inspection rather than overwritten by the next save.
			ZakoOptConfig.moveAside();
			// The defaults stay, under the launch overrides.
			Features.read(new JsonObject());
		}
	}

	private static void moveAside() {
		final Path aside = FILE.resolveSibling(FILE.getFileName() + ".broken");
		try {
			// Only one .broken copy is kept; a newer one replaces it.
			Files.move(FILE, aside, StandardCopyOption.REPLACE_EXISTING);
			log.warn("The old config is at {}", aside);
		} catch (final IOException e) {
			log.error("Can't move {} aside", FILE, e);
		}
	}

	public static void save() {
		// Refreshes first, so the running state matches what is written.
		ZakoOptConfig.refresh();
		final JsonObject json = new JsonObject();
		Features.write(json);
		json.addProperty("enabled", ZakoOptConfig.enabled);
		json.addProperty("welcomed", ZakoOptConfig.welcomed);
		// Writes a sibling temp file, then moves it over the config, so a failed write never
		// leaves a half-written file in place.
		final Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
		try {
			Files.writeString(tmp, GSON.toJson(json), StandardCharsets.UTF_8);
			try {
				Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (final AtomicMoveNotSupportedException e) {
				// On file systems without atomic moves, a plain replacing move is used.
				Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (final IOException e) {
			log.error("Can't save {}", FILE, e);
		}
	}

	public static void refresh() {
		Features.refresh();
		Guard.tell();
	}
}
