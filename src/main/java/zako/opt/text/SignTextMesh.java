/*
 * Sign text is kept as GPU vertex buffers grouped by chunk section, so that unchanged signs can be
 * drawn in a few batches instead of through their renderer every frame. Signs get into the cache
 * in two ways. The first is bake or changed, which queue them for arm to capture through their own
 * renderer. The second is the begin/line/end hooks around a regular sign render, which either skip
 * the sign or record its lines. draw runs only after arm, advances the frame counter and rebuilds
 * dirty sections within a budget. It then submits the visible section meshes and, separately, the
 * per-entry outline ranges. All state is static, and validate throws everything away when the
 * level or the PreparedTextCache generation changes.
 */
package zako.opt.text;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryUtil;

import zako.opt.MixinPlugin;
import zako.opt.feature.Features;
import zako.opt.particle.CameraPosition;

@UtilityClass
public final class SignTextMesh {
	/** Rough cap on the entries rebuilt per frame. */
	private static final int REBUILD_BUDGET = 8192;
	/** Squared distance within which unbaked outlines are drawn. */
	private static final int OUTLINE_DISTANCE_SQ = 16 * 16;
	/**
	 * Text colour of black dye. Lines in this colour have their outline baked into the main mesh,
	 * and glowing text in any other colour can keep the regular renderer running up close.
	 */
	private static final int BLACK = DyeColor.BLACK.getTextColor();

	/**
	 * Keyed by SectionPos.asLong of the block position; each Section in turn keys its entries by
	 * BlockPos.asLong.
	 */
	private static final Long2ObjectOpenHashMap<Section> SECTIONS = new Long2ObjectOpenHashMap<>();

	/** Filled off-thread, drained once a frame. */
	private static final Queue<Object[]> QUEUE = new ConcurrentLinkedQueue<>();

	/**
	 * Throwaway target for the capture in own; only the line() calls matter, so its submits are
	 * cleared after every capture.
	 */
	private static final SubmitNodeStorage SINK = new SubmitNodeStorage();
	/**
	 * Default camera state handed to the renderer during that capture.
	 */
	private static final CameraRenderState NO_CAMERA = new CameraRenderState();

	/**
	 * Level the cached sections belong to; validate compares it with the current level.
	 */
	private static ClientLevel level;
	/** Last seen {@link PreparedTextCache} generation. */
	private static int generation;
	/**
	 * Incremented once per draw; begin stamps it into seenFrame and drawFrame so draw can tell
	 * what the regular path did this frame.
	 */
	private static long frame;
	/**
	 * Set by arm and cleared by draw, so draw does its work at most once per arm.
	 */
	private static boolean armed;

	/**
	 * Answer given by skip() for the sign between begin and end.
	 */
	private static boolean skip;
	/**
	 * True only while own runs a renderer; begin and end then leave skip and capture alone.
	 */
	private static boolean capturing;
	/**
	 * Entry that line() appends to; while null, line() records nothing.
	 */
	private static Entry capture;
	/** Camera offset from the section, applied to captured line poses. */
	private static final Vector3f shift = new Vector3f();
	/**
	 * on() is true only when the SIGN_CACHE feature is on, Features.shaders() is false and
	 * improved transparency is off. Every entry point checks it, so switching any of these falls
	 * back to regular rendering.
	 */
	private static boolean on() {
		return Features.SIGN_CACHE.on && !Features.shaders()
			&& !Minecraft.getInstance().gameRenderer.useImprovedTransparency();
	}

	/** Queues a sign to be baked through its own renderer; returns whether it was taken. */
	public static boolean bake(BlockEntity blockEntity, Object renderer) {
		if (blockEntity instanceof SignBlockEntity sign && renderer instanceof AbstractSignRenderer<?> signRenderer && on()) {
			queue(sign, signRenderer);
			return true;
		}

		return false;
	}

	private static void queue(SignBlockEntity sign, AbstractSignRenderer<?> renderer) {
		// arm reads the pair back in this order, sign first and renderer second.
		QUEUE.add(new Object[] { sign, renderer });
	}

