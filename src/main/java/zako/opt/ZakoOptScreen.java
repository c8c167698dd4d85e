/*
 * Builds and draws the mod's settings panel and keeps its search state. The constructor turns
 * ZakoOptions.GROUPS into sections once. Within each group, every option that names a Feature
 * starts an item, and the options after it become that item's settings. paint redraws the whole
 * panel every frame: top bar, group column, scrolled list of items, and bottom bar. Both hint
 * fields are cleared at the start of paint, filled by hovered rows while items are drawn, and read
 * at the end of the same call. typed, erase and escape edit the query through search, which also
 * resets the scroll.
 */
package zako.opt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import zako.opt.bench.Bench;
import zako.opt.bench.MonitorScreen;
import zako.opt.feature.Feature;
import zako.opt.feature.Features;
import zako.opt.update.UpdateUi;

/**
 * Extends the Panel base class, whose drawing, hit-area and scroll helpers are used throughout the
 * drawing code.
 */
public class ZakoOptScreen extends Panel {

	/**
	 * Height of the top bar measured down from y0; the bottom bar uses the same height measured up
	 * from y1.
	 */
	static final int BAR = 22;

	static final int ROW = 16;

	static final int PAD = 6;

	static final int FIELD = 0xFFF5EEDF;

	static final int FIELD_FOCUSED = 0xFFFDFAF3;

	/** One top-level control: the feature plus the settings placed right under it. */
	private record Item(Feature feature, ZakoOptions.Toggle toggle,
			List<ZakoOptions.Option> settings) {
	}

	/** A group with the features it offers; {@code group.options()} keeps the full list. */
	private record Section(ZakoOptions.Group group, List<Item> items) {
	}

	/**
	 * Screen restored by onClose.
	 */
	private final Screen parent;

	private final List<Section> sections = new ArrayList<>();

	/**
	 * Index into sections, not into FeatureGroup order. It is only used while the query is empty.
	 */
	private int selected;

	/** Tooltip of the hovered setting, shown at the bottom. */
	private Component settingHint;

	/** Hint for the hovered eye icon. */
	private Component visualHint;

	/**
	 * Capped at 64 characters by typed.
	 */
	private String query = "";

	private boolean focused;

	/**
	 * searchField stores the field bounds here during paint, and click tests mouse positions
	 * against them.
	 */
	private int fieldX0;

	private int fieldX1;

	private int fieldY;

	/**
	 * Offsets from the scroll start of each group header, written while painting search results.
	 * Clicks in the group column read them on a later frame.
	 */
	private final int[] heads;

	public ZakoOptScreen(Screen parent) {
		super(Component.literal("ZakoOpt"));
		this.parent = parent;
		// Options before a group's first feature match no item and are dropped. A feature's
		// settings carry the same requirements as its switch, so available() keeps or removes them
		// together.
		for (var group : ZakoOptions.GROUPS) {
			var items = new ArrayList<Item>();
			for (var option : group.available()) {
				var feature = Features.byKey(option.key());
				if (feature != null) {
					// The cast holds because ZakoOptions.group adds every feature's own key as a
					// Toggle.
					items.add(new Item(feature, (ZakoOptions.Toggle) option, new ArrayList<>()));
				} else if (!items.isEmpty()) {
					items.getLast().settings().add(option);
				}
			}
			// Groups left with no items get no section, so every section has at least one item.
			if (!items.isEmpty())
				this.sections.add(new Section(group, items));
		}
		this.heads = new int[this.sections.size()];
	}

	@Override
	protected void changed() {
		ZakoOptConfig.save();
	}

