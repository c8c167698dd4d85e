package zako.opt.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.caffeinemc.mods.sodium.client.render.chunk.ChunkRenderMatrices;
import net.caffeinemc.mods.sodium.client.render.chunk.LocalSectionIndex;
import net.caffeinemc.mods.sodium.client.render.chunk.data.SectionRenderDataStorage;
import net.caffeinemc.mods.sodium.client.render.chunk.lists.ChunkRenderList;
import net.caffeinemc.mods.sodium.client.render.chunk.lists.ChunkRenderListIterable;
import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.viewport.CameraTransform;
import net.caffeinemc.mods.sodium.client.util.iterator.ByteIterator;
import net.minecraft.core.SectionPos;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL21C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL32C;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.opengl.GL45C;
import org.lwjgl.opengl.GLCapabilities;

import zako.opt.DebugInfo;
import zako.opt.DebugToggle;
import zako.opt.feature.Features;

/**
 * Occlusion culling of terrain sections. A section whose box lies wholly
 * behind the depth of an earlier frame is left out of the draw list.
 *
 * The depth is a downsampled copy of the main depth buffer, read back
 * asynchronously a few frames late, or one built on the CPU. A timed trial
 * decides whether culling makes frames faster and keeps it on only if so.
 */
@Slf4j(topic = "zakoopt")
@UtilityClass
public class OcclusionCull {

	private static final int SLOTS = 3;

	/** Screen pixels per depth texel along each side. */
	private static final int BLOCK = 8;

	/** Sections closer than this to the camera are always drawn. */
	private static final double NEAR = 24;

	/**
	 * Blocks the camera may have moved since the depth was captured. Past it
	 * sections are drawn without being tested.
	 */
	private static final double MOVE = 0.5;

	/** Frames after which the depth is too old to test against. */
	private static final int EXPIRE = 6;

	/**
	 * Depth texels across a section's box. Past it the section is drawn
	 * without being tested.
	 */
	private static final int MAX_TEXELS = 64 * 64;

	/**
	 * Frames per run of the trial. Runs alternate with and without culling,
	 * two of each.
	 */
	private static final int TRIAL = 40;

	/** The trial tries again after this long on the side it settled on. */
	private static final long RETRIAL_NS = 20_000_000_000L;

	/** Culling stays on only if it makes frames at least two percent faster. */
	private static final double MARGIN = 0.98;

	/** Forced on, skipping the trial. */
	private static final boolean FORCED = Boolean.getBoolean("zakoopt.occlusion_cull.force");


	private static final TerrainRenderPass[] PASSES = {
			DefaultTerrainRenderPasses.SOLID,
			DefaultTerrainRenderPasses.CUTOUT,
			DefaultTerrainRenderPasses.TRANSLUCENT,
	};

	// the fold

	private static int program, vao, fbo, texture;
	private static int uDepth, uBlock, uSize, uReversed;
	private static int texWidth, texHeight;
	private static boolean ready, failed;

	// the readbacks

	/** Set by the solid pass, consumed by the cutout pass of the same frame. */
	private static boolean armed;
	/** Frames counted at each solid pass. */
	private static int frame;
	/** When the last solid pass began; a gap of over a second drops the depth. */
	private static long lastPassNs;
	/** Camera position at this frame's solid pass. */
	private static double camX, camY, camZ;

	/**
	 * The trial's verdict. It starts on, so culling runs until the first trial ends.
	 */
	private static boolean worth = true;
	/** Frames into the running trial, -1 between trials. */
	private static int trialFrame = -1;
	private static long trialEndNs;
	private static long lastFrameNs;
	/** Frame times with culling and without. */
	private static final long[][] trialTimes = new long[2][TRIAL * 2];

	private static final int[] pbos = new int[SLOTS];
	private static final long[] fences = new long[SLOTS];
	private static final int[] slotFrame = new int[SLOTS];
	private static final int[] slotWidth = new int[SLOTS];
	private static final int[] slotHeight = new int[SLOTS];
	/**
	 * There is one matrix per slot, so this list must stay as long as SLOTS.
	 */
	private static final Matrix4f[] slotMatrix = {new Matrix4f(), new Matrix4f(), new Matrix4f()};
	private static final boolean[] slotReversed = new boolean[SLOTS];
	private static final boolean[] slotZeroToOne = new boolean[SLOTS];
	private static final double[][] slotCamera = new double[SLOTS][3];

