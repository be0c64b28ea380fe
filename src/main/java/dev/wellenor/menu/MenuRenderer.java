/*
 * Draws the trainer HUD every frame from state it only reads: the controller, TrainerSettings,
 * Shortcuts, Tr, Notice, Fun, Blueprint and TrainerState. render is the single entry point. It
 * draws screen effects first, then the menu panel when the controller is open, then the side
 * lines, the wheel, the watermark and the notice. drawMenu stacks the banner, gradient panel,
 * title band, optional search field, a scrolling window of rows and a description box, and each
 * step advances a shared y. fit and wrap keep every text inside its box, and
 * TrainerSettings.menuRight puts the panel on one side and the side lines on the other.
 */
package dev.wellenor.menu;

import dev.wellenor.WelleNorClient;
import dev.wellenor.trainer.Blueprint;
import dev.wellenor.trainer.Fun;
import dev.wellenor.trainer.TrainerState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;

/**
 * The HUD of the trainer, drawn every frame : the open menu page on one side of the screen,
 * and, open or not, the screen effects, the notice, the wheel, the active cheats, the
 * on-screen info, the blueprint progress and the watermark.
 *
 * It only reads what the other classes expose; nothing here changes the menu or the world.
 */
public final class MenuRenderer {

    /** Gap between the screen edges and everything drawn along them. */
    private static final int MARGIN = 8;
    /**
     * Fixed panel width; every horizontal position inside the panel, and the free area the wheel
     * is centered in, derive from it.
     */
    private static final int PANEL_WIDTH = 200;
    /**
     * Space reserved above the panel when a banner is active; drawMenu moves y down by it before
     * drawing the panel.
     */
    private static final int BANNER_HEIGHT = 44;
    /**
     * Applied through the pose matrix around the banner's center, so the scaled title stays
     * centered.
     */
    private static final float BANNER_TITLE_SCALE = 1.5f;
    /**
     * Height of the band holding the page title and the selection counter.
     */
    private static final int TITLE_HEIGHT = 14;
    /**
     * Height of each entry row and of the search field, which is laid out as one extra row.
     */
    private static final int ROW_HEIGHT = 12;
    /** Rows shown at once; longer pages scroll to keep the selection in view. */
    private static final int MAX_ROWS = 9;
    /** Inner padding of the panel, the boxes and the rows. */
    private static final int PAD = 4;
    /**
     * Descriptions that wrap to more lines than this are cut, and the last kept line ends in an
     * ellipsis.
     */
    private static final int MAX_DESCRIPTION_LINES = 4;
    /** Height of the line stack on the side opposite the menu. */
    private static final int LINE_HEIGHT = 10;
    /** Notices sit above the hotbar, like the game's own action bar. */
    private static final int NOTICE_FROM_BOTTOM = 72;
    /** Half the width of the hotbar, the watermark goes just right of it. */
    private static final int HOTBAR_HALF_WIDTH = 91;
    /**
     * Width of the wheel box; the wheel's texts are fit to it minus PAD on both sides.
     */
    private static final int WHEEL_WIDTH = 150;
    private static final int WHEEL_ROW_HEIGHT = 14;

    private static final int WHITE = 0xFFFFFFFF;
    private static final int GRAY = 0xFFAAAAAA;
    /**
     * Toggle value colors; ON also colors the names in the active cheat list.
     */
    private static final int ON = 0xFF55FF55;
    private static final int OFF = 0xFFFF5555;
    private static final int FAVORITE = 0xFFFFD700;
    /**
     * Filled behind the selected row before its text is drawn.
     */
    private static final int HIGHLIGHT = 0x70FFFFFF;
    private static final int TITLE_BAND = 0x50000000;
    private static final int BACKDROP = 0xA0000000;
    private static final int WATERMARK = 0x90FFFFFF;

    /**
     * Drawn before a favorite's label; its width pushes the label to the right.
     */
    private static final String FAVORITE_MARK = "★ ";
    private static final String SUB_MARK = ">";
    /**
     * Appended by fit, and also used in drawRow to test whether a search result's location has
     * room.
     */
    private static final String ELLIPSIS = "…";
    /**
     * Followed by WelleNorClient.VERSION in the watermark.
     */
    private static final String WATERMARK_NAME = "WelleNor ";

