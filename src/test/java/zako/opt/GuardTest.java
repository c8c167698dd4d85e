package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import zako.opt.feature.Features;

/** A mixin handler that fails, woven by GuardWeaver as the mixin plugin does after the merge. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuardTest {
    static final String MIXIN = "zako.opt.mixin.block.SodiumLeafCullMixin";
    static final String TARGET = "net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockOcclusionCache";

    @TempDir
    Path dir;
    static int merges;

    private static ClassNode read(String name) throws IOException {
        var node = new ClassNode();
        try (InputStream in = GuardTest.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    /**
     * Sodium's BlockOcclusionCache with the mixin's handler merged in and woven, loaded on its own. Each
     * mixin named merges a copy of it, renamed and marked with {@code @MixinMerged} as Mixin does, and is
     * woven as the mixin plugin does after the merge. Returns an instance, then each copy's handler.
     */
    static Object[] woven(String... mergedBy) throws Exception {
        String[] names = new String[mergedBy.length];
        ClassNode target = read(TARGET);
        ClassNode mixin = read(MIXIN);
        target.fields.addAll(mixin.fields);
        for (var method : mixin.methods) {
            if (!method.name.startsWith("zakoopt$")) continue;
            for (AbstractInsnNode insn : method.instructions)
                if (insn instanceof FieldInsnNode field && field.owner.equals(mixin.name)) field.owner = target.name;
            for (int i = 0; i < mergedBy.length; i++) {
                // Named anew each time: GuardWeaver wraps a method of a name once in a JVM.
                names[i] = "handler$" + merges++ + "$" + method.name;
                var copy = new MethodNode(method.access, names[i], method.desc, null, null);
                method.accept(copy);
                var merged = new AnnotationNode("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;");
                merged.values = List.of("mixin", mergedBy[i]);
                copy.visibleAnnotations = List.of(merged);
                target.methods.add(copy);
            }
        }
        var info = (IMixinInfo) Proxy.newProxyInstance(GuardTest.class.getClassLoader(), new Class<?>[] {IMixinInfo.class},
                (proxy, m, args) -> m.getName().equals("getClassNode") ? mixin : null);
        for (String by : mergedBy) GuardWeaver.weave(target, by, info);
        var writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        target.accept(writer);
        byte[] bytes = writer.toByteArray();
        var loader = new ClassLoader(GuardTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals(TARGET) ? defineClass(name, bytes, 0, bytes.length)
                        : super.loadClass(name, resolve);
            }
        };
        Class<?> type = loader.loadClass(TARGET);
        Object[] woven = new Object[mergedBy.length + 1];
        woven[0] = type.getConstructor().newInstance();
        for (int i = 0; i < mergedBy.length; i++) {
            Method handler = type.getDeclaredMethod(names[i], BlockState.class, BlockGetter.class,
                    BlockPos.class, Direction.class, CallbackInfoReturnable.class);
            handler.setAccessible(true);
            woven[i + 1] = handler;
        }
        return woven;
    }

    /** Asks a woven handler about a face of a block whose state is missing: the handler fails. */
    static void fail(Object[] woven, int copy) throws Exception {
        ((Method) woven[copy + 1]).invoke(woven[0], null, new LevelSlice(), new BlockPos(0, 0, 0), Direction.UP,
                new CallbackInfoReturnable<Boolean>("shouldDrawSide", true));
    }

    @Test
    void aFailingHandlerTurnsItsFeatureOffAndTellsThePlayer() throws Exception {
        var game = new Game(dir, "sodium");
        game.act("key 41", "world");
        assertTrue(Features.LEAF_CULL.on);
        Object[] leafCull = woven(MIXIN);
        // The woven handler catches the failure and hands it to Guard; its fallback returns.
        fail(leafCull, 0);
        assertTrue(Features.LEAF_CULL.broken);
        assertTrue(Features.LEAF_CULL.on);
        game.act("frames 1");
        assertFalse(Features.LEAF_CULL.on);
        String chat = game.act("chat");
        assertTrue(chat.contains("[chat] ZakoOpt turned off after an error, until restart: Leaf culling"), chat);
        fail(leafCull, 0);
        assertEquals(1, game.act("frames 1", "chat").lines().count());
        assertFalse(game.act("screen").contains("ZakoOpt errors"));
        String debug = game.act("key 60", "screen");
        assertTrue(debug.contains("ZakoOpt errors, off until restart: leaf_cull"), debug);
    }

    /** First, while leaf culling is on. */
    @Test
    @Order(1)
    void aHandlerThatAnotherMixinMergedFailsUnderThatMixin() throws Exception {
        var game = new Game(dir, "sodium");
        game.act("key 41", "world");
        // Two mixins of one target merge handlers of one name; the second one's fails.
        fail(woven(MIXIN, "zako.opt.mixin.block.SodiumFarLeavesMixin"), 1);
        assertTrue(Features.FAR_LEAVES.broken);
        assertFalse(Features.LEAF_CULL.broken);
        assertTrue(game.act("frames 1", "chat").endsWith("until restart: Far leaves\n"));
    }
}