	@Override
	protected void paint(Canvas c) {
		// Cleared every frame so a hint only shows while its row is hovered.
		this.settingHint = null;
		// Panel width is capped at 520. Example: a 400-wide screen gives w = 388 and x0 = 6.
		int w = Math.min(this.width - PAD * 2, 520);
		int x0 = (this.width - w) / 2;
		int x1 = x0 + w;
		int y0 = PAD;
		int y1 = this.height - PAD;
		this.frame(c, x0, y0, x1, y1);

		this.visualHint = null;
		c.text(Component.literal("ZakoOpt"), x0 + 8, y0 + 7, STRONG);
		int vx = x0 + 8 + this.font.width("ZakoOpt") + 5;
		c.text(Component.literal(ZakoOptions.VERSION), vx, y0 + 7, DIM);

		// Don't do multiple compare running simultaneously.
		boolean inWorld = this.minecraft.level != null;
		// Bench runs only from outside a world and only when no other bench is running.
		boolean benchOk = !inWorld && !Bench.running();
		var bench = Component.translatable("zakoopt.bench.button");
		// The top-bar buttons are placed right to left, each one PAD further left of the last.
		int bx = x1 - PAD - buttonWidth(bench);
		boolean overBench = this.button(c, bx, y0 + 4, buttonWidth(bench), bench,
				BUTTON, BUTTON_FRAME, benchOk, () -> Bench.confirm(this));
		var compare = Component.translatable(inWorld ? "zakoopt.monitor.button"
				: "zakoopt.bench.compare.button");
		bx -= PAD + buttonWidth(compare);
		boolean overCompare = this.button(c, bx, y0 + 4, buttonWidth(compare), compare,
				BUTTON, BUTTON_FRAME, !Bench.running(), () -> {
					if (inWorld)
						UpdateUi.setScreen(new MonitorScreen());
					else
						Bench.compare(this);
				});
		var master = Component.translatable(ZakoOptConfig.enabled ? "zakoopt.screen.on" : "zakoopt.screen.off");
		// The master button is at least as wide as the "on" label, so its width does not shrink
		// when switched off.
		int masterWidth = Math.max(buttonWidth(master),
				buttonWidth(Component.translatable("zakoopt.screen.on")));
		int masterX = bx - PAD - masterWidth;
		boolean overMaster = this.button(c, masterX, y0 + 4, masterWidth, master,
				ZakoOptConfig.enabled ? ON : MASTER_OFF, ZakoOptConfig.enabled ? ACCENT : MASTER_OFF_FRAME,
				true, () -> ZakoOptConfig.enabled = !ZakoOptConfig.enabled);
		// The search field takes the gap between the version text and the master button.
		this.searchField(c, vx + this.font.width(ZakoOptions.VERSION) + 8, masterX - PAD,
				y0 + 4);
		c.fill(x0, y0 + BAR, x1, y0 + BAR + 2, LINE);

		// Search: a live filter over the groups. Groups with no hits are greyed out in the column.
		String needle = norm(this.query.strip());
		boolean searching = !needle.isEmpty();
		var found = new ArrayList<List<Item>>();
		int total = 0;
		for (Section s : this.sections) {
			// found holds one list per section in the same order, so index i lines up with
			// sections and heads.
			var items = searching ? s.items().stream().filter(it -> matches(it, needle)).toList()
					: s.items();
			found.add(items);
			total += items.size();
		}
		int side = 0;
		// The count is sized as "n/n" with the full item count, its widest form, plus 22 pixels of
		// margin.
		for (Section s : this.sections) {
			side = Math.max(side, this.font.width(s.group().type().title())
					+ this.font.width(s.items().size() + "/" + s.items().size()) + 22);
		}
		int top = y0 + BAR + 2;
		int bottom = y1 - BAR - 2;
		// The column never takes more than a third of the panel width.
		int sx1 = x0 + Math.min(side, w / 3);
		c.fill(sx1, top, sx1 + 2, bottom, LINE);
		for (int i = 0; i < this.sections.size(); i++) {
			var s = this.sections.get(i);
			// Column rows are not scrolled; each row sits ROW pixels below the previous one.
			int ry = top + 4 + i * ROW;
			boolean empty = searching && found.get(i).isEmpty();
			boolean over = !empty && this.over(x0, ry, sx1, ry + ROW);
			boolean current = !searching && i == this.selected;
			if (current) {
				c.fill(x0, ry, sx1, ry + ROW, SELECTED);
				c.fill(x0, ry, x0 + 2, ry + ROW, ACCENT);
			} else if (over) {
				c.fill(x0, ry, sx1, ry + ROW, HOVER);
			}
			c.text(s.group().type().title(), x0 + 8, ry + 4,
					empty ? OFF : current ? STRONG : over ? TEXT : MUTED);
			// While searching this shows the match count. Otherwise it shows features that are on
			// and not blocked over all features, e.g. "3/5".
			String count = searching ? String.valueOf(found.get(i).size())
					: s.items().stream().filter(it -> it.feature().value && it.feature().blocked() == null).count()
							+ "/" + s.items().size();
			c.text(Component.literal(count), sx1 - PAD - this.font.width(count), ry + 4,
					empty ? OFF : searching ? VISUAL : MUTED);
			int index = i;
			if (searching) {
				// Groups with no hits get no hit area, so clicking them does nothing.
				if (!empty)
					this.hit(x0, ry, sx1, ry + ROW, () -> this.scrollTo(this.heads[index]), null);
			} else {
				// Picking a group starts its list from the top.
				this.hit(x0, ry, sx1, ry + ROW, () -> {
					this.selected = index;
					this.resetScroll();
				}, null);
			}
		}

		int start = this.beginScroll(c, sx1 + 2, top, x1, bottom);
		int y = start;
		if (!searching) {
			for (var item : this.sections.get(this.selected).items()) {
				y = this.item(c, item, sx1 + 2, x1, y, top, bottom, needle);
			}
		} else {
			// Matches grouped under their group's name
			for (int i = 0; i < this.sections.size(); i++) {
				var items = found.get(i);
				if (items.isEmpty())
					continue;
				// Stored relative to start, so a column click can scroll straight to this header.
				this.heads[i] = y - start;
				c.text(Component.empty().append(this.sections.get(i).group().type().title())
						.append(" · " + items.size()), sx1 + 10, y + 5, MUTED);
				c.fill(sx1 + 2, y + 15, x1, y + 17, LINE);
				// Each header row takes 17 pixels: the title plus a 2-pixel rule.
				y += 17;
				for (var item : items) {
					y = this.item(c, item, sx1 + 2, x1, y, top, bottom, needle);
				}
			}
		}
		// The final y tells the scroll helper how tall the content is.
		this.endScroll(c, y);
		if (searching && total == 0) {
			int cx = (sx1 + 2 + x1) / 2;
			int cy = (top + bottom) / 2 - 10;
			var none = Component.translatable("zakoopt.search.none", this.query.strip());
			c.text(none, cx - this.font.width(none) / 2, cy, STRONG);
			var hint = Component.translatable("zakoopt.search.none.hint");
			c.text(hint, cx - this.font.width(hint) / 2, cy + 12, MUTED);
		}

		c.fill(x0, bottom, x1, bottom + 2, LINE);
		int by = bottom + 6;
		var done = Component.translatable("gui.done");
		int dx = x1 - PAD - buttonWidth(done);
		this.button(c, dx, by, done, this::onClose);
		var defaults = Component.translatable("zakoopt.screen.defaults");
		int defaultsX = dx - PAD - buttonWidth(defaults);
		this.button(c, defaultsX, by, defaults, this::confirmDefaults);
		// Only one hint shows. The priority is: hovered setting, eye icon, master, compare, bench,
		// then the Escape hint while searching.
		var hint = this.settingHint != null ? this.settingHint
				: this.visualHint != null ? this.visualHint
				: overMaster ? Component.translatable("zakoopt.option.enabled.tooltip")
				: overCompare ? Component.translatable(Bench.running()
						? "zakoopt.bench.running"
						: inWorld ? "zakoopt.monitor.tooltip" : "zakoopt.bench.compare.button.tooltip",
						ZakoKey.MONITOR.getTranslatedKeyMessage())
				: overBench ? Component.translatable(benchOk ? "zakoopt.bench.button.tooltip"
						: inWorld ? "zakoopt.bench.button.in_world" : "zakoopt.bench.running")
				: searching ? Component.translatable("zakoopt.search.esc") : null;
		if (hint != null) {
			// The hint wraps to the space left of the Defaults button, and at most two lines are
			// drawn.
			List<FormattedCharSequence> lines = this.font.split(hint, defaultsX - x0 - 16);
			// Two lines start higher so both fit in the bottom bar.
			int hy = lines.size() > 1 ? bottom + 4 : bottom + 9;
			for (var line : lines.subList(0, Math.min(2, lines.size()))) {
				c.text(line, x0 + 8, hy, MUTED);
				hy += 9;
			}
		}
	}