	// the depth it is checked against: the last image to arrive
	private static float[] depth = new float[0];
	/**
	 * Starting far in the past keeps usable() false until the first depth arrives.
	 */
	private static int depthWidth, depthHeight, depthFrame = -1 << 30;
	private static final Matrix4f depthMatrix = new Matrix4f();
	private static boolean depthReversed, depthZeroToOne;
	private static double depthX, depthY, depthZ;

	private static final Long2IntOpenHashMap verdicts = new Long2IntOpenHashMap();
	private static final Filter filter = new Filter();

	/** The geometry storages of the region being counted, set once per region. */
	private static final SectionRenderDataStorage[] storages = new SectionRenderDataStorage[PASSES.length];
	private static final float[] corner = new float[4];

	// the numbers

	private static long sections, culled, weightAll, weightCulled, cpuNs, statFrames;
	private static long windowStart;

	private static String line = "Occlusion: collecting";

	/**
	 * Read again from the system property at every solid pass.
	 */
	private static boolean cpu;

	static {
		verdicts.defaultReturnValue(-1);
		DebugInfo.EXTRA.add(() -> Features.OCCLUSION_CULL.on ? List.of(line) : List.of());
	}

	/** The debug screen line. */
	public static String line() {
		return line;
	}

	// the capture, before the pass goes up

	public static void beginPass(TerrainRenderPass pass, CameraTransform camera, ChunkRenderMatrices matrices) {
		// The solid pass opens a frame.
		if (pass != DefaultTerrainRenderPasses.SOLID || failed) return;

		// A gap of over a second makes the old depth unusable.
		cpu = Boolean.getBoolean("zakoopt.occlusion_cull.cpu");
		long now = System.nanoTime();
		// Moving the depth's frame far into the past makes usable() fail until a new depth
		// arrives.
		if (now - lastPassNs > 1_000_000_000) depthFrame = -1 << 30;
		trial(now);
		lastPassNs = now;
		frame++;
		camX = camera.x;
		camY = camera.y;
		camZ = camera.z;
		armed = true;

		// On the CPU the depth is built here from this frame's matrices.
		if (cpu) {
			long t = System.nanoTime();
			if (culling()) {
				RenderTarget target = MainView.target();
				boolean rev = reversed(matrices);
				boolean z01 = zeroToOne();
				// The CPU depth is built from this frame's matrices and camera, so it always
				// matches them.
				depthMatrix.set(matrices.projection()).mul(matrices.modelView());
				CpuOcclusion.build(depthMatrix, camX, camY, camZ, rev, z01, (float) target.width / (float) target.height);
				depth = CpuOcclusion.depth;
				depthWidth = CpuOcclusion.width;
				depthHeight = CpuOcclusion.height;
				depthReversed = rev;
				depthZeroToOne = z01;
				depthX = camX;
				depthY = camY;
				depthZ = camZ;
				depthFrame = frame;
			}
			cpuNs += System.nanoTime() - t;
			return;
		}

		// Read back the newest copy that has landed.
		if (ready) {
			long t = System.nanoTime();
			collect();
			cpuNs += System.nanoTime() - t;
		}
	}

	// the cut, after the broadcast, before the draw closures are buffered

	public static void endPass(ChunkRenderMatrices matrices, ChunkRenderListIterable lists, TerrainRenderPass pass, CameraTransform camera) {
		// The cutout pass, after which the depth of solid and cutout terrain is in place.
		if (pass != DefaultTerrainRenderPasses.CUTOUT || !armed || failed) return;
		// Cleared so that only the first cutout pass after a solid pass captures and counts.
		armed = false;

		if (cpu) {
			// The CPU depth was built in the solid pass; only the numbers remain.
			if (DebugToggle.visible()) count(lists);
			statFrames++;
			window();
			return;
		}

		// Without a depth texture there is nothing to copy.
		if (GlTargets.depth(MainView.target()) < 0) return;
		// A failed init sets failed, which stops every later pass from trying again.
		if (!ready && !init()) return;
		long t = System.nanoTime();
		// The fold runs here because this is where the depth is.
		if (culling()) capture(frame % SLOTS, matrices, camera);
		if (DebugToggle.visible()) count(lists);
		cpuNs += System.nanoTime() - t;
		statFrames++;
		window();
	}

