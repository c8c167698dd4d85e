package zako.opt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * A {@link PanelScreen} that owns a stack of clickable hitboxes: {@link #hit}
 * registers a tappable rect, the base screen routes clicks and drags into them.
 * Everything else about the surface stays with the subclass.
 */
public abstract class Panel extends PanelScreen {
	// The panel palette.
	public static final int PANEL = 0xF5EFE6D2;
	public static final int FRAME = 0xFF8A7350;
	public static final int LINE  = 0xFFD8CBB0;
	public static final int HOVER = 0xFFE6DCC5;
	public static final int SELECTED = 0xFFE2D5B8;
	public static final int TEXT = 0xFF2E2418;
	public static final int STRONG = 0xFF1A140C;
	public static final int MUTED  = 0xFF7A6A52;
	public static final int DIM   = 0xFFA0907A;
	public static final int BLOCKED = 0xFFB0502A;
	public static final int LINK   = 0xFF2A6AA0;
	public static final int ACCENT = 0xFF3A8A3A;
	// The toggle pieces.
	public static final int ON = 0xFF6AB86A;
	public static final int KNOB_ON = 0xFFFFFFFF;
	public static final int OFF = 0xFFC9BB9E;
	public static final int KNOB_OFF = 0xFF9A8A70;
	public static final int PIP = 0xFFC47A1A;
	public static final int VISUAL = 0xFF9A5A10;
	public static final int MARK   = 0xFFF2C66B;
	public static final int MASTER_OFF = 0xFFD8CBB0;
	public static final int MASTER_OFF_FRAME = 0xFF8A7A60;
	// In-game buttons.
	public static final int BUTTON = 0xFFE2D5B8;
	public static final int BUTTON_FRAME = 0xFFA89070;
	public static final int BUTTON_HOVER = 0xFF5A4A30;
	/** A button's height. */
	protected static final int BUTTON_HEIGHT = 14;

	/** One tappable rect: the click, or the slider value it sets. */
	private record Hit(int x0, int y0, int x1, int y1, Runnable click, ZakoOptions.Distance slider) {
		/**
		 * Half-open on both axes, so rects that share an edge never both claim a point.
		 */
		boolean contains(final double x, final double y) {
			return x >= this.x0 && x < this.x1 && y >= this.y0 && y < this.y1;
		}
	}

	private final List<Hit> hits = new ArrayList<>();
	/**
	 * Holds the Hit from the frame where the drag began, so a drag keeps its track bounds even
	 * though the hit list is cleared each frame.
	 */
	private Hit dragging;
	/** The vertical band the current drawing is clipped to: {@link #over} is false outside it. */
	private int clipTop;
	private int clipBottom;
	/** The pointer position of the frame being drawn, used for hover. */
	protected int mx;
	protected int my;
	/** The list's scroll offset, kept per screen. */
	private double scroll;
	/** The body's full height, measured at {@link #endScroll}: whether the bar exists is
	 *  known one frame late, which a screen that draws every frame never notices. */
	private int contentHeight;
	/** Where the list is: the bar's own track, read by {@link #endScroll}. Geometry
	 *  stays with the caller; the widget only paints what it was handed. */
	private int scrollTop, scrollBottom, scrollX1;

	protected Panel(final Component title) {
		super(title);
	}

	@Override
	protected final void draw(final Canvas c, final int mouseX, final int mouseY) {
		// Hitboxes and the clip band are rebuilt on every draw, so clicks always resolve against
		// the rects of the last painted frame.
		this.hits.clear();
		this.clipTop = 0;
		this.clipBottom = this.height;
		this.mx = mouseX;
		this.my = mouseY;
		this.paint(c);
	}

	protected abstract void paint(Canvas c);

	/** Called after a click runs or a slider drag ends. */
	protected void changed() {}

	/**
	 * The pointer is on this rect and inside the ink: the same clip the click walk
	 * trims hit boxes against, so hover and click agree about what is reachable.
	 */
	protected boolean over(final int x0, final int y0, final int x1, final int y1) {
		return this.mx >= x0 && this.mx < x1 && this.my >= y0 && this.my < y1
			&& this.my >= this.clipTop && this.my < this.clipBottom;
	}

	protected void frame(final Canvas c, final int x0, final int y0, final int x1, final int y1) {
		c.fill(x0 - 2, y0 - 2, x1 + 2, y1 + 2, FRAME);
		c.fill(x0, y0, x1, y1, PANEL);
	}

	protected int lines(final Canvas c, final Component text, final int x, int y, final int width, final int color) {
		for (final FormattedCharSequence line : this.font.split(text, width)) {
			c.text(line, x, y, color);
			// Ten pixels per line; lineCount assumes the same step.
			y += 10;
		}
		return y;
	}

	/** The first line of the text wrapped to the given width. */
	protected FormattedCharSequence firstLine(final Component text, final int width) {
		final List<FormattedCharSequence> lines = this.font.split(text, width);
		// An empty split gives an empty sequence rather than failing on getFirst.
		return lines.isEmpty() ? FormattedCharSequence.EMPTY : lines.getFirst();
	}

	/** How many lines the text wraps to at the given width, in {@link #lines}' rhythm. */
	protected int lineCount(final Component text, final int width) {
		return this.font.split(text, width).size();
	}

	protected void toggle(final Canvas c, final int x, final int y, final boolean on, final boolean blocked) {
		c.fill(x, y, x + 18, y + 8, on ? ON : OFF);
		// The 6-wide knob sits at the left end when off and the right end when on, inside the
		// 18-wide track.
		final int kx = on ? x + 11 : x + 1;
		c.fill(kx, y + 1, kx + 6, y + 7, blocked ? FRAME : (on ? KNOB_ON : KNOB_OFF));
	}

	/** A button's width for its label, padding included. */
	protected int buttonWidth(final Component label) {
		return this.font.width(label) + 16;
	}

	protected boolean button(final Canvas c, final int x, final int y, final Component label, final Runnable click) {
		return this.button(c, x, y, this.buttonWidth(label), label, BUTTON, BUTTON_FRAME, true, click);
	}

	/**
	 * A button with its own palette: {@code fill} is the inside, {@code frame} the
	 * border; an active button gets the hover border and a hitbox, an inactive one
	 * draws dimmed text and takes no clicks.
	 *
	 * @return whether the pointer is on it
	 */
	protected boolean button(final Canvas c, final int x, final int y, final int w, final Component label,
		final int fill, final int frame, final boolean active, final Runnable click) {
		final boolean over = this.over(x, y, x + w, y + BUTTON_HEIGHT);
		c.fill(x, y, x + w, y + BUTTON_HEIGHT, active && over ? BUTTON_HOVER : frame);
		c.fill(x + 1, y + 1, x + w - 1, y + BUTTON_HEIGHT - 1, fill);
		// Centres the label; the 16 pixels of padding from buttonWidth leave 8 on each side.
		c.text(label, x + (w - this.font.width(label)) / 2, y + 3, active ? TEXT : DIM);
		if (active) this.hit(x, y, x + w, y + BUTTON_HEIGHT, click, null);
		return over;
	}

	/**
	 * One setting row: a toggle with its name, or a labelled slider with its value.
	 *
	 * @return whether the pointer is on the row
	 */
	protected boolean setting(final Canvas c, final ZakoOptions.Option option, final int x0, final int x1, final int y) {
		final Component name = Component.translatable("zakoopt.option." + option.key());
		switch (option) {
			case ZakoOptions.Toggle t -> {
				this.toggle(c, x0, y + 1, t.get().get(), false);
				c.text(name, x0 + 24, y, TEXT);
				// The toggle's hitbox covers both the switch and its name, so clicking the text
				// flips it too.
				this.hit(x0, y - 2, x0 + 24 + this.font.width(name), y + 11,
					() -> t.set().accept(!t.get().get()), null);
			}
			case ZakoOptions.Distance d -> {
				// The label is capped at half the row so the track always gets room.
				final int labelWidth = Math.min(this.font.width(name) + 12, (x1 - x0) / 2);
				final int valueWidth = 40;
				c.text(this.firstLine(name, labelWidth - 4), x0, y, TEXT);
				final int tx0 = x0 + labelWidth;
				final int tx1 = x1 - valueWidth;
				final int value = d.get().get();
				// The knob's x is proportional to the value: track 100..200, range 0..10, value 5
				// gives 150. The max(1, ...) keeps min == max from dividing by zero.
				final int kx = tx0 + (tx1 - tx0) * (value - d.min()) / Math.max(1, d.max() - d.min());
				c.fill(tx0, y + 3, tx1, y + 5, OFF);
				c.fill(tx0, y + 3, kx, y + 5, ACCENT);
				c.fill(kx - 2, y - 1, kx + 2, y + 9, ACCENT);
				c.fill(kx - 1, y, kx + 1, y + 8,
					this.dragging != null && this.dragging.slider() == d ? STRONG : KNOB_ON);
				final Component val = Component.translatable(d.unit(), value);
				c.text(val, x1 - this.font.width(val), y, TEXT);
				this.hit(tx0 - 4, y - 3, tx1 + 4, y + 11, null, d);
			}
		}
		// The row's hover band is slightly taller than its text.
		return this.over(x0, y - 2, x1, y + 12);
	}

	/**
	 * Open a scrolled list: a scissor on {@code [top,bottom)} and an offset that keeps
	 * the remembered scroll inside the content; the returned y is where content starts
	 * this frame. Pair with {@link #endScroll}.
	 */
	protected int beginScroll(final Canvas c, final int x0, final int top, final int x1, final int bottom) {
		this.scrollTop = top;
		this.scrollBottom = bottom;
		this.scrollX1 = x1;
		// Bounds the offset to [0, content - view] using last frame's height: content 300 and view
		// 200 allow 0..100. Short content pins it at 0.
		this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, this.contentHeight - (bottom - top)));
		c.clip(x0, top, x1, bottom);
		this.clipTop = top;
		this.clipBottom = bottom;
		return top - (int) this.scroll;
	}

	/** Close a scrolled list: scissors off, and a bar where the content overflows. */
	protected void endScroll(final Canvas c, final int y) {
		// Adds the offset back to get the unscrolled height: top 40, scroll 30, content ending at
		// 310 gives 280.
		this.contentHeight = y + (int) this.scroll - this.scrollTop;
		c.unclip();
		this.clipTop = 0;
		this.clipBottom = this.height;
		final int view = this.scrollBottom - this.scrollTop;
		if (this.contentHeight > view) {
			// The bar is the view's share of the track, at least 12 tall: view 200 over content
			// 400 gives 100.
			final int barHeight = Math.max(12, view * view / this.contentHeight);
			// Maps scroll 0 to the top and the maximum scroll to the bottom of the track.
			// contentHeight exceeds view here, so the divisor is never zero.
			final int barY = this.scrollTop + (int) ((view - barHeight) * this.scroll / (this.contentHeight - view));
			c.fill(this.scrollX1 - 3, barY, this.scrollX1 - 1, barY + barHeight, FRAME);
		}
	}

	/** Back to the top of the list. */
	protected void resetScroll() {
		this.scroll = 0;
	}

	/** Set the scroll offset; the next {@link #beginScroll} clamps it into the content. */
	protected void scrollTo(final double y) {
		this.scroll = y;
	}

	/** A tappable rect, trimmed by the clip set at draw time: scrolled-out rows
	 *  paint but never click, and what lands fully outside is not queued at all. */
	protected void hit(final int x0, final int y0, final int x1, final int y1, final Runnable click, final ZakoOptions.Distance slider) {
		// Only the part of the rect inside the clip band is kept, and nothing is added when no
		// part is inside.
		if (Math.max(y0, this.clipTop) < Math.min(y1, this.clipBottom)) {
			this.hits.add(new Hit(x0, Math.max(y0, this.clipTop), x1, Math.min(y1, this.clipBottom), click, slider));
		}
	}

	@Override
	protected boolean click(final double x, final double y, final int button) {
		if (button != 0) return false;
		// Walks newest first, so the rect registered last (drawn on top) takes the click.
		for (final Hit hit : this.hits.reversed()) {
			if (hit.contains(x, y)) {
				if (hit.slider() != null) {
					this.dragging = hit;
					this.slide(x);
				} else {
					hit.click().run();
					// A plain click reports a change at once; a slider waits for release.
					this.changed();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void drag(final double x, final double y) {
		if (this.dragging != null) this.slide(x);
	}

	@Override
	protected void release() {
		if (this.dragging != null) {
			// changed runs once per drag, not on every slide step.
			this.dragging = null;
			this.changed();
		}
	}

	private void slide(final double x) {
		final ZakoOptions.Distance d = this.dragging.slider();
		// The hitbox is 4 wider than the track on each side; removing that maps the track to 0..1.
		// A hit at 96..204 with x at 150 gives (150 - 100) / 100 = 0.5.
		final double t = Mth.clamp(
			(x - this.dragging.x0() - 4) / (this.dragging.x1() - this.dragging.x0() - 8), 0, 1);
		// Rounds to the nearest whole step, always within [min, max].
		d.set().accept(d.min() + (int) Math.round(t * (d.max() - d.min())));
	}

	@Override
	public boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
		// 24 pixels per wheel step, left unclamped here; the next beginScroll clamps it. The wheel
		// is always consumed.
		this.scroll -= scrollY * 24;
		return true;
	}
}