    /** A line of the side stack and its color. */
    private record Line(String text, int color) {
    }

    /**
     * The only source of the open state, the current page, the selection and the search query.
     */
    private final MenuController controller;

    public MenuRenderer(MenuController controller) {
        this.controller = controller;
    }

    /** The HUD element : runs once a frame. */
    public void render(GuiGraphicsExtractor gfx, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        // Effects first, so the menu and the texts stay readable over a flash or a tint.
        ClientFx.render(gfx, font);

        // Only the panel depends on the menu being open; everything drawn after it shows either
        // way.
        if (controller.isOpen()) {
            drawMenu(gfx, font);
        }
        // mc.player can be null here; drawSideLines then leaves out the coordinates line.
        drawSideLines(gfx, font, mc.player);
        drawWheel(gfx, font, controller.isOpen());
        if (TrainerSettings.showWatermark) {
            // The watermark starts PAD right of the hotbar's right edge and sits PAD above the
            // bottom; on a 480-wide GUI x = 240 + 91 + 4 = 335.
            gfx.text(font, WATERMARK_NAME + WelleNorClient.VERSION,
                    gfx.guiWidth() / 2 + HOTBAR_HALF_WIDTH + PAD, gfx.guiHeight() - font.lineHeight - PAD, WATERMARK);
        }
        String notice = Notice.current();
        // Notice.current returns null when there is no notice, and then nothing is drawn.
        if (notice != null) {
            int y = gfx.guiHeight() - NOTICE_FROM_BOTTOM;
            // half is half the text width plus PAD, so the backdrop reaches PAD past the text on
            // each side; a 100-px notice gets a 108-px box.
            int half = font.width(notice) / 2 + PAD;
            gfx.fill(gfx.guiWidth() / 2 - half, y - PAD, gfx.guiWidth() / 2 + half, y + font.lineHeight + PAD, BACKDROP);
            gfx.centeredText(font, notice, gfx.guiWidth() / 2, y, WHITE);
        }
    }

    // ------------------------------------------------------------------------------ menu