	/**
	 * Wraps a region's section iterator so that hidden sections are skipped.
	 */
	public static ByteIterator filter(ByteIterator sections, RenderRegion region) {
		// Nothing to test against yet, or a run without culling.
		if (sections == null || !(ready || cpu) || !culling()) return sections;
		filter.in = sections;
		filter.region = region;
		filter.advance();
		return filter;
	}

	// the test

	/**
	 * The verdict of a section, cached for the frame it was made in, since
	 * both the counting and the filter ask for it.
	 */
	private static boolean hidden(long section, int x, int y, int z) {
		int v = verdicts.get(section);
		// The cached value keeps the frame in the upper bits and the verdict in the lowest bit, so
		// frame 7 hidden is stored as 15. A value from another frame, or the map's default of -1
		// for an unseen section, makes the test run again.
		if (v >= 0 && (v >>> 1) == frame) return (v & 1) != 0;
		boolean h = test(x, y, z);
		verdicts.put(section, (frame << 1) | (h ? 1 : 0));
		return h;
	}

	/** Forced, the trial's verdict between trials, or on in every other run. */
	private static boolean culling() {
		if (FORCED) return true;
		// Even runs cull and odd runs do not, which matches the rows that trial fills.
		return trialFrame < 0 ? worth : ((trialFrame / TRIAL) % 2 == 0);
	}

	/**
	 * Times frames for the trial, which alternates runs with and without
	 * culling and then keeps the faster side.
	 */
	private static void trial(long now) {
		long dt = now - lastFrameNs;
		lastFrameNs = now;

		// Between trials, start a new one after RETRIAL_NS.
		if (trialFrame < 0) {
			if (now > trialEndNs + RETRIAL_NS) trialFrame = 0;
			return;
		}

		// The first frame of each run and implausible frame times are skipped.
		if (trialFrame % TRIAL != 0 && dt > 0 && dt < 200_000_000L) {
			int run = trialFrame / TRIAL;
			// Runs 0 and 2 fill the first and second halves of row 0, which holds the runs with
			// culling. Runs 1 and 3 fill the halves of row 1. Frame 125, for example, is run 3 at
			// offset 5 and lands in row 1 at index 45.
			trialTimes[run % 2][run / 2 * TRIAL + trialFrame % TRIAL] = dt;
		}

		if (++trialFrame == TRIAL * 4) {
			long on = median(trialTimes[0]);
			long off = median(trialTimes[1]);
			// At 10000 us a frame without culling, culling stays on only below 9800 us.
			worth = on < off * MARGIN;
			log.info("Occlusion culling {}: {} us a frame with it, {} us without", worth ? "on" : "off", on / 1000, off / 1000);
			trialFrame = -1;
			trialEndNs = now;
		}
	}

	private static long median(long[] t) {
		// Zero entries are the skipped frames. The array is zeroed after reading so the next trial
		// starts empty. With no samples the median is Long.MAX_VALUE, which on the culling side
		// never passes the margin.
		long[] s = Arrays.stream(t).filter(x -> x > 0).sorted().toArray();
		Arrays.fill(t, 0);
		return s.length == 0 ? Long.MAX_VALUE : s[s.length / 2];
	}

	/**
	 * Whether the depth in hand is recent enough and taken close enough to
	 * the camera to test against.
	 */
	private static boolean usable() {
		double dx = camX - depthX, dy = camY - depthY, dz = camZ - depthZ;
		return frame - depthFrame <= EXPIRE && (dx * dx + dy * dy + dz * dz <= MOVE * MOVE);
	}