	/** Re-queues an owned sign whose text changed. */
	public static void changed(SignBlockEntity sign) {
		// Ignores signs without a level, server-side signs and calls off the render thread,
		// because SECTIONS is a plain map used by the render-side methods.
		if (sign.getLevel() == null || !sign.getLevel().isClientSide() || !RenderSystem.isOnRenderThread()) {
			return;
		}

		var section = SECTIONS.get(SectionPos.asLong(sign.getBlockPos()));
		var entry = section == null ? null : section.entries.get(sign.getBlockPos().asLong());
		// Only owned entries are re-queued; entries of the regular path are refreshed by begin
		// once the render state stops matching.
		if (entry != null && entry.owned
			&& Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(sign) instanceof AbstractSignRenderer<?> r) {
			queue(sign, r);
		}
	}

	/** Drains the queue and prepares the glyphs of dirty sections before drawing. */
	public static void arm() {
		// armed is set before the on() check so draw still advances the frame counter while the
		// cache is off.
		armed = true;

		if (!on()) {
			// Signs queued while the cache is off are dropped, not kept for later.
			QUEUE.clear();
			return;
		}

		// Validated before draining, so freshly captured entries are not put into sections about
		// to be cleared.
		validate();
		// Signs are drained in queue order; a sign queued twice is captured twice, and the second
		// capture replaces the first because set clears the lines.
		for (Object[] args; (args = QUEUE.poll()) != null; ) {
			own((SignBlockEntity) args[0], (AbstractSignRenderer<?>) args[1]);
		}

		// Prepare the glyphs of dirty sections ahead of their rebuild.
		var font = Minecraft.getInstance().font;
		// Mirrors the loop in draw: same map order, and the budget is checked before it is
		// subtracted. With 10 left, a dirty section of 50 entries is still prepared, leaving -40
		// and skipping the rest. It prepares the sections draw will rebuild, as long as begin
		// marks none dirty in between.
		var budget = REBUILD_BUDGET;
		for (var section : SECTIONS.values()) {
			if (!section.dirty || budget <= 0) {
				continue;
			}

			budget -= section.entries.size();
			for (var entry : section.entries.values()) {
				for (var line : entry.lines) {
					// The result is discarded; the call is made only for its effect on the font
					// before rebuild prepares the same lines.
					font.prepareText(line.text, 0F, 0F, 0, false, false, 0);
				}
			}
		}
	}

	/** Runs the sign's own renderer once to capture its lines. */
	private static void own(SignBlockEntity sign, AbstractSignRenderer<?> raw) {
		// Removed signs and signs of a level other than the cached one are dropped without an
		// entry.
		if (sign.isRemoved() || sign.getLevel() != level) {
			return;
		}

		// Raw type, so the generic methods accept the concrete sign and state without casts.
		BlockEntityRenderer r = raw;

		var state = (SignRenderState) r.createRenderState();
		r.extractRenderState(sign, state, 0F, Vec3.ZERO, null);
		// Forced on so that outline values reach line() whatever extraction decided; render
		// applies its own distance check to the outlines of owned entries.
		state.drawOutline = true;

		var pos = sign.getBlockPos();
		var section = section(SectionPos.asLong(pos));
		var entry = section.entries.computeIfAbsent(pos.asLong(), k -> new Entry(pos.immutable()));
		entry.set(state);
		entry.owned = true;
		// Marked dirty so the next draw rebuilds the section with the new lines.
		section.dirty = true;

		var stack = new PoseStack();
		// Translates to the sign's offset from the section's lowest corner, so captured poses are
		// section-local. A sign at (35, 70, -3) in the section starting at (32, 64, -16) gives (3,
		// 6, 13).
		stack.translate(pos.getX() - section.x, pos.getY() - section.y, pos.getZ() - section.z);

		capturing = true;
		skip = false;
		capture = entry;
		// Zero here because the pose stack is already section-relative, unlike the camera-relative
		// poses that begin sets up.
		shift.zero();
		try {
			// While capturing, each line the renderer draws reaches line() and is added to entry.
			r.submit(state, stack, SINK, NO_CAMERA);
		} finally {
			// Reset in finally, so a throwing renderer does not leave capture mode on or submits
			// behind in SINK.
			capturing = false;
			capture = null;
			SINK.getSubmitsPerOrder().clear();
		}
	}

