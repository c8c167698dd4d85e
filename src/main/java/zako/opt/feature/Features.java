/*
 * Keeps a fixed, ordered registry of every feature and moves their on/off flags and @Setting
 * fields between live objects, plain maps and a JSON config. Each constant registers itself
 * through add() while the class initializes, and the finished list is frozen into ALL, whose order
 * sets the order of every snapshot, defaults map and written config. read() fills values from JSON
 * and then applies -Dzakoopt.<key> properties, remembering the replaced values in
 * LAUNCH_OVERRIDDEN so that write() saves those instead. refresh() recomputes the master switch,
 * lets each feature refresh, and rebuilds terrain at most once per call.
 */
package zako.opt.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import net.irisshaders.iris.api.v0.IrisApi;

import zako.opt.ZakoOptConfig;
import zako.opt.block.Terrain;
import zako.opt.feature.blocks.BlockEntityCacheFeature;
import zako.opt.feature.blocks.BlockEntityEarlyCullFeature;
import zako.opt.feature.blocks.FarLeavesFeature;
import zako.opt.feature.blocks.FewerAllocationsFeature;
import zako.opt.feature.blocks.LeafCullFeature;
import zako.opt.feature.blocks.LookupCachesFeature;
import zako.opt.feature.blocks.MicroOptsFeature;
import zako.opt.feature.blocks.MovingBlockCacheFeature;
import zako.opt.feature.blocks.MovingBlockFlatLightFeature;
import zako.opt.feature.blocks.SignCacheFeature;
import zako.opt.feature.items.EntityAnimFreezeFeature;
import zako.opt.feature.items.EntityLodFeature;
import zako.opt.feature.items.ItemLodFeature;
import zako.opt.feature.items.ItemSingleCopyFeature;
import zako.opt.feature.items.ParallelModelsFeature;
import zako.opt.feature.items.PlayerLodFeature;
import zako.opt.feature.items.RestingItemsFeature;
import zako.opt.feature.items.StatePoolFeature;
import zako.opt.feature.particles.ParallelParticlesFeature;
import zako.opt.feature.particles.ParticleLightFeature;
import zako.opt.feature.particles.ParticleLodFeature;
import zako.opt.feature.particles.ParticlePhysicsFeature;
import zako.opt.feature.render.CorePinFeature;
import zako.opt.feature.render.DisplayCullFeature;
import zako.opt.feature.render.FastBlitFeature;
import zako.opt.feature.render.FboShareFeature;
import zako.opt.feature.render.FrameFenceFeature;
import zako.opt.feature.render.ImmediateRingFeature;
import zako.opt.feature.render.LazyClearFeature;
import zako.opt.feature.render.LunarMultiDrawFeature;
import zako.opt.feature.render.NoEntitySortFeature;
import zako.opt.feature.render.NoItemSortFeature;
import zako.opt.feature.render.OcclusionCullFeature;
import zako.opt.feature.render.OutlineSkipFeature;
import zako.opt.feature.render.RenderScaleFeature;
import zako.opt.feature.render.RingZeroCopyFeature;
import zako.opt.feature.render.SkinAtlasFeature;
import zako.opt.feature.render.WriterCacheFeature;
import zako.opt.feature.spawners.SpawnerCullFeature;
import zako.opt.feature.spawners.SpawnerReplayFeature;
import zako.opt.feature.spawners.SpawnerTickCacheFeature;
import zako.opt.feature.ui.BidiCacheFeature;
import zako.opt.feature.ui.GuiAnimatedItemsFeature;
import zako.opt.feature.ui.HudCacheFeature;
import zako.opt.feature.ui.PreparedTextCacheFeature;
import zako.opt.feature.ui.UpdateCheckFeature;

/**
 * The registry of every {@link Feature}, with reading and writing of their flags and settings.
 */
@Slf4j(topic = "zakoopt")
@UtilityClass
public class Features {
    /**
     * Static initializers run in textual order, so this list must stay above the feature
     * constants; declared below them, it would still be null when the first add() runs.
     */
    private static final List<Feature> LIST = new ArrayList<>();

    /**
     * Returns its argument so that each constant is registered and assigned in one expression;
     * registry order is declaration order.
     */
    private static <T extends Feature> T add(T feature) {
        LIST.add(feature);
        return feature;
    }