	private static boolean test(int x, int y, int z) {
		if (cpu && Boolean.getBoolean("zakoopt.occlusion_cull.ceiling")) {
			// Debug mode: every section whose top is more than NEAR below the
			// camera counts as hidden.
			return (y << 4) + 16 < camY - NEAR;
		}
		if (!usable()) return false;

		double bx = x << 4, by = y << 4, bz = z << 4;

		// Sections near the camera are always drawn.
		double ox = Math.max(Math.max(bx - camX, camX - bx - 16), 0);
		double oy = Math.max(Math.max(by - camY, camY - by - 16), 0);
		double oz = Math.max(Math.max(bz - camZ, camZ - bz - 16), 0);
		if (ox * ox + oy * oy + oz * oz < NEAR * NEAR) return false;

		// The box is grown by a block on every side before it is projected.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		// With reversed depth a larger value is nearer, so the nearest corner is the maximum.
		float nearest = depthReversed ? -Float.MAX_VALUE : Float.MAX_VALUE;
		for (int i = 0; i < 8; i++) {
			// Corners run from one block before the section to one block past it, 18 blocks
			// across. They are made relative to the camera the depth was taken from, since the
			// stored matrix expects that.
			float wx = (float) ((bx - 1 + ((i & 1) == 0 ? 0 : 18)) - depthX);
			float wy = (float) ((by - 1 + ((i & 2) == 0 ? 0 : 18)) - depthY);
			float wz = (float) ((bz - 1 + ((i & 4) == 0 ? 0 : 18)) - depthZ);

			Matrix4f m = depthMatrix;
			float cw = m.m03() * wx + m.m13() * wy + m.m23() * wz + m.m33();
			// A corner at or behind the eye cannot be projected reliably.
			if (cw < 0.05f) return false;

			float nx = (m.m00() * wx + m.m10() * wy + m.m20() * wz + m.m30()) / cw;
			float ny = (m.m01() * wx + m.m11() * wy + m.m21() * wz + m.m31()) / cw;
			float nz = (m.m02() * wx + m.m12() * wy + m.m22() * wz + m.m32()) / cw;

			minX = Math.min(minX, nx);
			maxX = Math.max(maxX, nx);
			minY = Math.min(minY, ny);
			maxY = Math.max(maxY, ny);
			nearest = depthReversed ? Math.max(nearest, nz) : Math.min(nearest, nz);
		}

		// Off screen: not tested.
		if (maxX < -1 || minX > 1 || maxY < -1 || minY > 1) return false;
		minX = Math.max(minX, -1);
		maxX = Math.min(maxX, 1);
		minY = Math.max(minY, -1);
		maxY = Math.min(maxY, 1);

		// Clip coordinates from -1 to 1 become texel columns. -1 maps to 0 and 1 maps to
		// depthWidth, which is clamped to the last column.
		int x0 = (int) ((minX * 0.5f + 0.5f) * depthWidth);
		int x1 = Math.min(depthWidth - 1, (int) ((maxX * 0.5f + 0.5f) * depthWidth));
		int y0 = (int) ((minY * 0.5f + 0.5f) * depthHeight);
		int y1 = Math.min(depthHeight - 1, (int) ((maxY * 0.5f + 0.5f) * depthHeight));
		int area = (x1 - x0 + 1) * (y1 - y0 + 1);
		// Too large a footprint is not tested, except against the CPU depth.
		if (area > (cpu ? depthWidth * depthHeight : MAX_TEXELS)) return false;

		// Hidden only where every texel of the footprint is nearer than the box.
		float boxDepth = depthZeroToOne ? nearest : nearest * 0.5f + 0.5f;
		for (int ty = y0; ty <= y1; ty++) {
			int row = ty * depthWidth;
			for (int tx = x0; tx <= x1; tx++) {
				// Each texel holds the farthest depth of its block of screen pixels. So one texel
				// at or behind the box's nearest point means something behind it might show, and
				// the section is drawn.
				if (depthReversed ? depth[row + tx] <= boxDepth : depth[row + tx] >= boxDepth) {
					return false;
				}
			}
		}
		return true;
	}

	// the readbacks

