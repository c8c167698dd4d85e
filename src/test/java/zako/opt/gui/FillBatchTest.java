/*
 * Checks that FillBatch.submit, given rectangles packed five ints each, gives one GUI element
 * matching what fill gives one rectangle at a time. Its scissor, bounds and corner positions and
 * colours all have to match. Both extractors get the same pose and scissor first. corners records
 * the vertices the batch writes, applying the pose as the game would.
 */
package zako.opt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import zako.opt.Canvas;

/** A panel's fills submitted as one batch draw what the same fills one by one draw. */
class FillBatchTest {
    /** Each corner a batch writes: its position after the pose, and its colour. */
    private static List<double[]> corners(FillBatch batch) {
        // Each entry is x and y after the pose, with the colour in the third slot.
        List<double[]> out = new ArrayList<>();
        batch.buildVertices(new VertexConsumer() {
            public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
                Vector2f p = pose.transformPosition(new Vector2f(x, y));
                out.add(new double[] {p.x, p.y, 0});
                return this;
            }

            public VertexConsumer setColor(int argb) {
                // The colour goes into the latest vertex, so it relies on setColor following
                // addVertexWith2DPose for each corner. A double holds any int exactly, so an ARGB
                // with full alpha, such as 0xFF112233, which is negative as an int, comes back
                // unchanged from the cast.
                out.getLast()[2] = argb;
                return this;
            }

            // The batch's other vertex calls carry nothing the test compares, so they are ignored.
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setLight(int light) { return this; }
            public VertexConsumer setNormal(float x, float y, float z) { return this; }
        });
        return out;
    }

    @Test
    void batchedFillsEqualFillsOneByOne() {
        // Room for four rectangles; two are used.
        int[] rects = new int[20];
        // Away from the origin, so that a right edge written as a width shows.
        int at = Canvas.rect(rects, 0, 3, 4, 13, 9, 0xFF112233);
        at = Canvas.rect(rects, at, 20, 12, 30, 18, 0x80FFFFFF);
        // Two rectangles leave the offset at 10, so count is 2.
        int count = at / 5;
        var batched = new GuiGraphicsExtractor(640, 360);
        var single = new GuiGraphicsExtractor(640, 360);
        for (var graphics : List.of(batched, single)) {
            // Both extractors get the same translation and scissor, so any difference comes from
            // batching alone.
            graphics.pose().translate(4, 6);
            graphics.enableScissor(0, 0, 100, 100);
        }
        FillBatch.submit(batched, rects, count);
        for (int i = 0; i < count * 5; i += 5) single.fill(rects[i], rects[i + 1], rects[i + 2], rects[i + 3], rects[i + 4]);

        var batch = (FillBatch) batched.guiRenderState.elements.getFirst();
        // The scissor 0,0 to 100,100 is moved by the (4, 6) translation, giving x 4, y 6, width
        // 100, height 100.
        assertEquals(new ScreenRectangle(4, 6, 100, 100), batch.scissorArea());
        // The rectangles span x 3 to 30 and y 4 to 18, and the translation moves that to x 7 to 34
        // and y 10 to 24, so the bounds are 7, 10, 27 wide and 14 high.
        assertEquals(new ScreenRectangle(7, 10, 27, 14), batch.bounds());
        var quads = corners(batch);
        // Each rectangle writes four corners.
        assertEquals(4 * count, quads.size());
        for (int r = 0; r < count; r++) {
            var fill = single.drawn.get(r);
            // The corners in the game's order: x0y0, x0y1, x1y1, x1y0.
            int[][] expected = {{fill.x0(), fill.y0()}, {fill.x0(), fill.y1()}, {fill.x1(), fill.y1()}, {fill.x1(), fill.y0()}};
            for (int c = 0; c < 4; c++) {
                var corner = quads.get(4 * r + c);
                // Positions are cast back to int; the translation is whole, so corners land
                // exactly on the fill's integer coordinates.
                assertEquals(expected[c][0], (int) corner[0]);
                assertEquals(expected[c][1], (int) corner[1]);
                assertEquals(fill.argb(), (int) corner[2]);
            }
        }
    }
}
