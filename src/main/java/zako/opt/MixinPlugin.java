package zako.opt;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * The mixin config's plugin. A mixin applies when the config lists it and the mods it hooks are
 * installed, so {@link #applies} can answer before the Mixin library runs, from the names alone.
 */
public class MixinPlugin implements IMixinConfigPlugin {
    private static final String PACKAGE = "zako.opt.mixin.";

    /** Sodium is installed. */
    public static final boolean SODIUM = Platform.isModLoaded("sodium");
    /** VulkanMod is installed. */
    public static final boolean VULKAN = Platform.isModLoaded("vulkanmod");

    /** Mods that a mixin needs where its name does not say so. */
    private static final Map<String, String> NEEDS = Map.of(
            // MovingBlockCache captures models through Fabric API's renderer.
            "block.BlockFeatureRendererMixin", "fabric-api",
            "gl.BatchableBufferSourceSetPoolMixin", "immediatelyfast");

    /** The mixins the config lists, relative to {@code zako.opt.mixin}. */
    private static final Set<String> LISTED = listed();

    private static Set<String> listed() {
        try (var in = MixinPlugin.class.getClassLoader().getResourceAsStream("zakoopt.mixins.json")) {
            var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Set<String> names = new HashSet<>();
            for (var list : List.of("mixins", "client"))
                if (json.has(list)) json.getAsJsonArray(list).forEach(name -> names.add(name.getAsString()));
            return names;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Whether the mixin, named relative to {@code zako.opt.mixin} (e.g. {@code block.SodiumChestMeshMixin}),
     * is applied in this game: listed in the config, with Sodium for Sodium's mixins and the mod
     * {@link #NEEDS} names for the others.
     */
    public static boolean applies(String name) {
        if (!LISTED.contains(name)) return false;
        var simple = name.substring(name.lastIndexOf('.') + 1);
        var mod = simple.contains("Sodium") ? "sodium" : NEEDS.get(name);
        return mod == null || Platform.isModLoaded(mod);
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return applies(mixinClassName.substring(PACKAGE.length()));
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        GuardWeaver.weave(targetClass, mixinClassName, mixinInfo);
    }
}
