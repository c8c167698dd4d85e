package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import com.mojang.renderpearl.backend.opengl.GlTexture;

import zako.opt.feature.Features;

/** A mixin handler that fails, woven by GuardWeaver as the mixin plugin does after the merge. */
class GuardTest {
    static final String MIXIN = "zako.opt.mixin.gl.RenderTargetBlitMixin";

    @TempDir
    Path dir;

    private static ClassNode read(String name) throws IOException {
        var node = new ClassNode();
        try (InputStream in = GuardTest.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    /**
     * The game's RenderTarget with the mixin's handler merged in and woven, loaded on its own;
     * returns the handler, bound to a target whose colour texture is a GL texture.
     */
    static Object[] woven() throws Exception {
        ClassNode target = read("com.mojang.blaze3d.pipeline.RenderTarget");
        ClassNode mixin = read(MIXIN);
        target.fields.addAll(mixin.fields);
        for (var method : mixin.methods) {
            if (!method.name.startsWith("zakoopt$")) continue;
            for (AbstractInsnNode insn : method.instructions)
                if (insn instanceof FieldInsnNode field && field.owner.equals(mixin.name)) field.owner = target.name;
            target.methods.add(method);
        }
        var info = (IMixinInfo) Proxy.newProxyInstance(GuardTest.class.getClassLoader(), new Class<?>[] {IMixinInfo.class},
                (proxy, m, args) -> m.getName().equals("getClassNode") ? mixin : null);
        GuardWeaver.weave(target, MIXIN, info);
        var writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        target.accept(writer);
        byte[] bytes = writer.toByteArray();
        var loader = new ClassLoader(GuardTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals("com.mojang.blaze3d.pipeline.RenderTarget") ? defineClass(name, bytes, 0, bytes.length)
                        : super.loadClass(name, resolve);
            }
        };
        Class<?> type = loader.loadClass("com.mojang.blaze3d.pipeline.RenderTarget");
        Object renderTarget = type.getConstructors()[0].newInstance(4, 4, new GlTexture(1));
        Method handler = type.getDeclaredMethod("zakoopt$blit", CallbackInfo.class);
        handler.setAccessible(true);
        return new Object[] {renderTarget, handler};
    }

    @Test
    void aFailingHandlerTurnsItsFeatureOffAndTellsThePlayer() throws Exception {
        var game = new Game(dir);
        game.act("world");
        assertTrue(Features.FAST_BLIT.on);
        Object[] blit = woven();
        // No GL library or context here, so the handler's first GL call fails; the woven fallback returns.
        ((Method) blit[1]).invoke(blit[0], new CallbackInfo("blitToScreen", true));
        assertTrue(Features.FAST_BLIT.broken);
        assertTrue(Features.FAST_BLIT.on);
        game.act("frames 1");
        assertFalse(Features.FAST_BLIT.on);
        String chat = game.act("chat");
        assertTrue(chat.contains("[chat] ZakoOpt turned off after an error, until restart: Fast screen copy"), chat);
        ((Method) blit[1]).invoke(blit[0], new CallbackInfo("blitToScreen", true));
        assertEquals(1, game.act("frames 1", "chat").lines().count());
    }
}