    private void drawMenu(GuiGraphicsExtractor gfx, Font font) {
        Menu menu = controller.menu();
        List<MenuEntry> entries = menu.entries();
        // A dynamic page may have shrunk since the last tick clamped the selection.
        int selected = Math.min(controller.selected(), entries.size() - 1);
        String query = controller.searchQuery();
        String title = Tr.t(menu.title());

        // The panel sits MARGIN from the left or the right edge; on a 427-wide GUI with menuRight,
        // x = 427 - 8 - 200 = 219.
        int x = TrainerSettings.menuRight ? gfx.guiWidth() - MARGIN - PANEL_WIDTH : MARGIN;
        int y = MARGIN;
        // The title goes on the banner only when a banner is active and showBannerTitle is set;
        // otherwise it stays in the title band.
        boolean titleOnBanner = Banners.active() && TrainerSettings.showBannerTitle;
        if (Banners.active()) {
            Banners.draw(gfx, x, y, PANEL_WIDTH, BANNER_HEIGHT);
            if (titleOnBanner) {
                // Push and pop confine the translate and scale to the title, so later drawing is
                // not enlarged.
                gfx.pose().pushMatrix();
                // The title is drawn at (0, -lineHeight/2) in this translated frame, so after
                // scaling it is centered on the banner.
                gfx.pose().translate(x + PANEL_WIDTH / 2f, y + BANNER_HEIGHT / 2f);
                gfx.pose().scale(BANNER_TITLE_SCALE, BANNER_TITLE_SCALE);
                gfx.centeredText(font, title, 0, -font.lineHeight / 2, WHITE);
                gfx.pose().popMatrix();
            }
            y += BANNER_HEIGHT;
        }

        // At most MAX_ROWS rows are drawn; a 32-entry page shows 9.
        int rows = Math.min(entries.size(), MAX_ROWS);
        // The gradient covers the band, the search field when a query exists, the visible rows and
        // a bottom PAD; nine rows without a query give 14 + 108 + 4 = 126. The description box is
        // drawn below it.
        int height = TITLE_HEIGHT + (query != null ? ROW_HEIGHT : 0) + rows * ROW_HEIGHT + PAD;
        Theme theme = Theme.ALL.get(TrainerSettings.theme);
        gfx.fillGradient(x, y, x + PANEL_WIDTH, y + height, theme.top(), theme.bottom());

        // Title band: the page title (unless it sits on the banner) and the position in the page.
        gfx.fill(x, y, x + PANEL_WIDTH, y + TITLE_HEIGHT, TITLE_BAND);
        // On an empty page selected is -1, so the counter reads 0/0.
        String counter = (selected + 1) + "/" + entries.size();
        // Centers the text vertically in the band with a 1-px nudge; with a 9-px line height that
        // is y + 2 + 1.
        int textY = y + (TITLE_HEIGHT - font.lineHeight) / 2 + 1;
        gfx.text(font, counter, x + PANEL_WIDTH - PAD - font.width(counter), textY, GRAY);
        if (!titleOnBanner) {
            // Room for the title: the panel width minus the left pad, the right pad, the gap
            // before the counter and the counter itself.
            int room = PANEL_WIDTH - 3 * PAD - font.width(counter);
            gfx.text(font, fit(font, title, room), x + PAD, textY, WHITE);
        }
        y += TITLE_HEIGHT;

        if (query != null) {
            // The typed query, in a field with a cursor.
            gfx.fill(x + PAD, y + 1, x + PANEL_WIDTH - PAD, y + ROW_HEIGHT - 1, BACKDROP);
            // The trailing underscore acts as the cursor; the text starts at 2 * PAD, so it sits
            // inside the field that starts at PAD.
            gfx.text(font, fit(font, query + "_", PANEL_WIDTH - 4 * PAD), x + 2 * PAD, rowTextY(font, y), WHITE);
            y += ROW_HEIGHT;
        }

        // The window of rows scrolls so the selection stays near its middle.
        int first = Math.clamp(selected - rows / 2, 0, entries.size() - rows);
        for (int i = 0; i < rows; i++) {
            int index = first + i;
            // A non-null query puts the rows in search mode, so they also show their location.
            drawRow(gfx, font, entries.get(index), index == selected, query != null, x, y + i * ROW_HEIGHT);
        }
        // Moves past the rows and the bottom PAD, so the description starts under the gradient.
        y += rows * ROW_HEIGHT + PAD;

        // The selected >= 0 check skips the description on an empty page, where selected is -1.
        if (TrainerSettings.showDescriptions && selected >= 0) {
            MenuEntry entry = entries.get(selected);
            String description = Tr.describe(entry.label(), Shortcuts.owner(entry, menu.title()));
            // An empty description draws no box at all.
            if (!description.isEmpty()) {
                drawDescription(gfx, font, description, x, y);
            }
        }
    }