	private static void collect() {
		// The newest copy whose fence has signalled, found without waiting.
		int newest = -1;
		for (int s = 0; s < SLOTS; s++) {
			if (fences[s] == 0) continue;
			// A timeout of zero polls the fence without waiting.
			if (GL32C.glClientWaitSync(fences[s], 0, 0) != GL32C.GL_TIMEOUT_EXPIRED
					&& (newest < 0 || slotFrame[s] > slotFrame[newest])) newest = s;
		}
		if (newest < 0) return;
		// Release its fence and those of all older copies, freeing their slots.
		for (int s = 0; s < SLOTS; s++) {
			// Older copies are dropped unread because the newest replaces them. Deleting their
			// fences lets capture reuse those slots.
			if (fences[s] != 0 && slotFrame[s] <= slotFrame[newest]) {
				GL32C.glDeleteSync(fences[s]);
				fences[s] = 0;
			}
		}

		int w = slotWidth[newest], h = slotHeight[newest];
		// The array only grows. depthWidth and depthHeight mark the part in use.
		if (depth.length < w * h) depth = new float[w * h];
		int prev = GL11C.glGetInteger(GL21C.GL_PIXEL_PACK_BUFFER_BINDING);
		GL15C.glBindBuffer(GL21C.GL_PIXEL_PACK_BUFFER, pbos[newest]);
		ByteBuffer b = GL30C.glMapBufferRange(GL21C.GL_PIXEL_PACK_BUFFER, 0, (long) w * h * 4, GL30C.GL_MAP_READ_BIT);
		if (b != null) {
			b.order(ByteOrder.nativeOrder()).asFloatBuffer().get(depth, 0, w * h);
			GL15C.glUnmapBuffer(GL21C.GL_PIXEL_PACK_BUFFER);
			depthWidth = w;
			depthHeight = h;
			depthFrame = slotFrame[newest];
			depthMatrix.set(slotMatrix[newest]);
			depthReversed = slotReversed[newest];
			depthZeroToOne = slotZeroToOne[newest];
			depthX = slotCamera[newest][0];
			depthY = slotCamera[newest][1];
			depthZ = slotCamera[newest][2];
		}
		GL15C.glBindBuffer(GL21C.GL_PIXEL_PACK_BUFFER, prev);
	}