    /**
     * Reordering these lines reorders snapshot(), defaults(), read() and the keys written by
     * write().
     */
    public static final CorePinFeature CORE_PIN = add(new CorePinFeature());
    public static final FrameFenceFeature FRAME_FENCE = add(new FrameFenceFeature());
    public static final LunarMultiDrawFeature LUNAR_MULTIDRAW = add(new LunarMultiDrawFeature());
    public static final LazyClearFeature LAZY_CLEAR = add(new LazyClearFeature());
    public static final NoEntitySortFeature NO_ENTITY_SORT = add(new NoEntitySortFeature());
    public static final NoItemSortFeature NO_ITEM_SORT = add(new NoItemSortFeature());
    public static final SkinAtlasFeature SKIN_ATLAS = add(new SkinAtlasFeature());
    public static final WriterCacheFeature WRITER_CACHE = add(new WriterCacheFeature());
    public static final FboShareFeature FBO_SHARE = add(new FboShareFeature());
    public static final OutlineSkipFeature OUTLINE_SKIP = add(new OutlineSkipFeature());
    public static final DisplayCullFeature DISPLAY_CULL = add(new DisplayCullFeature());
    public static final ImmediateRingFeature IMMEDIATE_RING = add(new ImmediateRingFeature());
    public static final RingZeroCopyFeature RING_ZERO_COPY = add(new RingZeroCopyFeature());
    public static final FastBlitFeature FAST_BLIT = add(new FastBlitFeature());
    public static final RenderScaleFeature RENDER_SCALE = add(new RenderScaleFeature());
    public static final OcclusionCullFeature OCCLUSION_CULL = add(new OcclusionCullFeature());
    public static final ItemLodFeature ITEM_LOD = add(new ItemLodFeature());
    public static final ItemSingleCopyFeature ITEM_SINGLE_COPY = add(new ItemSingleCopyFeature());
    public static final RestingItemsFeature RESTING_ITEMS = add(new RestingItemsFeature());
    public static final ParallelModelsFeature PARALLEL_MODELS = add(new ParallelModelsFeature());
    public static final StatePoolFeature STATE_POOL = add(new StatePoolFeature());
    public static final EntityLodFeature ENTITY_LOD = add(new EntityLodFeature());
    public static final PlayerLodFeature PLAYER_LOD = add(new PlayerLodFeature());
    public static final EntityAnimFreezeFeature ENTITY_ANIM_FREEZE = add(new EntityAnimFreezeFeature());
    public static final SpawnerCullFeature SPAWNER_CULL = add(new SpawnerCullFeature());
    public static final SpawnerTickCacheFeature SPAWNER_TICK_CACHE = add(new SpawnerTickCacheFeature());
    public static final SpawnerReplayFeature SPAWNER_REPLAY = add(new SpawnerReplayFeature());
    public static final LeafCullFeature LEAF_CULL = add(new LeafCullFeature());
    public static final FarLeavesFeature FAR_LEAVES = add(new FarLeavesFeature());
    public static final MovingBlockFlatLightFeature MOVING_BLOCK_FLAT_LIGHT = add(new MovingBlockFlatLightFeature());
    public static final MovingBlockCacheFeature MOVING_BLOCK_CACHE = add(new MovingBlockCacheFeature());
    public static final BlockEntityCacheFeature BLOCK_ENTITY_CACHE = add(new BlockEntityCacheFeature());
    public static final BlockEntityEarlyCullFeature BLOCK_ENTITY_EARLY_CULL = add(new BlockEntityEarlyCullFeature());
    public static final SignCacheFeature SIGN_CACHE = add(new SignCacheFeature());
    public static final LookupCachesFeature LOOKUP_CACHES = add(new LookupCachesFeature());
    public static final MicroOptsFeature MICRO_OPTS = add(new MicroOptsFeature());
    public static final FewerAllocationsFeature FEWER_ALLOCATIONS = add(new FewerAllocationsFeature());
    public static final ParticleLightFeature PARTICLE_LIGHT = add(new ParticleLightFeature());
    public static final ParticlePhysicsFeature PARTICLE_PHYSICS = add(new ParticlePhysicsFeature());
    public static final ParticleLodFeature PARTICLE_LOD = add(new ParticleLodFeature());
    public static final ParallelParticlesFeature PARALLEL_PARTICLES = add(new ParallelParticlesFeature());
    public static final HudCacheFeature HUD_CACHE = add(new HudCacheFeature());
    public static final GuiAnimatedItemsFeature GUI_ANIMATED_ITEMS = add(new GuiAnimatedItemsFeature());
    public static final BidiCacheFeature BIDI_CACHE = add(new BidiCacheFeature());
    public static final PreparedTextCacheFeature PREPARED_TEXT_CACHE = add(new PreparedTextCacheFeature());
    public static final UpdateCheckFeature UPDATE_CHECK = add(new UpdateCheckFeature());

    /**
     * Taken once, after the last add(), so a feature constant declared below this line would never
     * reach ALL and every loop here would skip it.
     */
    private static final Feature[] ALL = LIST.toArray(new Feature[0]);

    public static List<Feature> all() {
        // List.of copies the array into an unmodifiable list, so callers cannot add, remove or
        // reorder features.
        return List.of(ALL);
    }

