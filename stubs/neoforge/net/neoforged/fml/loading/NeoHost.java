// Stand-in for NeoForge's start in the game, and for NeoForge firing its events: reads the mods'
// neoforge.mods.toml, constructs each @Mod class, and posts the events each tick and frame.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.tomlj.Toml;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public class NeoHost implements Main.Loader {
    /** The class folders of the mods, where @Mod classes and Sodium's entry points are looked for. */
    private final List<Path> roots = new ArrayList<>();
    private final List<ModContainer> containers = new ArrayList<>();

    @Override
    public List<String> start(Path gameDir, Set<String> installed) {
        List<ModInfo> mods = new ArrayList<>();
        List<ModFileInfo> files = new ArrayList<>();
        List<String> mixins = new ArrayList<>();
        try {
            // NeoForge locates mod jars itself, while here each neoforge.mods.toml on the class
            // path counts as a mod file rooted two folders above it.
            for (var url : Collections.list(NeoHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                var toml = Toml.parse(Path.of(url.toURI()));
                var root = Path.of(url.toURI()).getParent().getParent();
                roots.add(root);
                List<IModInfo> infos = new ArrayList<>();
                var file = new ModFileInfo(new IModFile(root, infos, new IModFile.DiscoveryAttributes(null)), infos);
                var declared = toml.getArray("mods");
                for (int i = 0; i < declared.size(); i++) {
                    var mod = declared.getTable(i);
                    infos.add(new ModInfo(mod.getString("modId"), mod.getString("version"), mod.getString("displayName"), file));
                }
                infos.forEach(info -> mods.add((ModInfo) info));
                files.add(file);
                var declaredMixins = toml.getArray("mixins");
                for (int i = 0; declaredMixins != null && i < declaredMixins.size(); i++)
                    mixins.add(declaredMixins.getTable(i).getString("config"));
            }
            Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("can't read the mods' metadata", e);
        }
        for (String id : java.util.stream.Stream.concat(Set.of("minecraft", "neoforge").stream(), installed.stream()).toList()) {
            var file = new ModFileInfo(new IModFile(Path.of(id + ".jar"), new ArrayList<>(), new IModFile.DiscoveryAttributes(null)), new ArrayList<>());
            // Installed ids get a fixed version of 1.0 and a display name made by capitalising the
            // id, not metadata read from their jars.
            var info = new ModInfo(id, "1.0", Character.toUpperCase(id.charAt(0)) + id.substring(1), file);
            file.getMods().add(info);
            mods.add(info);
            files.add(file);
        }
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));
        FMLLoader.set(new FMLLoader(new LoadingModList(mods, files)));
        return mixins;
    }

    /** The classes of the mods' folders that carry the annotation; classes that can't load here are passed over. */
    private List<Class<?>> annotated(Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (Path root : roots) {
            try (var walk = Files.walk(root)) {
                for (Path p : walk.filter(f -> f.toString().endsWith(".class")).toList()) {
                    var name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                    try {
                        var type = Class.forName(name, false, NeoHost.class.getClassLoader());
                        if (type.isAnnotationPresent(annotation)) found.add(type);
                    } catch (ClassNotFoundException | LinkageError ignored) {
                        // a class for another loader
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    @Override
    public void init() {
        for (var type : annotated(Mod.class)) {
            IEventBus modBus = BusBuilder.builder().build();
            var container = new ModContainer();
            containers.add(container);
            try {
                // Takes the first declared constructor and fills any parameter that is neither bus
                // nor container with Dist.CLIENT, whereas NeoForge rejects constructor parameters
                // it cannot supply.
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                Object[] args = new Object[constructor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    var param = constructor.getParameterTypes()[i];
                    args[i] = param == IEventBus.class ? modBus : param == ModContainer.class ? container : Dist.CLIENT;
                }
                constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mod " + type.getName(), e);
            }
            // Each mod's bus gets these events as soon as that mod is built, not after every mod
            // has been constructed as in NeoForge.
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new AddClientReloadListenersEvent());
        }
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public void frame() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
    }

    @Override
    public void hud(GuiGraphicsExtractor graphics) {
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    @Override
    public List<ConfigEntryPoint> sodium() {
        List<ConfigEntryPoint> found = new ArrayList<>();
        for (var type : annotated(ConfigEntryPointForge.class)) {
            try {
                found.add((ConfigEntryPoint) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("entry point " + type.getName(), e);
            }
        }
        return found;
    }

    @Override
    public Screen config(String menu, Screen parent) {
        // Only the first constructed mod's factory is ever asked, unlike NeoForge, which uses the
        // container of the mod picked in its mod list.
        var factory = menu.equals("neoforge") && !containers.isEmpty() ? containers.getFirst().extension(IConfigScreenFactory.class) : null;
        return factory == null ? null : factory.createScreen(containers.getFirst(), parent);
    }
}
