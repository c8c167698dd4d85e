/*
 * Checks that per-part GPU timings appear on the debug screen and that the game's own frame timer
 * query is bypassed. With Sodium and a world open and the debug screen shown by key 60, each of 60
 * frames brackets some GPU work between the terrain solid-pass start and end hooks before the
 * game's frame runs. The debug text must then show a frame total and a terrain solid time, lose
 * its GPU line once key 60 hides the screen, and the end wrapper must hand back no frame profile.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.opengl.GL45C.*;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.systems.TimerQuery;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

import zako.opt.Game;
import zako.opt.Gl;
import zako.opt.mixin.gl.MinecraftProfileEndTimerMixin;
import zako.opt.mixin.gl.SodiumTerrainTimerMixin;

/** The GPU time of each part of the frame, on the debug screen, in place of the game's own frame query. */
class GpuTimersTest {
    @TempDir
    Path dir;

    /**
     * Calls one of the Sodium terrain timer hooks by name on a fresh mixin instance, with a
     * non-cancellable callback and the given pass.
     */
    private static void hook(String name, TerrainRenderPass pass) throws Exception {
        Method m = SodiumTerrainTimerMixin.class.getDeclaredMethod(name, CallbackInfo.class, TerrainRenderPass.class);
        m.setAccessible(true);
        m.invoke(new SodiumTerrainTimerMixin(), new CallbackInfo("render", false), pass);
    }

    @Test
    void theDebugScreenShowsTheGpuTimeOfEachPart() throws Exception {
        Gl.current();
        var game = new Game(dir, "sodium");
        game.act("key 41", "world", "key 60");
        int fbo = glCreateFramebuffers(), texture = glCreateTextures(GL_TEXTURE_2D);
        glTextureStorage2D(texture, 6, GL_RGBA8, 512, 512);
        glNamedFramebufferTexture(fbo, GL_COLOR_ATTACHMENT0, texture, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        // Each frame brackets the same clear and mipmap work between the two solid-pass hooks, so
        // every frame has a terrain solid interval to time.
        for (int frame = 0; frame < 60; frame++) {
            // The terrain's solid pass: a target cleared and its smaller copies made.
            hook("zakoopt$markTerrain", DefaultTerrainRenderPasses.SOLID);
            glClear(GL_COLOR_BUFFER_BIT);
            glGenerateTextureMipmap(texture);
            hook("zakoopt$markAfterTerrain", DefaultTerrainRenderPasses.SOLID);
            game.main.frame();
        }
        String debug = game.act("screen");
        // Requires a total such as GPU 1.23 ms/frame: followed, later on the line, by terrain
        // solid and a two-decimal time.
        assertTrue(Pattern.compile("GPU \\d+\\.\\d\\d ms/frame:.* terrain solid \\d+\\.\\d\\d").matcher(debug).find(), debug);

        // Without the debug screen the parts are not shown.
        assertFalse(game.act("key 60", "screen").contains("GPU "));

        // The game's own frame query is neither begun nor ended, frame after frame.
        var query = new TimerQuery();
        Method begin = MinecraftProfileEndTimerMixin.class.getDeclaredMethod("zakoopt$ownTimersBegin", TimerQuery.class, Operation.class);
        Method end = MinecraftProfileEndTimerMixin.class.getDeclaredMethod("zakoopt$ownTimersEnd", TimerQuery.class, Operation.class);
        begin.setAccessible(true);
        end.setAccessible(true);
        // Run over two frames, so a second begin after a previous end is covered too.
        for (int frame = 0; frame < 2; frame++) {
            begin.invoke(new MinecraftProfileEndTimerMixin(), query, (Operation<Void>) a -> {
                query.beginProfile();
                return null;
            });
            // The operation handed to the end wrapper would return the game's frame profile; a
            // null result means no profile is passed back to the game.
            assertNull(end.invoke(new MinecraftProfileEndTimerMixin(), query, (Operation<TimerQuery.FrameProfile>) a -> query.endProfile()));
        }
    }
}