	/**
	 * Get-or-create; a new section starts dirty with no meshes.
	 */
	private static Section section(long key) {
		var section = SECTIONS.get(key);
		if (section == null) {
			SECTIONS.put(key, section = new Section(key));
		}

		return section;
	}

	/** Called before a sign renders; either skips it or starts capturing its lines. */
	public static void begin(SignRenderState state, Vec3 camera) {
		// Nested inside own, whose capture state must stay in place.
		if (capturing) {
			return;
		}

		// Reset for every sign so the previous sign's decision does not carry over.
		skip = false;
		capture = null;
		if (!on()) {
			return;
		}

		validate();
		var pos = state.blockPos;
		var section = section(SectionPos.asLong(pos));
		section.seenFrame = frame;

		var entry = section.entries.get(pos.asLong());
		// matches compares transformations and texts by reference, so a new SignText object counts
		// as a change even with equal content.
		if (entry != null && entry.matches(state)) {
			// Rendered through the regular path, so the entry is no longer owned.
			entry.owned = false;

			// While the section is dirty its mesh is stale, so the sign keeps rendering the
			// regular way.
			if (!section.dirty) {
				section.drawFrame = frame;
				// Skipped unless outlines are drawn and one side has glowing text in a colour
				// other than black. Those outlines are baked only for owned entries, so the
				// regular renderer must still draw them.
				skip = !state.drawOutline || !outlinedUpClose(state.frontText) && !outlinedUpClose(state.backText);
			}

			return;
		}

		if (entry == null) {
			section.entries.put(pos.asLong(), entry = new Entry(pos.immutable()));
		}

		// New or changed sign: it is recaptured from this regular render, and the section is
		// rebuilt on the next draw.
		entry.set(state);
		entry.owned = false;
		section.dirty = true;
		capture = entry;
		// Regular poses are relative to the camera; this shift makes them section-local. Camera x
		// 40.5 in a section at x 32 gives 8.5, so a line at -5.5 from the camera lands at 3.
		shift.set((float) (camera.x - section.x), (float) (camera.y - section.y), (float) (camera.z - section.z));
	}

	/** Glowing text in a colour other than black. */
	private static boolean outlinedUpClose(SignText text) {
		// A missing side never needs the close-up outline.
		return text != null && text.hasGlowingText() && text.getColor().getTextColor() != BLACK;
	}

	public static boolean skip() {
		return skip;
	}

	/** Records a text line for the entry being captured. */
	public static void line(Matrix4f pose, float x, float y, FormattedCharSequence text, int light, int color, int outline) {
		if (capture != null) {
			// A new matrix is built, so the stored pose shares no instance with the caller.
			capture.lines.add(new Line(new Matrix4f().translation(shift).mul(pose), x, y, text, light, color, outline));
		}
	}

	/**
	 * Outside a capture, ends the per-sign state begin set up; own resets its own state in
	 * finally.
	 */
	public static void end() {
		if (!capturing) {
			skip = false;
			capture = null;
		}
	}

	/**
	 * Drops the entry and marks the section dirty. A section left empty has its buffers freed and
	 * is removed, so it is never rebuilt.
	 */
	public static void remove(BlockPos pos) {
		var key = SectionPos.asLong(pos);
		var section = SECTIONS.get(key);
		if (section != null && section.entries.remove(pos.asLong()) != null) {
			section.dirty = true;

			if (section.entries.isEmpty()) {
				section.free();
				SECTIONS.remove(key);
			}
		}
	}