	/** Draw one feature and its settings, returns the bottom edge: off-screen items are never drawn. */
	private int item(Canvas c, Item item, int x0, int x1, int y, int top, int bottom, String needle) {
		var f = item.feature();
		var blocked = Blocked.reason(f.key());
		// A feature counts as on only if its value is set and nothing blocks it.
		boolean on = f.value && blocked == null;
		var text = blocked != null ? blocked
				: Component.translatable("zakoopt.option." + f.key() + ".tooltip");
		// Settings rows are hidden while the feature is off.
		List<ZakoOptions.Option> settings = on ? item.settings() : List.of();
		var title = Component.translatable("zakoopt.option." + f.key());
		// Example: two description lines and one setting give 16 + 20 + 14 + 5 = 55 pixels.
		int height = 16 + lineCount(text, x1 - x0 - 48) * 10
				+ settings.size() * 14 + 5;
		// Rows fully outside the visible band are skipped, but their height is still returned so
		// the rows below keep their place.
		if (y + height <= top || y >= bottom)
			return y + height;
		if (this.over(x0, y, x1, y + height))
			c.fill(x0, y, x1, y + height, HOVER);
		this.toggle(c, x0 + 10, y + 5, on, blocked != null);
		// The match highlight is filled before the title, so the text draws on top of it.
		if (!needle.isEmpty())
			this.mark(c, text("zakoopt.option." + f.key()), needle, x0 + 34, y + 3);
		c.text(title, x0 + 34, y + 4, blocked != null ? DIM : STRONG);
		if (f.data().visual()) {
			int ex = x1 - 10 - EYE[0].length();
			int ey = y + 5;
			pixels(c, EYE, ex, ey, blocked != null ? DIM : VISUAL);
			// The eye hover area extends 2 pixels past the icon on each side.
			if (this.over(ex - 2, ey - 2, ex + EYE[0].length() + 2, ey + EYE.length + 2))
				this.visualHint = Component.translatable("zakoopt.visual." + f.key());
		}
		int ly = lines(c, text, x0 + 34, y + 16, x1 - x0 - 48,
				blocked != null ? BLOCKED : MUTED);
		if (blocked == null)
			this.hit(x0, y, x1, ly, () -> f.value = !f.value, null);
		for (var s : settings) {
			// Setting tooltip is shown at the bottom only when you are hovering over the control.
			var tooltip = "zakoopt.option." + s.key() + ".tooltip";
			// setting reports whether its control is hovered; the hint is set only when a tooltip
			// translation exists.
			if (this.setting(c, s, x0 + 34, x1 - 12, ly + 2)
					&& Language.getInstance().has(tooltip))
				this.settingHint = Component.translatable(tooltip);
			ly += 14;
		}
		c.fill(x0 + PAD, y + height - 1, x1 - PAD, y + height, LINE);
		return y + height;
	}

