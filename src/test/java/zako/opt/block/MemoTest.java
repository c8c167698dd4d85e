/*
 * Calls the sign width hook and the piston moving-state hook by reflection, with small classes
 * that implement the slot interfaces the hooks store into. The width test measures through an
 * Operation whose result is the running count, so a remembered width shows as an old count. The
 * piston test builds each state through an Operation and checks which object each call returns.
 * Each test makes a new Game before calling the hooks.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Path;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.PistonMovingStateMixin;
import zako.opt.mixin.block.SignTextWidthMixin;
import zako.opt.mixin.block.SignTextWidthsMixin;

/** Per-object memos of the block hooks: sign line widths, and the piston's moving block states. */
class MemoTest {
    @TempDir
    Path dir;
    /**
     * Returned by each measurement as well, so a width that comes back without measuring keeps an
     * older number.
     */
    int measured;

    /** Sign text with the width slots that SignTextWidthsMixin adds. */
    static final class Text extends SignText implements SignWidths {
        /**
         * The slots go to a real SignTextWidthsMixin, so the memo's own storage is what gets
         * tested.
         */
        final SignTextWidthsMixin slots = new SignTextWidthsMixin();

        public int zakoopt$width(FormattedCharSequence sequence) { return slots.zakoopt$width(sequence); }
        public void zakoopt$width(FormattedCharSequence sequence, int width) { slots.zakoopt$width(sequence, width); }
    }

    /** A moving block with the slots that BlockEntityMixin adds. */
    static final class Moving extends PistonMovingBlockEntity implements MovingSlots {
        /**
         * One kept state per side, indexed 0 and 1.
         */
        final Object[] kept = new Object[2];

        Moving() {
            super(new BlockPos(0, 64, 0));
        }

        public Object zakoopt$moving(int side) { return kept[side]; }
        public void zakoopt$setMoving(int side, Object value) { kept[side] = value; }
    }

    @Test
    void signLineWidthsAreMeasuredOnceForTheLastFourLines() throws Exception {
        new Game(dir);
        Method width = SignTextWidthMixin.class.getDeclaredMethod("zakoopt$cachedWidth", Font.class, FormattedCharSequence.class,
                Operation.class, SignText.class);
        width.setAccessible(true);
        Operation<Integer> measure = args -> ++measured;
        var text = new Text();
        // Five distinct lines, one more than the memo keeps.
        FormattedCharSequence[] lines = new FormattedCharSequence[5];
        for (int i = 0; i < 5; i++) {
            String line = "line " + i;
            lines[i] = FormattedCharSequence.forward(line);
        }
        var mixin = new SignTextWidthMixin();
        assertEquals(1, width.invoke(mixin, null, lines[0], measure, text));
        // The same line again returns the stored 1 without measuring.
        assertEquals(1, width.invoke(mixin, null, lines[0], measure, text));
        for (int i = 1; i < 5; i++) width.invoke(mixin, null, lines[i], measure, text);
        assertEquals(5, measured);
        width.invoke(mixin, null, lines[0], measure, text);
        assertEquals(6, measured);
        Features.LOOKUP_CACHES.value = false;
        ZakoOptConfig.save();
        width.invoke(mixin, null, lines[4], measure, text);
        assertEquals(7, measured);
    }

    @Test
    void aPistonKeepsOneMovingBlockStatePerSlot() throws Exception {
        new Game(dir);
        Method kept = PistonMovingStateMixin.class.getDeclaredMethod("zakoopt$keptState", BlockPos.class, BlockState.class,
                Holder.class, Level.class, Operation.class, PistonMovingBlockEntity.class, PistonHeadRenderState.class,
                float.class, Vec3.class, ModelFeatureRenderer.CrumblingOverlay.class);
        kept.setAccessible(true);
        Operation<MovingBlockRenderState> made = args -> new MovingBlockRenderState();
        var piston = new Moving();
        var head = new PistonHeadRenderState();
        var mixin = new PistonMovingStateMixin();
        var pushed = (MovingBlockRenderState) kept.invoke(mixin, new BlockPos(1, 2, 3), null, null, null, made, piston, head, 0F, null, null);
        head.block = pushed;
        // While head.block points at the first state, the call at the same position gets a
        // different state, not the one the head shows.
        var base = kept.invoke(mixin, new BlockPos(1, 2, 3), null, null, null, made, piston, head, 0F, null, null);
        assertNotSame(pushed, base);
        head.block = null;
        // Once head.block is cleared the first state comes back, moved to the new position.
        assertSame(pushed, kept.invoke(mixin, new BlockPos(4, 5, 6), null, null, null, made, piston, head, 0F, null, null));
        assertEquals(new BlockPos(4, 5, 6), pushed.blockPos);
        Features.FEWER_ALLOCATIONS.value = false;
        ZakoOptConfig.save();
        // With fewer allocations off the call builds a new state instead of handing back the kept
        // one.
        assertNotSame(pushed, kept.invoke(mixin, new BlockPos(4, 5, 6), null, null, null, made, piston, head, 0F, null, null));
    }
}