	/** Rebuilds dirty sections within the budget and draws the visible ones. */
	public static void draw(RenderPass pass) {
		if (!armed) {
			return;
		}

		armed = false;
		// now is the value begin stamped during this frame; the counter advances even when nothing
		// is drawn.
		var now = frame++;
		if (SECTIONS.isEmpty() || !on()) {
			return;
		}

		var mc = Minecraft.getInstance();
		var camera = CameraPosition.get();
		// Without Sodium, owned sections are never drawn here; only sections stamped by begin are.
		var sodium = MixinPlugin.SODIUM ? SodiumWorldRenderer.instanceNullable() : null;
		var budget = REBUILD_BUDGET;
		List<Section> draw = new ArrayList<>();

		for (var section : SECTIONS.values()) {
			if (section.dirty) {
				// Out of budget; rebuilt on a later frame.
				if (budget <= 0) {
					continue;
				}

				budget -= section.entries.size();
				// Rebuilt before the visibility test, so a section that passes it draws with the
				// new meshes.
				rebuild(section);

				// Rendered through the regular path this frame; the new mesh
				// draws from the next frame on.
				if (section.seenFrame == now) {
					// begin left these signs unskipped because the section was dirty, so drawing
					// the mesh now would draw them twice.
					continue;
				}
			}

			// Drawn when begin found a matching sign in a clean section this frame, or when the
			// section holds owned entries and Sodium reports its 16-block box visible.
			if (section.drawFrame == now || section.owned && sodium != null && sodium.isBoxVisible(
				section.x, section.y, section.z, section.x + 16, section.y + 16, section.z + 16)) {
				draw.add(section);
			}
		}

		if (!draw.isEmpty()) {
			render(draw, camera, mc, pass);
		}
	}

	/**
	 * On a new level or PreparedTextCache generation, every buffer is freed and all entries are
	 * dropped. Signs return through bake or through begin on their next regular render.
	 */
	private static void validate() {
		var now = Minecraft.getInstance().level;
		if (now != level || generation != PreparedTextCache.generation()) {
			for (var section : SECTIONS.values()) {
				section.free();
			}

			SECTIONS.clear();
			level = now;
			generation = PreparedTextCache.generation();
		}
	}

	private static void rebuild(Section section) {
		// Old buffers are freed first, so the section has no meshes until the build succeeds.
		section.free();

		var font = Minecraft.getInstance().font;
		Map<RenderType, BufferBuilder> builders = new IdentityHashMap<>();
		List<ByteBufferBuilder> memory = new ArrayList<>();
		var recorder = new Recorder(builders, memory, 65536);
		var owned = false;

		// Entries whose block entity is gone, is no longer a sign or is removed are pruned before
		// building.
		section.entries.values().removeIf(entry -> {
			var be = level.getBlockEntity(entry.pos);
			return !(be instanceof SignBlockEntity s) || s.isRemoved();
		});

		try {
			for (var entry : section.entries.values()) {
				owned |= entry.owned;
				for (var line : entry.lines) {
					// Only black text with an outline gets its outline in the main mesh; other
					// outlines are baked per entry by bakeOutlines.
					recorder.draw(font, line, line.bakedOutline());
				}
			}

			List<Mesh> meshes = new ArrayList<>(builders.size());
			for (var e : builders.entrySet()) {
				// A builder that received no vertices yields null and is skipped; the built mesh
				// is closed once its buffer exists.
				try (var mesh = e.getValue().build()) {
					if (mesh != null) {
						var buffer = RenderSystem.getDevice().createBuffer(() -> "ZakoOpt sign text", 32,
							mesh.vertexBuffer());

						meshes.add(new Mesh(e.getKey(), buffer, mesh.drawState().indexCount()));
					}
				}
			}

			section.meshes = meshes;
			section.owned = owned;
			bakeOutlines(section, font);
			// dirty is cleared only after success, so a failed rebuild is retried on a later frame
			// within the budget.
			section.dirty = false;
		} finally {
			// The builders' memory is closed whether or not the build succeeded.
			for (var bytes : memory) {
				bytes.close();
			}
		}
	}