    public static Feature byKey(String key) {
        // Linear scan in registry order: the first feature with an equal key wins, and an unknown
        // or null key returns null.
        for (var feature : ALL) if (feature.key().equals(key)) return feature;
        return null;
    }

    /** True when Iris is present and runs a shader pack. */
    public static boolean shaders() {
        // The && short-circuits, so IrisApi is only queried when the IRIS flag is true.
        return ZakoOptConfig.IRIS && IrisApi.getInstance().isShaderPackInUse();
    }

    /** True while the master switch is on and {@code -Dzakoopt.all} is not {@code false}. */
    public static boolean active;

    /** Recompute {@link #active}, refresh every feature, and rebuild terrain once if a feature asked for it. */
    public static void refresh() {
        // Only the exact string "false" turns everything off; an absent property or any other text
        // such as "no" leaves the result up to the master switch.
        active = ZakoOptConfig.enabled && !"false".equals(System.getProperty("zakoopt.all"));
        // Runs after active is updated, so each feature's refresh sees the new master value.
        for (var feature : ALL) feature.refresh();
        if (terrainChanged) {
            // Cleared before the rebuild, so several features setting it in one pass still cause a
            // single Terrain.rebuild().
            terrainChanged = false;
            Terrain.rebuild();
        }
    }

    /** Set when a feature changed a terrain-shaping setting; the next {@link #refresh()} rebuilds terrain. */
    public static boolean terrainChanged;

    // ==========================================
    // Setting capture
    // ==========================================

    /** Every feature flag and setting value, by key. */
    public static Map<String, Object> snapshot() {
        // Insertion order is registry order: each flag comes first under the feature key, followed
        // by that feature's settings under their own keys; a key used twice keeps only the later
        // value.
        var out = new LinkedHashMap<String, Object>();
        for (var feature : ALL) {
            out.put(feature.key(), feature.value);
            for (var setting : feature.settings()) {
                // Every field returned by settings() must carry @Setting, otherwise getAnnotation
                // returns null and this line throws.
                out.put(setting.getAnnotation(Setting.class).key(), feature.get(setting));
            }
        }
        return out;
    }

    public static void restore(Map<String, Object> saved) {
        for (var feature : ALL) {
            // A key missing from the map keeps the current value, so restore(snapshot())
            // round-trips and a partial map changes only the entries it holds.
            feature.value = (Boolean) saved.getOrDefault(feature.key(), feature.value);
            for (var setting : feature.settings()) {
                feature.set(setting, saved.getOrDefault(setting.getAnnotation(Setting.class).key(), feature.get(setting)));
            }
        }
    }

    /** Code defaults, read off freshly constructed copies. */
    @SneakyThrows
    public static Map<String, Object> defaults() {
        try {
            var out = new LinkedHashMap<String, Object>();
            for (var feature : ALL) {
                // Needs an accessible no-argument constructor; the fresh copy holds only field
                // initializer values and leaves the live feature untouched.
                var copy = feature.getClass().getDeclaredConstructor().newInstance();
                // Keyed by the live feature's key but valued from the copy, so the map lines up
                // with snapshot() entry for entry.
                out.put(feature.key(), copy.value);
                for (var setting : copy.settings()) {
                    out.put(setting.getAnnotation(Setting.class).key(), copy.get(setting));
                }
            }
            return out;
        } catch (ReflectiveOperationException x) {
            // ReflectiveOperationException is checked; @SneakyThrows lets it escape without a
            // throws clause.
            throw x;
        }
    }

    // ==========================================
    // Config persistence
    // ==========================================

    /** Reads flags and settings from the config, then applies {@code -Dzakoopt.<key>} launch overrides. */
    public static void read(JsonObject json) {
        for (var feature : ALL) {
            // The flag entry name comes from the feature data's config name or, if that is empty,
            // from the camel-cased key; an absent entry leaves the flag as it was.
            var flag = config(feature.data().config(), feature.key());
            if (json.has(flag)) feature.value = jsonBoolean(json, flag, feature.value);
            for (var field : feature.settings()) {
                var a = field.getAnnotation(Setting.class);
                var key = config(a.config(), a.key());
                // has() is checked first, so jsonValue never sees a missing element; an absent key
                // keeps the current value.
                if (json.has(key)) feature.set(field, jsonValue(json, key, field, feature.get(field)));
                // Launch properties use the raw setting key, not the config name, and only
                // settings have them; feature flags are never overridden here.
                var property = System.getProperty("zakoopt." + a.key());
                if (property != null) {
                    // Remember the value before the launch value replaces it, so that
                    // write() saves that one instead of the launch value.
                    LAUNCH_OVERRIDDEN.put(a.key(), feature.get(field));
                    // The current value is passed as the fallback, so an unparsable number leaves
                    // the config value in force.
                    feature.set(field, launchValue(property, a.key(), field, feature.get(field)));
                }
            }
        }
    }