	/** Search field in the top bar: magnifier, text, caret. */
	private void searchField(Canvas c, int left, int right, int y) {
		// The field is at most 120 pixels wide; below 40 pixels it is not drawn.
		int w = Math.min(120, right - left);
		this.fieldX0 = right - w;
		// A zero-width field means click can never focus it.
		this.fieldX1 = w < 40 ? this.fieldX0 : right;
		this.fieldY = y;
		if (w < 40)
			return; // no room for the field
		int x = this.fieldX0;
		int tx = x + PAD + LENS[0].length();
		c.fill(x, y, right, y + 14, this.focused ? STRONG
				: this.over(x, y, right, y + 14) ? BUTTON_HOVER : BUTTON_FRAME);
		c.fill(x + 1, y + 1, right - 1, y + 14 - 1, this.focused ? FIELD_FOCUSED : FIELD);
		pixels(c, LENS, x + PAD - 2, y + 3, MUTED);
		String shown = this.query;
		// Characters are dropped from the front so the end of the query, where the caret is, stays
		// visible.
		while (this.font.width(shown) > right - tx - 4)
			shown = shown.substring(1);
		int cx = tx + this.font.width(shown);
		if (this.query.isEmpty()) {
			var hint = Component.translatable("zakoopt.search.focused");
			// The longer focused placeholder is used only when it fits.
			if (!this.focused || this.font.width(hint) > right - tx - 6)
				hint = Component.translatable("zakoopt.search");
			c.text(hint, tx + (this.focused ? 2 : 0), y + 3, DIM);
		} else
			c.text(Component.literal(shown), tx, y + 3, STRONG);
		// The caret shows for 500 ms and hides for 500 ms.
		if (this.focused && System.currentTimeMillis() / 500L % 2 == 0L)
			c.fill(cx, y + 2, cx + 1, y + 12, STRONG);
	}

	private static String text(String key) {
		return Language.getInstance().getOrDefault(key);
	}

	/** Lower case, with ё folded into е. */
	private static String norm(String s) {
		// Locale.ROOT keeps lowercasing independent of the user's locale.
		return s.toLowerCase(Locale.ROOT).replace('ё', 'е');
	}

	/** Matches the name, the description, the eye hint and the setting names. */
	private static boolean matches(Item item, String needle) {
		var key = item.feature().key();
		return norm(text("zakoopt.option." + key)).contains(needle)
				|| norm(text("zakoopt.option." + key + ".tooltip")).contains(needle)
				|| (item.feature().data().visual()
						&& norm(text("zakoopt.visual." + key)).contains(needle))
				|| item.settings().stream().anyMatch(
						s -> norm(text("zakoopt.option." + s.key())).contains(needle));
	}