	/** Bakes the outlines of owned entries per entry, so each can be drawn by range. */
	private static void bakeOutlines(Section section, Font font) {
		// Per render type, the outline vertices of all owned entries are joined into one buffer.
		// Each entry keeps ranges that point into it, so render can pick single entries by
		// distance.
		Map<RenderType, Integer> index = new IdentityHashMap<>();
		List<RenderType> types = new ArrayList<>();
		List<List<ByteBuffer>> parts = new ArrayList<>();
		List<int[]> vertices = new ArrayList<>();
		List<Entry> outlined = new ArrayList<>();

		for (var entry : section.entries.values()) {
			// Cleared for every entry, so entries that are no longer owned lose stale ranges.
			entry.outline.clear();
			if (!entry.owned) {
				continue;
			}

			Map<RenderType, BufferBuilder> builders = new IdentityHashMap<>();
			List<ByteBufferBuilder> memory = new ArrayList<>();
			var recorder = new Recorder(builders, memory, 4096);

			try {
				for (var line : entry.lines) {
					if (line.outline != 0 && !line.bakedOutline()) {
						recorder.draw(font, line, true);
					}
				}

				for (var e : builders.entrySet()) {
					try (var mesh = e.getValue().build()) {
						if (mesh == null) {
							continue;
						}

						// The first sighting of a render type appends to types, parts and vertices
						// together, keeping the three lists index-aligned.
						var i = index.computeIfAbsent(e.getKey(), t -> {
							types.add(t);
							parts.add(new ArrayList<>());
							vertices.add(new int[1]);
							return types.size() - 1;
						});

						// The builder's bytes die with this iteration.
						var src = mesh.vertexBuffer();
						// Copied into a direct buffer because the builder's memory is closed in
						// the finally below.
						var copy = ByteBuffer.allocateDirect(src.remaining());
						copy.put(src).flip();

						parts.get(i).add(copy);
						var count = mesh.drawState().vertexCount();
						// The range is {mesh index, first vertex, vertex count}. A first entry
						// with 32 vertices of type 0 gives {0, 0, 32}, a second with 16 gives {0,
						// 32, 16}, and the counter reaches 48.
						entry.outline.add(new int[] { i, vertices.get(i)[0], count });
						vertices.get(i)[0] += count;
					}
				}
			} finally {
				for (var bytes : memory) {
					bytes.close();
				}
			}

			if (!entry.outline.isEmpty()) {
				outlined.add(entry);
			}
		}

		// Set even when empty, so render skips the per-entry checks.
		section.outlined = outlined;
		if (outlined.isEmpty()) {
			return;
		}

		List<Mesh> meshes = new ArrayList<>(types.size());
		for (var i = 0; i < types.size(); i++) {
			var size = 0;
			for (var part : parts.get(i)) {
				size += part.remaining();
			}

			// Off-heap staging memory holding all parts of one type, freed in finally once the
			// buffer has been created.
			var all = MemoryUtil.memAlloc(size);
			try {
				for (var part : parts.get(i)) {
					all.put(part);
				}

				var buffer = RenderSystem.getDevice().createBuffer(() -> "ZakoOpt sign outline", 32, all.flip());

				// Quads take 6 indices per 4 vertices, so 48 vertices give 72 indices.
				meshes.add(new Mesh(types.get(i), buffer, vertices.get(i)[0] / 4 * 6));
			} finally {
				MemoryUtil.memFree(all);
			}
		}

		section.outlineMeshes = meshes;
	}

	/**
	 * The model-view matrix is shifted by section origin minus camera, turning section-local
	 * vertices camera-relative. One uniform slice is written per section.
	 */
	private static GpuBufferSlice transform(Section section, Vec3 camera) {
		return RenderSystem.getDynamicUniforms().writeTransform(RenderSystem.getModelViewMatrixCopy()
			.translate((float) (section.x - camera.x), (float) (section.y - camera.y), (float) (section.z - camera.z)));
	}