    /** One entry : favorite mark and label on the left, bound key and value on the right. */
    private static void drawRow(GuiGraphicsExtractor gfx, Font font, MenuEntry entry, boolean selected,
            boolean searching, int x, int y) {
        // The highlight goes first so the row's texts draw over it.
        if (selected) {
            gfx.fill(x, y, x + PANEL_WIDTH, y + ROW_HEIGHT, HIGHLIGHT);
        }
        int textY = rowTextY(font, y);
        // right is a cursor moving leftward: the value is placed first, then the bound key, each
        // followed by a PAD gap, and the label gets what remains.
        int right = x + PANEL_WIDTH - PAD;

        String value = null;
        int valueColor = WHITE;
        switch (entry) {
            case MenuEntry.Toggle toggle -> {
                // The toggle's state is read on every frame, so the row follows changes made
                // elsewhere, such as by a hotkey.
                boolean on = toggle.get().getAsBoolean();
                value = on ? "ON" : "OFF";
                valueColor = on ? ON : OFF;
            }
            case MenuEntry.Choice choice -> {
                // The option shown is the one at the choice's current index.
                String option = Tr.t(choice.options().get(choice.get().getAsInt()));
                // The arrows show that left and right step the highlighted choice.
                value = selected ? "< " + option + " >" : option;
            }
            case MenuEntry.Sub sub -> value = SUB_MARK;
            case MenuEntry.Action action -> {
            }
        }
        // An Action has no value and takes no room on the right.
        if (value != null) {
            right -= font.width(value);
            gfx.text(font, value, right, textY, valueColor);
            right -= PAD;
        }
        String key = Shortcuts.keyOf(entry);
        // An empty key string means the entry has no hotkey and no brackets are drawn.
        if (!key.isEmpty()) {
            String shown = "[" + key + "]";
            right -= font.width(shown);
            gfx.text(font, shown, right, textY, GRAY);
            right -= PAD;
        }

        int left = x + PAD;
        if (Shortcuts.isFavorite(entry)) {
            gfx.text(font, FAVORITE_MARK, left, textY, FAVORITE);
            left += font.width(FAVORITE_MARK);
        }
        // The label is fit between the mark and the key/value column, so the two never overlap.
        String label = fit(font, Tr.t(entry.label()), right - left);
        gfx.text(font, label, left, textY, WHITE);
        // left now points just past the drawn label, where the location text starts.
        left += font.width(label);

        // Search results also tell where they live in the tree.
        Shortcuts.Item item = searching ? Shortcuts.item(entry) : null;
        if (item != null) {
            String where = " · " + where(item);
            // The location is drawn only if more than " · …" fits, so it never shows as a lone
            // ellipsis.
            if (right - left > font.width(" · " + ELLIPSIS)) {
                gfx.text(font, fit(font, where, right - left), left, textY, GRAY);
            }
        }
    }

    /** The menus leading to an item, or the menu holding it for an entry of the root. */
    private static String where(Shortcuts.Item item) {
        // Everything in the trail except its last element; a trail [A, B, C] gives "A > B", while
        // a one-element trail falls back to the owner.
        List<String> parents = item.trail().subList(0, item.trail().size() - 1);
        return parents.isEmpty()
                ? Tr.t(item.owner())
                : String.join(" > ", parents.stream().map(Tr::t).toList());
    }

    private static void drawDescription(GuiGraphicsExtractor gfx, Font font, String description, int x, int y) {
        // Wrapped to the panel width minus PAD on both sides, the same width the text is drawn in.
        List<String> lines = wrap(font, description, PANEL_WIDTH - 2 * PAD);
        // When there are too many lines, the first four are kept and the fourth gets an ellipsis
        // and is fit again, so the marker stays inside the width.
        if (lines.size() > MAX_DESCRIPTION_LINES) {
            lines = new ArrayList<>(lines.subList(0, MAX_DESCRIPTION_LINES));
            int last = MAX_DESCRIPTION_LINES - 1;
            lines.set(last, fit(font, lines.get(last) + ELLIPSIS, PANEL_WIDTH - 2 * PAD));
        }
        // The box height is the number of lines times LINE_HEIGHT plus PAD above and below; four
        // lines give 48.
        gfx.fill(x, y, x + PANEL_WIDTH, y + lines.size() * LINE_HEIGHT + 2 * PAD, BACKDROP);
        for (int i = 0; i < lines.size(); i++) {
            gfx.text(font, lines.get(i), x + PAD, y + PAD + i * LINE_HEIGHT, GRAY);
        }
    }

    private static int rowTextY(Font font, int rowY) {
        // Centers the text in a row with a 1-px nudge; with a 9-px line height that is rowY + 1 +
        // 1.
        return rowY + (ROW_HEIGHT - font.lineHeight) / 2 + 1;
    }

    // ------------------------------------------------------------------------------ HUD extras