	private static void capture(int s, ChunkRenderMatrices matrices, CameraTransform camera) {
		// Slots rotate with frame % SLOTS, so a copy has two frames to land before its slot comes
		// round again.
		if (fences[s] != 0) return; // the slot's copy has not been collected yet

		GpuTimers.mark("occlusion depth");

		RenderTarget target = MainView.target();
		int srcW = target.width, srcH = target.height;
		// Sizes round up, so 1366 by 768 pixels gives 171 by 96 texels.
		int w = (srcW + BLOCK - 1) / BLOCK, h = (srcH + BLOCK - 1) / BLOCK;

		int prevDraw = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
		int prevRead = GL11C.glGetInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
		int prevProgram = GL11C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
		int prevVao = GL11C.glGetInteger(GL30C.GL_VERTEX_ARRAY_BINDING);
		int prevUnit = GL11C.glGetInteger(GL13C.GL_ACTIVE_TEXTURE);
		// Unit zero is made active before its binding is saved, since that is the unit the fold
		// binds to.
		GL13C.glActiveTexture(GL13C.GL_TEXTURE0);
		int prevTexture = GL11C.glGetInteger(GL11C.GL_TEXTURE_BINDING_2D);
		int prevPack = GL11C.glGetInteger(GL21C.GL_PIXEL_PACK_BUFFER_BINDING);
		int[] viewport = new int[4];
		GL11C.glGetIntegerv(GL11C.GL_VIEWPORT, viewport);
		boolean depthTest = GL11C.glIsEnabled(GL11C.GL_DEPTH_TEST);
		boolean blend = GL11C.glIsEnabled(GL11C.GL_BLEND);
		boolean cull = GL11C.glIsEnabled(GL11C.GL_CULL_FACE);
		boolean scissor = GL11C.glIsEnabled(GL11C.GL_SCISSOR_TEST);
		boolean depthMask = GL11C.glGetBoolean(GL11C.GL_DEPTH_WRITEMASK);

		// The texture and every pack buffer are resized together whenever the downsampled size
		// changes, dropping the copies still pending in them. init sets the size to -1 so the
		// first capture allocates them.
		if (w != texWidth || h != texHeight) {
			texWidth = w;
			texHeight = h;
			GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, texture);
			GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL30C.GL_R32F, w, h, 0, GL11C.GL_RED, GL11C.GL_FLOAT, (ByteBuffer) null);
			for (int p = 0; p < SLOTS; p++) {
				if (fences[p] != 0) {
					GL32C.glDeleteSync(fences[p]);
					fences[p] = 0;
				}
				GL15C.glBindBuffer(GL21C.GL_PIXEL_PACK_BUFFER, pbos[p]);
				GL15C.glBufferData(GL21C.GL_PIXEL_PACK_BUFFER, (long) w * h * 4, GL15C.GL_STREAM_READ);
			}
		}

		GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, fbo);
		GL11C.glViewport(0, 0, w, h);
		GL11C.glDisable(GL11C.GL_DEPTH_TEST);
		GL11C.glDisable(GL11C.GL_BLEND);
		GL11C.glDisable(GL11C.GL_CULL_FACE);
		GL11C.glDisable(GL11C.GL_SCISSOR_TEST);
		GL11C.glDepthMask(false);

		GL20C.glUseProgram(program);
		GL30C.glBindVertexArray(vao);

		// Unbind any sampler on unit zero so the depth texture is read with its own state.
		int prevSampler = GL11C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
		GL33C.glBindSampler(0, 0);
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, GlTargets.depth(target));
		GL20C.glUniform1i(uDepth, 0);
		GL20C.glUniform2i(uBlock, BLOCK, BLOCK);
		GL20C.glUniform2i(uSize, srcW, srcH);
		boolean reversed = reversed(matrices);
		GL20C.glUniform1i(uReversed, reversed ? 1 : 0);

		GL11C.glDrawArrays(GL11C.GL_TRIANGLES, 0, 3);

		// Read into the slot's pack buffer with default pack state, restored afterwards.
		GL15C.glBindBuffer(GL21C.GL_PIXEL_PACK_BUFFER, pbos[s]);
		int rowLength = GL11C.glGetInteger(GL11C.GL_PACK_ROW_LENGTH);
		int skipRows = GL11C.glGetInteger(GL11C.GL_PACK_SKIP_ROWS);
		int skipPixels = GL11C.glGetInteger(GL11C.GL_PACK_SKIP_PIXELS);
		int alignment = GL11C.glGetInteger(GL11C.GL_PACK_ALIGNMENT);
		// A row length of zero and an alignment of 4 pack the floats row after row with no
		// padding. This matches the w * h * 4 bytes the buffers were sized to.
		GL11C.glPixelStorei(GL11C.GL_PACK_ROW_LENGTH, 0);
		GL11C.glPixelStorei(GL11C.GL_PACK_SKIP_ROWS, 0);
		GL11C.glPixelStorei(GL11C.GL_PACK_SKIP_PIXELS, 0);
		GL11C.glPixelStorei(GL11C.GL_PACK_ALIGNMENT, 4);
		GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, fbo);
		GL11C.glReadBuffer(GL30C.GL_COLOR_ATTACHMENT0);
		// With a pack buffer bound, the last argument is an offset into it, so the call queues the
		// copy and returns without waiting. The fence placed after it signals once the copy is
		// done.
		GL11C.glReadPixels(0, 0, w, h, GL11C.GL_RED, GL11C.GL_FLOAT, 0);
		GL11C.glPixelStorei(GL11C.GL_PACK_ROW_LENGTH, rowLength);
		GL11C.glPixelStorei(GL11C.GL_PACK_SKIP_ROWS, skipRows);
		GL11C.glPixelStorei(GL11C.GL_PACK_SKIP_PIXELS, skipPixels);
		GL11C.glPixelStorei(GL11C.GL_PACK_ALIGNMENT, alignment);
		fences[s] = GL32C.glFenceSync(GL32C.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
		slotFrame[s] = frame;
		slotWidth[s] = w;
		slotHeight[s] = h;
		// The matrix is kept together with the camera position, because test makes corners
		// relative to that position before projecting them.
		slotMatrix[s].set(matrices.projection()).mul(matrices.modelView());
		slotReversed[s] = reversed;
		slotZeroToOne[s] = zeroToOne();
		slotCamera[s][0] = camera.x;
		slotCamera[s][1] = camera.y;
		slotCamera[s][2] = camera.z;

		GL15C.glBindBuffer(GL21C.GL_PIXEL_PACK_BUFFER, prevPack);
		// fbo was bound to both targets, so each one is restored separately.
		GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, prevDraw);
		GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, prevRead);

		GL11C.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, prevTexture);
		GL33C.glBindSampler(0, prevSampler);
		GL13C.glActiveTexture(prevUnit);
		GL30C.glBindVertexArray(prevVao);
		GL20C.glUseProgram(prevProgram);

		GL11C.glDepthMask(depthMask);
		if (depthTest) GL11C.glEnable(GL11C.GL_DEPTH_TEST);
		if (blend) GL11C.glEnable(GL11C.GL_BLEND);
		if (cull) GL11C.glEnable(GL11C.GL_CULL_FACE);
		if (scissor) GL11C.glEnable(GL11C.GL_SCISSOR_TEST);

		GpuTimers.mark("entities, block entities");
	}

	// the numbers, once a second

	private static void count(ChunkRenderListIterable lists) {
		Iterator<ChunkRenderList> it = lists.iterator(false);
		while (it.hasNext()) {
			ChunkRenderList list = it.next();
			RenderRegion region = list.getRegion();
			ByteIterator iterator = list.sectionsWithGeometryIterator(false);
			if (iterator == null) continue;

			// weight reads these, so they must be set before the region's sections are counted.
			for (int p = 0; p < PASSES.length; p++) storages[p] = region.getStorage(PASSES[p]);

			while (iterator.hasNext()) {
				int local = iterator.nextByteAsInt();
				int x = region.getChunkX() + LocalSectionIndex.unpackX(local);
				int y = region.getChunkY() + LocalSectionIndex.unpackY(local);
				int z = region.getChunkZ() + LocalSectionIndex.unpackZ(local);
				long weight = weight(local);
				sections++;
				weightAll += weight;
				if (hidden(SectionPos.asLong(x, y, z), x, y, z)) {
					culled++;
					weightCulled += weight;
				}
			}
		}
	}

	private static long weight(int local) {
		long elements = 0;
		for (SectionRenderDataStorage storage : storages) {
			if (storage == null) continue;
			long data = storage.getDataPointer(local);
			// A section's weight is its element count over all three passes and every facing. A
			// pass the region has no storage for adds nothing.
			for (int f = 0; f < ModelQuadFacing.COUNT; f++) elements += SodiumSections.count(data, f);
		}
		return elements;
	}

	private static void window() {
		long now = System.nanoTime();
		// The first call only starts the window.
		if (windowStart == 0) {
			windowStart = now;
			return;
		}
		if (now - windowStart >= 1_000_000_000L && statFrames != 0) {
			// Counts and CPU time are averaged per frame over the window. The percentage weighs
			// each section by its element count.
			line = "Occlusion%s%s: %d%% of triangles culled (%d of %d sections); %.2f ms CPU; depth %d frames old".formatted(
					cpu ? " CPU[groups %d planes %d missing %d covered %d]".formatted(
							CpuOcclusion.groups, CpuOcclusion.planes, CpuOcclusion.missing, CpuOcclusion.covered) : "",
					FORCED ? " (forced)" : trialFrame >= 0 ? " (measuring)" : worth ? "" : " (off: slower here)",
					weightAll == 0 ? 0 : weightCulled * 100 / weightAll,
					culled / statFrames, sections / statFrames, cpuNs / 1_000_000.0 / statFrames, frame - depthFrame);
			statFrames = cpuNs = weightCulled = weightAll = culled = sections = 0;
			windowStart = now;
			// Verdicts persist across frames and are dropped only once the map passes 65536
			// entries, checked once per window.
			if (verdicts.size() > 1 << 16) verdicts.clear();
		}
	}

	/** Whether the projection maps the far plane to a smaller depth than the near one. */
	private static boolean reversed(ChunkRenderMatrices m) {
		Matrix4fc p = m.projection();
		// Depth is computed at view distances 1 and 1000 in front of the camera, which looks down
		// negative z. A standard projection gives the larger value at 1000.
		float n = (p.m22() * -1 + p.m32()) / (p.m23() * -1 + p.m33());
		float f = (p.m22() * -1000 + p.m32()) / (p.m23() * -1000 + p.m33());
		return f < n;
	}

	/**
	 * Whether clip space depth runs from zero to one rather than from -1 to 1.
	 */
	private static boolean zeroToOne() {
		GLCapabilities caps;
		try {
			caps = GL.getCapabilities();
		} catch (IllegalStateException e) {
			return true; // no current GL context
		}
		// GL_CLIP_DEPTH_MODE is queried only where the context can report it.
		return (caps.OpenGL45 || caps.GL_ARB_clip_control)
				&& GL11C.glGetInteger(GL45C.GL_CLIP_DEPTH_MODE) == GL45C.GL_ZERO_TO_ONE;
	}

	private static boolean init() {
		try {
			// The vertex shader builds one triangle from the vertex index alone, with corners
			// (-1,-1), (3,-1) and (-1,3), which covers the whole viewport. The empty vertex array
			// exists only to be bound for the draw.
			int vs = shader(GL20C.GL_VERTEX_SHADER, """
					#version 150 core
					void main() {
						vec2 p = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
						gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);
					}
					""");
			// The fragment shader keeps the farthest depth in each BLOCK by BLOCK tile. It starts
			// from the near end of the range and takes the maximum, or the minimum when reversed.
			// Reads past the edge are clamped to the last pixel, so a partial tile at the right or
			// top repeats it.
			int fs = shader(GL20C.GL_FRAGMENT_SHADER, """
					#version 150 core
					uniform sampler2D depth;
					uniform ivec2 block;
					uniform ivec2 size;
					uniform bool reversed;
					out vec4 color;
					void main() {
						ivec2 origin = ivec2(gl_FragCoord.xy) * block;
						float far = reversed ? 1.0 : 0.0;
						for (int y = 0; y < block.y; y++) {
							for (int x = 0; x < block.x; x++) {
								float d = texelFetch(depth, min(origin + ivec2(x, y), size - 1), 0).r;
								far = reversed ? min(far, d) : max(far, d);
							}
						}
						color = vec4(far);
					}
					""");

			program = GL20C.glCreateProgram();
			GL20C.glAttachShader(program, vs);
			GL20C.glAttachShader(program, fs);
			GL20C.glLinkProgram(program);
			GL20C.glDeleteShader(vs);
			GL20C.glDeleteShader(fs);
			if (GL20C.glGetProgrami(program, GL20C.GL_LINK_STATUS) == 0) {
				throw new IllegalStateException(GL20C.glGetProgramInfoLog(program));
			}
			uDepth = GL20C.glGetUniformLocation(program, "depth");
			uBlock = GL20C.glGetUniformLocation(program, "block");
			uSize = GL20C.glGetUniformLocation(program, "size");
			uReversed = GL20C.glGetUniformLocation(program, "reversed");

			vao = GL30C.glGenVertexArrays();

			int prevTexture = GL11C.glGetInteger(GL11C.GL_TEXTURE_BINDING_2D);
			int prevFbo = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);
			texture = GL11C.glGenTextures();
			GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, texture);
			GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_NEAREST);
			GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
			GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL30C.GL_R32F, 1, 1, 0, GL11C.GL_RED, GL11C.GL_FLOAT, (ByteBuffer) null);
			fbo = GL30C.glGenFramebuffers();
			GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, fbo);
			GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL11C.GL_TEXTURE_2D, texture, 0);
			GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, prevFbo);
			GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, prevTexture);

			GL15C.glGenBuffers(pbos);

			texWidth = texHeight = -1;
			ready = true;
			log.info("Occlusion culling ready");
			return true;
		} catch (RuntimeException e) {
			failed = true;
			log.error("Occlusion culling could not start", e);
			return false;
		}
	}

	private static int shader(int type, String source) {
		int s = GL20C.glCreateShader(type);
		GL20C.glShaderSource(s, source);
		GL20C.glCompileShader(s);
		if (GL20C.glGetShaderi(s, GL20C.GL_COMPILE_STATUS) == 0) {
			throw new IllegalStateException(GL20C.glGetShaderInfoLog(s));
		}
		return s;
	}

	/** A region's section iterator with the hidden sections skipped. */
	private static final class Filter implements ByteIterator {

		ByteIterator in;
		RenderRegion region;
		/**
		 * -1 marks the end, since local indices are never negative.
		 */
		int next = -1;

		void advance() {
			next = -1;
			while (in.hasNext()) {
				int local = in.nextByteAsInt();
				int x = region.getChunkX() + LocalSectionIndex.unpackX(local);
				int y = region.getChunkY() + LocalSectionIndex.unpackY(local);
				int z = region.getChunkZ() + LocalSectionIndex.unpackZ(local);
				if (hidden(SectionPos.asLong(x, y, z), x, y, z)) continue;
				next = local;
				return;
			}
		}

		@Override
		public boolean hasNext() {
			return next >= 0;
		}

		@Override
		public int nextByteAsInt() {
			// The filter reads one visible section ahead, so in has already moved past the section
			// returned here.
			int local = next;
			advance();
			return local;
		}
	}
}