	private static void render(List<Section> sections, Vec3 camera, Minecraft mc, RenderPass pass) {
		List<Draw> draws = new ArrayList<>();
		List<Draw> outlines = new ArrayList<>();
		// Through a spyglass, outlines are drawn at any distance.
		var scoping = mc.player != null && mc.options.getCameraType().isFirstPerson() && mc.player.isScoping();

		for (var section : sections) {
			if (section.meshes.isEmpty()) {
				continue;
			}

			var transform = transform(section, camera);
			for (var mesh : section.meshes) {
				draws.add(new Draw(mesh, transform, 0, mesh.indexCount));
			}

			// Sections whose centre is beyond 30 blocks are not checked per entry.
			if (!section.outlined.isEmpty() && (scoping || !(camera.distanceToSqr(
				section.x + 8, section.y + 8, section.z + 8) > 30 * 30))) {
				for (var entry : section.outlined) {
					var dx = entry.pos.getX() + .5 - camera.x;
					var dy = entry.pos.getY() + .5 - camera.y;
					var dz = entry.pos.getZ() + .5 - camera.z;

					// Squared distance from the block centre: dx 10, dy 3, dz 12 give 253, under
					// 256, so the outline is drawn.
					if (scoping || dx * dx + dy * dy + dz * dz < OUTLINE_DISTANCE_SQ) {
						for (var range : entry.outline) {
							// The range's first vertex becomes the base vertex, and its vertex
							// count becomes quad indices.
							outlines.add(new Draw(section.outlineMeshes.get(range[0]), transform, range[1], range[2] / 4 * 6));
						}
					}
				}
			}
		}

		submit(draws, pass);
		// Outlines go in a second batch, after every main mesh.
		submit(outlines, pass);
	}

	/**
	 * Draws are grouped by render type, so pipeline, textures and index buffer are set once per
	 * type. The shared sequential index buffer is sized for the largest draw in the group.
	 */
	private static void submit(List<Draw> draws, RenderPass pass) {
		Map<RenderType, List<Draw>> byType = new IdentityHashMap<>();
		for (var draw : draws) {
			byType.computeIfAbsent(draw.mesh.type, t -> new ArrayList<>()).add(draw);
		}

		for (var e : byType.entrySet()) {
			var type = e.getKey();
			var maxIndices = 0;
			for (var draw : e.getValue()) {
				maxIndices = Math.max(maxIndices, draw.indexCount);
			}

			var sequential = RenderSystem.getSequentialBuffer(type.primitiveTopology());
			var indices = sequential.getBuffer(maxIndices);
			var prepared = type.prepare();

			pass.setPipeline(RenderSystem.getCompiledPipeline(prepared.pipeline()));
			RenderSystem.bindDefaultUniforms(pass);
			for (var tex : prepared.textures()) {
				pass.setUniform(tex.name(), tex.textureView(), tex.sampler());
			}

			pass.setIndexBuffer(indices, sequential.type());

			for (var draw : e.getValue()) {
				pass.setUniform("DynamicTransforms", draw.transform);
				pass.setVertexBuffer(0, draw.mesh.vertices.slice());
				// baseVertex selects the entry's range inside a shared outline buffer; for main
				// meshes it is 0.
				pass.drawIndexed(draw.indexCount, 1, 0, draw.baseVertex, 0);
			}
		}
	}

	/**
	 * pose is section-local; outline 0 means the line has no outline.
	 */
	private record Line(Matrix4f pose, float x, float y, FormattedCharSequence text, int light, int color, int outline) {
		/** Outlined black text bakes its outline into the section mesh. */
		boolean bakedOutline() {
			return this.outline != 0 && this.color == BLACK;
		}
	}

	/**
	 * indexCount is the index count of the whole vertex buffer; draws of a range carry their own
	 * count.
	 */
	private record Mesh(RenderType type, GpuBuffer vertices, int indexCount) {
	}

	private record Draw(Mesh mesh, GpuBufferSlice transform, int baseVertex, int indexCount) {
	}

	/**
	 * The render-state fields kept here are compared by reference in matches to detect a changed
	 * sign.
	 */
	private static final class Entry {
		final BlockPos pos;

		Object transformations;
		SignText front;
		SignText back;
		int light;
		boolean filtering;