    /**
     * Info line, active cheats and blueprint progress, stacked from the top on the side
     * opposite the menu.
     */
    private static void drawSideLines(GuiGraphicsExtractor gfx, Font font, LocalPlayer player) {
        List<Line> lines = new ArrayList<>();
        // Coordinates are floored, not cast, so negatives round down: -0.5 shows as -1 instead of
        // 0.
        if (TrainerSettings.showInfo && player != null) {
            lines.add(new Line("XYZ : " + (int) Math.floor(player.getX()) + " / " + (int) Math.floor(player.getY())
                    + " / " + (int) Math.floor(player.getZ()), WHITE));
        }
        if (TrainerSettings.showActiveList) {
            TrainerState.activeCheats().forEach(cheat -> lines.add(new Line(cheat, ON)));
        }
        // Blueprint lines are always added, after the info and cheat lines.
        Blueprint.lines().forEach(line -> lines.add(new Line(line, GRAY)));

        // The lines go on the side the menu does not use.
        boolean onRight = !TrainerSettings.menuRight;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            // On the right, each line is right-aligned against the margin by its own width.
            int x = onRight ? gfx.guiWidth() - MARGIN - font.width(line.text()) : MARGIN;
            // Lines stack down from MARGIN, LINE_HEIGHT apart.
            gfx.text(font, line.text(), x, MARGIN + i * LINE_HEIGHT, line.color());
        }
    }

    /**
     * The surprise wheel : previous, landing and next rows, the landing one in the theme. It is
     * centered on the screen, or on the part the menu leaves free while it is open.
     */
    private static void drawWheel(GuiGraphicsExtractor gfx, Font font, boolean menuOpen) {
        List<String> rows = Fun.wheelRows();
        // With no rows the wheel is not drawn.
        if (rows.isEmpty()) {
            return;
        }
        int center = gfx.guiWidth() / 2;
        if (menuOpen) {
            int panelSide = MARGIN + PANEL_WIDTH;
            // The wheel is centered in the space the panel leaves: with a 427-wide GUI, panelSide
            // 208 gives 109 with the menu on the right and 317 with it on the left.
            center = TrainerSettings.menuRight ? (gfx.guiWidth() - panelSide) / 2 : (panelSide + gfx.guiWidth()) / 2;
        }
        int x = center - WHEEL_WIDTH / 2;
        // The box ends PAD above the screen middle; three rows make it 42 high, so y = height/2 -
        // 46.
        int y = gfx.guiHeight() / 2 - rows.size() * WHEEL_ROW_HEIGHT - PAD;
        gfx.fill(x, y, x + WHEEL_WIDTH, y + rows.size() * WHEEL_ROW_HEIGHT, BACKDROP);
        // The middle row is the landing one: index 1 of 3, or index 2 of 4.
        int landing = rows.size() / 2;
        Theme theme = Theme.ALL.get(TrainerSettings.theme);
        int rowY = y + landing * WHEEL_ROW_HEIGHT;
        // The theme gradient is drawn over the backdrop only on the landing row.
        gfx.fillGradient(x, rowY, x + WHEEL_WIDTH, rowY + WHEEL_ROW_HEIGHT, theme.top(), theme.bottom());
        for (int i = 0; i < rows.size(); i++) {
            int textY = y + i * WHEEL_ROW_HEIGHT + (WHEEL_ROW_HEIGHT - font.lineHeight) / 2 + 1;
            gfx.centeredText(font, fit(font, rows.get(i), WHEEL_WIDTH - 2 * PAD), center, textY,
                    i == landing ? WHITE : GRAY);
        }
    }

    // ------------------------------------------------------------------------------ text helpers

    /** The text cut with an ellipsis so it fits the width. */
    private static String fit(Font font, String text, int width) {
        // Text that already fits is returned unchanged.
        if (font.width(text) <= width) {
            return text;
        }
        String cut = text;
        // Characters are dropped from the end one at a time until the text plus the ellipsis fits;
        // if even the ellipsis alone is too wide, the result is just the ellipsis.
        while (!cut.isEmpty() && font.width(cut + ELLIPSIS) > width) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + ELLIPSIS;
    }

    /** The text split on spaces into lines no wider than the width. */
    private static List<String> wrap(Font font, String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // A word that would overflow closes the current line first. The first word of a line
            // is always taken even if too wide, and fit cuts that line when it is stored.
            if (!line.isEmpty() && font.width(line + " " + word) > width) {
                lines.add(fit(font, line.toString(), width));
                line.setLength(0);
            }
            if (!line.isEmpty()) {
                line.append(' ');
            }
            line.append(word);
        }
        // Stores the last line; empty text leaves it empty and gives an empty list.
        if (!line.isEmpty()) {
            lines.add(fit(font, line.toString(), width));
        }
        return lines;
    }
}