    /** A wrong-typed or missing value logs a warning and falls back rather than throwing. */
    public static boolean jsonBoolean(JsonObject json, String flag, boolean fallback) {
        var element = json.get(flag);
        // Only a JSON true or false is accepted; the string "true" or the number 1 falls back.
        if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        // When the entry is absent, element is null and the warning reports null.
        bad(flag, element, fallback);
        return fallback;
    }

    /**
     * An int setting is read as a number and pulled into its declared range rather than refused;
     * any other setting is read as a boolean.
     */
    public static Object jsonValue(JsonObject json, String key, Field field, Object fallback) {
        // Any non-int field is treated as a boolean, so the fallback must already be a Boolean or
        // this cast throws.
        if (field.getType() != int.class) return jsonBoolean(json, key, (boolean) fallback);
        var element = json.get(key);
        final int value;
        try {
            // Gson converts a numeric string such as "12" and truncates a fraction (12.7 reads as
            // 12); a boolean, object or unparsable string throws and falls back.
            value = element.getAsInt();
        } catch (RuntimeException malformed) {
            bad(key, element, fallback);
            return fallback;
        }
        // A number that parses is never refused, only clamped.
        return inRange(field, key, value);
    }

    /** Parses a {@code -Dzakoopt.<key>} launch value; a non-number for an int setting keeps the fallback. */
    private static Object launchValue(String given, String key, Field field, Object fallback) {
        // Boolean.parseBoolean is true only for "true" in any case and is not trimmed, so " true"
        // or "yes" becomes false; int values are trimmed.
        if (field.getType() != int.class) return Boolean.parseBoolean(given);
        try {
            // Surrounding spaces are trimmed, and the parsed number is clamped like a config
            // value.
            return inRange(field, key, Integer.parseInt(given.trim()));
        } catch (NumberFormatException notNumber) {
            log.warn("-Dzakoopt.{} is \"{}\", not a number; the configured value stands", key, given);
            return fallback;
        }
    }

    private static int inRange(Field field, String key, int value) {
        var range = field.getAnnotation(Range.class);
        // A field without @Range accepts any int.
        if (range == null || (value >= range.min() && value <= range.max())) return value;
        // For a range of 0..16, a value of 40 becomes min(16, max(0, 40)) = 16, and -3 becomes
        // min(16, 0) = 0.
        int clamped = Math.min(range.max(), Math.max(range.min(), value));
        log.warn("{} is {}, pulled back to {} (its range is {}..{})", key, value, clamped, range.min(), range.max());
        return clamped;
    }

    private static void bad(String key, JsonElement value, Object fallback) {
        // Only logs; callers return the fallback themselves.
        log.warn("{} in the config is {}, not a usable value; keeping {}", key, value, fallback);
    }

    /** Writes every feature flag and setting; numbers are written as numbers, the rest as booleans. */
    public static void write(JsonObject json) {
        // Settings that were overridden by zakoopt.* launch properties save the ORIGINAL
        // value, not the overridden one.
        for (var feature : ALL) {
            // Flags are written as live booleans, since no launch override applies to them.
            json.addProperty(config(feature.data().config(), feature.key()), feature.value);
            for (var field : feature.settings()) {
                var a = field.getAnnotation(Setting.class);
                // A remembered pre-launch value wins. For example, config 8 with -Dzakoopt.<key>=4
                // runs at 4 but writes 8 back.
                var live = LAUNCH_OVERRIDDEN.getOrDefault(a.key(), feature.get(field));
                // A Number is written as a JSON number; anything else is cast to Boolean, so a
                // setting holding some other type would throw here.
                json.add(config(a.config(), a.key()),
                        live instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive((Boolean) live));
            }
        }
    }

    /** Values a launch line overrode; {@link #write} puts the on-disk value back for them. */
    private static final Map<String, Object> LAUNCH_OVERRIDDEN = new LinkedHashMap<>();

    /** The explicit config name, or the key with each underscore dropped and the next letter upper-cased. */
    private static String config(String explicit, String key) {
        // A non-empty explicit name is used as given, with no case conversion.
        if (!explicit.isEmpty()) return explicit;
        var name = new StringBuilder();
        boolean upper = false;
        // Each underscore is dropped and the next character upper-cased: "frame_fence" becomes
        // "frameFence", "a__b" becomes "aB", a leading "_x" becomes "X", and a trailing underscore
        // vanishes; other characters keep their case.
        for (char c : key.toCharArray()) {
            if (c == '_') upper = true;
            else { name.append(upper ? Character.toUpperCase(c) : c); upper = false; }
        }
        return name.toString();
    }
}