		final List<Line> lines = new ArrayList<>(8);
		/** Outline mesh index, first vertex and vertex count per range. */
		final List<int[]> outline = new ArrayList<>(1);
		/** Whether the entry was captured from its own renderer. */
		boolean owned;

		Entry(BlockPos pos) {
			this.pos = pos;
		}

		boolean matches(SignRenderState s) {
			return this.transformations == s.transformations && this.front == s.frontText && this.back == s.backText
				&& this.light == s.lightCoords && this.filtering == s.isTextFilteringEnabled;
		}

		void set(SignRenderState s) {
			this.transformations = s.transformations;
			this.front = s.frontText;
			this.back = s.backText;
			this.light = s.lightCoords;
			this.filtering = s.isTextFilteringEnabled;
			this.lines.clear();
		}
	}

	/**
	 * x, y and z are block coordinates of the section's lowest corner; section x 2 gives block 32.
	 */
	private static final class Section {
		final int x;
		final int y;
		final int z;

		final Long2ObjectOpenHashMap<Entry> entries = new Long2ObjectOpenHashMap<>();

		List<Mesh> meshes = List.of();
		List<Mesh> outlineMeshes = List.of();
		List<Entry> outlined = List.of();
		/**
		 * Starts dirty so a new section is built on its first draw.
		 */
		boolean dirty = true;
		/** Whether any entry was owned at the last rebuild. */
		boolean owned;
		/** Frame in which the regular path last rendered a sign here. */
		long seenFrame = -1;
		/**
		 * Frame in which begin found a matching sign in this clean section, which makes draw
		 * include it without a visibility test.
		 */
		long drawFrame = -1;

		Section(long key) {
			this.x = SectionPos.sectionToBlockCoord(SectionPos.x(key));
			this.y = SectionPos.sectionToBlockCoord(SectionPos.y(key));
			this.z = SectionPos.sectionToBlockCoord(SectionPos.z(key));
		}

		/**
		 * Closes both sets of GPU buffers; entries and the outlined list are kept.
		 */
		void free() {
			for (var mesh : this.meshes) {
				mesh.vertices.close();
			}
			for (var mesh : this.outlineMeshes) {
				mesh.vertices.close();
			}

			this.meshes = this.outlineMeshes = List.of();
		}
	}

	/**
	 * Routes each glyph to a BufferBuilder per render type. Each builder is created on first use
	 * over a ByteBufferBuilder of size bytes, which is registered in memory for the caller to
	 * close.
	 */
	private static final class Recorder implements Font.GlyphVisitor {
		final Map<RenderType, BufferBuilder> builders;
		final List<ByteBufferBuilder> memory;
		final int size;

		Matrix4f pose;
		int light;
		Font.DisplayMode mode;

		Recorder(Map<RenderType, BufferBuilder> builders, List<ByteBufferBuilder> memory, int size) {
			this.builders = builders;
			this.memory = memory;
			this.size = size;
		}

		void draw(Font font, Line line, boolean outline) {
			this.pose = line.pose;
			this.light = line.light;

			// The outline is recorded first, the text over it with polygon offset.
			if (outline) {
				// Outline glyphs use the normal mode and text glyphs the polygon-offset mode, so
				// the text draws over its outline.
				this.mode = Font.DisplayMode.NORMAL;
				font.prepare8xTextOutline(line.text, line.x, line.y, line.outline).visit(this);
			}

			this.mode = Font.DisplayMode.POLYGON_OFFSET;
			font.prepareText(line.text, line.x, line.y, line.color, false, false, 0).visit(this);
		}

		@Override
		public void acceptRenderable(TextRenderable r) {
			var type = r.renderType(this.mode);
			var builder = this.builders.computeIfAbsent(type, t -> {
				var bytes = new ByteBufferBuilder(this.size);
				this.memory.add(bytes);
				return new BufferBuilder(bytes, t.primitiveTopology(), t.format());
			});

			r.render(this.pose, builder, this.light, false);
		}
	}
}