	/** Highlights the matches right in the name; skipped when folding changes the length,
	 *  as the offsets would no longer line up with the letters. */
	private void mark(Canvas c, String text, String needle, int x, int y) {
		String n = norm(text);
		if (n.length() != text.length())
			return;
		// The search resumes after each match's end, so overlapping matches are not marked twice.
		for (int i = n.indexOf(needle); i >= 0; i = n.indexOf(needle, i + needle.length())) {
			int hx = x + this.font.width(text.substring(0, i));
			// The highlight starts one pixel left of the match.
			c.fill(hx - 1, y, hx + this.font.width(text.substring(i, i + needle.length())), y + 10,
					MARK);
		}
	}

	@Override
	protected boolean click(double x, double y, int button) {
		// Any click outside the field, or with a button other than the left one, removes focus.
		this.focused = button == 0 && x >= this.fieldX0 && x < this.fieldX1
				&& y >= this.fieldY && y < this.fieldY + 14;
		// A click that focuses the field counts as handled even when the panel's hit areas ignore
		// it.
		return super.click(x, y, button) || this.focused;
	}

	/** Escape cancels search before closing. */
	@Override
	protected boolean escape() {
		if (this.query.isEmpty()) {
			if (!this.focused)
				return false; // search not open: escape is not eaten away
			this.focused = false;
			return true; // nothing to cancel, just close the edit, the screen stays
		}
		this.search("");
		this.focused = false;
		return true;
	}

	/** Erases the last character of the query, or the whole query when {@code all} is set. */
	@Override
	protected boolean erase(boolean all) {
		// Returns false on an empty query, leaving the key to the caller.
		if (this.query.isEmpty())
			return false;
		this.search(all ? "" : this.query.substring(0, this.query.length() - 1));
		return true;
	}

	@Override
	protected boolean typed(int codepoint) {
		// Control characters are passed on, not typed.
		if (Character.isISOControl(codepoint) || codepoint == ' ' && this.query.isEmpty())
			return false; // a space at the start is not a search but an accident
		// Characters past 64 are swallowed: the method still returns true.
		if (this.query.length() < 64)
			this.search(this.query + Character.toString(codepoint));
		return true;
	}

	/** Sets the query, focuses the field and scrolls back to the top. */
	private void search(String query) {
		this.query = query;
		this.focused = true;
		// Filtering changes the content, so the old scroll position would no longer apply.
		this.resetScroll();
	}

	/** Restores the defaults after a confirmation. */
	private void confirmDefaults() {
		// Both answers return to this screen; only "yes" restores the defaults and saves through
		// changed.
		UpdateUi.setScreen(new ConfirmPanel(yes -> {
			if (yes) {
				Features.restore(Features.defaults());
				this.changed();
			}
			UpdateUi.setScreen(this);
		}, Component.translatable("zakoopt.screen.defaults.title"),
				Component.translatable("zakoopt.screen.defaults.confirm"),
				Component.translatable("zakoopt.screen.defaults.yes"),
				Component.translatable("gui.cancel")));
	}

	/** Eye icon marking visual features. */
	private static final String[] EYE = {
			"....###....",
			"..##...##..",
			".#..###..#.",
			"#..#####..#",
			".#..###..#.",
			"..##...##..",
			"....###...."};

	/** Magnifier icon of the search field. */
	private static final String[] LENS = {
			"..####...",
			".#....#..",
			"#......#.",
			"#......#.",
			"#......#.",
			"#......#.",
			".#....#..",
			"..####.#.",
			"........#"};

	/** Draws the image as horizontal runs of '#' pixels, one fill per run. */
	private static void pixels(Canvas c, String[] image, int x, int y, int color) {
		// Example: the row "..##...##.." becomes two fills, columns 2–3 and 7–8.
		for (int row = 0; row < image.length; row++) {
			String line = image[row];
			for (int i = 0; i < line.length(); i++) {
				if (line.charAt(i) != '#')
					continue;
				int start = i;
				// This loop leaves i on the first non-'#' character. The outer i++ then steps past
				// it, which is harmless because it is not '#'.
				for (; i < line.length() && line.charAt(i) == '#'; i++)
					;
				c.fill(x + start, y + row, x + i, y + row + 1, color);
			}
		}
	}

	@Override
	public void onClose() {
		UpdateUi.setScreen(this.parent);
	}
}
