package dev.wellenor.menu;

import com.mojang.blaze3d.platform.InputConstants;

import dev.wellenor.WelleNorClient;
import dev.wellenor.trainer.Fun;
import dev.wellenor.trainer.Power;
import dev.wellenor.trainer.Trainer;
import dev.wellenor.trainer.TrainerState;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Brain of the in-game menu : owns the key mappings, tracks which menu is open and the
 * selection inside it, and drives the continuous gameplay inputs (jetpack thrust on jump,
 * air jumps, trainer power).
 */
public final class MenuController {

    /** Ticks a direction must be held before it starts repeating. */
    private static final int REPEAT_DELAY_TICKS = 8;
    /** Ticks between two repeats while the direction stays held (10 per second at 20 TPS). */
    private static final int REPEAT_EVERY_TICKS = 2;

    /**
     * Each held tick adds 0.18 to the vertical speed, capped at 0.7. Rising at 0.6 gives 0.7, not
     * 0.78, while a fall at -0.5 only eases to -0.32.
     */
    private static final double JETPACK_THRUST = 0.18;
    private static final double JETPACK_MAX_SPEED = 0.7;
    /** Vertical velocity given by an air jump. */
    private static final double MULTI_JUMP_SPEED = 0.6;

    /** One level of the navigation stack. */
    private static final class Frame {
        final Menu menu;
        /**
         * Kept per level, so going back restores the highlight of the parent menu.
         */
        int selected;

        Frame(Menu menu) {
            this.menu = menu;
        }
    }

    /** Tracks how long a key was held, so navigation keys repeat like in an inventory. */
    private static final class HeldKey {
        final KeyMapping key;
        int heldTicks;

        HeldKey(KeyMapping key) {
            this.key = key;
        }

        /** True when this key should "click" now : first press, then after the delay. */
        boolean fired() {
            // Queued presses are drained here, so they never fire again on a later tick.
            boolean clicked = consumed(key);
            // Example: a press clicks on its own tick, then repeats when heldTicks reaches 8, 10,
            // 12 and so on. A release resets the count.
            heldTicks = key.isDown() ? heldTicks + 1 : 0;
            return clicked || (heldTicks >= REPEAT_DELAY_TICKS && heldTicks % REPEAT_EVERY_TICKS == 0);
        }
    }

    private final Menu root;
    private final Deque<Frame> stack = new ArrayDeque<>();

    private final KeyMapping openKey;
    private final HeldKey up, down, left, right;
    private final KeyMapping select, back, powerKey, zoomKey, favoriteKey, hotkeyKey, searchKey;

    /** Live search session, null while not searching. Its menu is pushed on the stack. */
    private MenuSearch search;

    /** Whether the menu is shown. */
    private boolean open;
    /** Ticks before the power can be used again. */
    private int powerCooldown;
    /** Power equipped on the previous tick, to reset the cooldown when it changes. */
    private Power lastPower = Power.NONE;
    /**
     * The jump state on the last tick, so an air jump needs a fresh press rather than a held key.
     */
    private boolean jumpWasDown;

    /** The live controller. */
    private static MenuController current;

    /**
     * Becomes current and indexes the tree right away, so hotkeys and search work before any menu
     * opens. Each instance registers its own set of key mappings.
     */
    public MenuController(Menu root) {
        this.root = root;
        current = this;
        Shortcuts.index(root);

        KeyMapping.Category category = KeyMapping.Category.register(WelleNorClient.id("main"));
        this.openKey = key("open", 61, category);
        this.up = new HeldKey(key("up", 82, category));
        this.down = new HeldKey(key("down", 81, category));
        this.left = new HeldKey(key("left", 80, category));
        this.right = new HeldKey(key("right", 79, category));
        this.select = key("select", 40, category);
        this.back = key("back", 42, category);
        this.powerKey = key("power", 21, category);
        this.zoomKey = key("zoom", 6, category);
        this.favoriteKey = key("favorite", 5, category);
        this.hotkeyKey = key("hotkey", 14, category);
        this.searchKey = key("search", 17, category);
    }

    /** The live controller once the menu is registered. */
    public static MenuController current() {
        return current;
    }

    private static KeyMapping key(String name, int code, KeyMapping.Category category) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping("key.wellenor." + name, code, category));
    }

    /** Consumes every pending click of a key so it cannot fire something else too. */
    private static boolean consumed(KeyMapping key) {
        boolean clicked = false;
        // Empties every click queued since the last call and returns true if there was at least
        // one.
        while (key.consumeClick()) {
            clicked = true;
        }
        return clicked;
    }

    public boolean isOpen() {
        return open;
    }

    /** The menu currently on screen, ready to be drawn. */
    public Menu menu() {
        // Only valid while open: the stack is empty once closed.
        return stack.peek().menu;
    }

    /** Index of the highlighted entry in the current menu. */
    public int selected() {
        return stack.peek().selected;
    }

    /** The live search query, for the free-text field. Null when not searching. */
    public String searchQuery() {
        return search == null ? null : search.query();
    }

    /**
     * Runs every client tick. The helpers tick before any early return, so they run even with no
     * player or with a screen open.
     */
    public void tick(Minecraft mc) {
        ClientFx.tick(mc);
        FreeCam.tick(mc, open);
        Fun.tick(mc);
        FunClient.tick(mc);
        // The zoom shortcut works whether the menu is open or not.
        Zoom.tick(mc, zoomKey.isDown());
        Banners.tick(mc);
        TrainerState.owner = mc.player == null ? null : mc.player.getUUID();

        // Consumed before any early return, so a press made with no player or under a screen is
        // dropped instead of opening the menu later.
        boolean togglePressed = consumed(openKey);
        if (mc.player == null) {
            close();
            drainInputs();
            return;
        }

        if (mc.gui.screen() != null) {
            // The trainer stays out of the way of every opened screen.
            drainInputs();
            // drainInputs leaves the power key alone, so it is drained here as well.
            consumed(powerKey);
            return;
        }

        tickPower();
        if (!FreeCam.active()) {
            // Jump inputs move the player only while the free camera is off.
            tickJetpack(mc);
            tickMultiJump(mc);
        }
        tickHotkeys();

        // Holding key 60 keeps the open key from toggling the menu.
        if (togglePressed && !InputConstants.isKeyDown(60)) {
            if (open) {
                close();
            } else if (Trainer.available()) {
                open();
            } else {
                Notice.show("Vessel Trainer : mode solo uniquement");
            }
        }

        // If the trainer becomes unavailable while the menu shows, the menu just closes.
        if (open && !Trainer.available()) {
            close();
        }

        if (open) {
            handleNavigation();
        } else {
            drainInputs();
        }
    }

    /** Fires the pinned hotkeys : sub menus open the menu on them, actions act directly. */
    private void tickHotkeys() {
        // pressed() is polled every tick, even when nothing may fire, so a key held while the menu
        // is open does not fire once it closes. After a sub menu opens the menu, open is true and
        // every later hotkey of this tick is skipped.
        for (MenuEntry entry : Shortcuts.pressed()) {
            if (open || !Trainer.available()) {
                continue;
            }
            if (entry instanceof MenuEntry.Sub sub) {
                // Opening resets to the root first, so going back from the sub lands on the root.
                open();
                stack.push(new Frame(sub.menu()));
            } else {
                activate(entry);
                // Read after activation, so the notice shows the new value.
                switch (entry) {
                    case MenuEntry.Toggle toggle -> Notice.show("%s : %s", entry.label(),
                            toggle.get().getAsBoolean() ? "ON" : "OFF");
                    case MenuEntry.Choice choice -> Notice.show("%s : %s", entry.label(),
                            choice.options().get(choice.get().getAsInt()));
                    default -> {
                    }
                }
            }
        }
    }

    /** Uses the equipped power : once per press, or repeated while held when the power repeats. */
    private void tickPower() {
        Power power = TrainerState.power;
        if (power != lastPower) {
            lastPower = power;
            powerCooldown = 0;
        }
        // Read before the cooldown check, so clicks made during a cooldown are consumed and lost,
        // not queued.
        boolean wanted = consumed(powerKey) || (powerKey.isDown() && power.repeats());

        // The cooldown only counts down on ticks that get here, not while a screen is open.
        if (powerCooldown > 0) {
            powerCooldown--;
            return;
        }
        if (wanted && power != Power.NONE && Trainer.available()) {
            // Example: a cooldown of 10 blocks the next 10 ticks, so a held repeating power fires
            // every 11th tick.
            powerCooldown = power.cooldownTicks();
            Trainer.onServer(power::use);
        }
    }

    /** Holding jump gives a capped upward thrust while the jetpack is on. */
    private static void tickJetpack(Minecraft mc) {
        if (!TrainerState.jetpack || !mc.options.keyJump.isDown() || !Trainer.available()) {
            return;
        }
        LocalPlayer player = mc.player;
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, Math.min(motion.y + JETPACK_THRUST, JETPACK_MAX_SPEED), motion.z);
        mc.level.addParticle(ParticleTypes.FLAME, player.getX(), player.getY(),
                player.getZ(), 0, -0.2, 0);
    }

    /** Re-pressing jump in the air launches another jump while multi jump is on. */
    private void tickMultiJump(Minecraft mc) {
        boolean down = mc.options.keyJump.isDown();
        // Only the tick where jump goes down counts, and never on the ground, where the normal
        // jump applies.
        if (TrainerState.multiJump && down && !jumpWasDown && !mc.player.onGround() && Trainer.available()) {
            Vec3 motion = mc.player.getDeltaMovement();
            mc.player.setDeltaMovement(motion.x, MULTI_JUMP_SPEED, motion.z);
        }
        // Updated even when nothing fires, so a jump held from the ground does not turn into an
        // air jump after leaving it.
        jumpWasDown = down;
    }

    private static void click() {
        if (TrainerSettings.sounds) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    private void open() {
        open = true;
        // Opening always starts from the root and drops any earlier path.
        stack.clear();
        stack.push(new Frame(root));
    }

    private void close() {
        open = false;
        stack.clear();
    }

    private void handleNavigation() {
        Frame frame = stack.peek();
        int size = frame.menu.entries().size();
        // Dynamic menus can shrink between ticks, so the remembered index is pulled back inside
        // the list.
        frame.selected = Math.min(frame.selected, size - 1);

        if (up.fired()) {
            // floorMod wraps around: up from 0 in 5 entries lands on 4.
            frame.selected = Math.floorMod(frame.selected - 1, size);
            click();
        }
        if (down.fired()) {
            frame.selected = Math.floorMod(frame.selected + 1, size);
            click();
        }

        // Read after up and down, so select, favorite and hotkey act on the newly highlighted
        // entry.
        MenuEntry entry = frame.menu.entries().get(frame.selected);
        // Computed before the ifs so both arrows get drained on every tick.
        boolean leftFired = left.fired();
        boolean rightFired = right.fired();
        if (entry instanceof MenuEntry.Choice choice) {
            if (leftFired) {
                choice.step(-1);
                click();
            }
            if (rightFired) {
                choice.step(1);
                click();
            }
        }

        if (consumed(select)) {
            click();
            activate(entry);
        }
        if (consumed(favoriteKey)) {
            click();
            Shortcuts.toggleFavorite(entry);
            // Removing a favorite may shrink the list currently shown.
            frame.selected = Math.min(frame.selected, frame.menu.entries().size() - 1);
        }
        // Only indexed entries can carry a hotkey. The return stops every later key from acting on
        // this tick while the capture screen opens.
        if (consumed(hotkeyKey) && Shortcuts.item(entry) != null) {
            click();
            Minecraft.getInstance().gui.setScreen(new KeyCaptureScreen(entry));
            return;
        }
        if (consumed(searchKey)) {
            click();
            startSearch();
            return;
        }
        if (consumed(back)) {
            click();
            // Popping the root leaves the stack empty, which closes the menu.
            stack.pop();
            if (stack.isEmpty()) {
                close();
            }
        }
    }

    /**
     * What select does for each kind: a Choice steps forward, and a Sub goes one level deeper.
     */
    private void activate(MenuEntry entry) {
        switch (entry) {
            case MenuEntry.Action action -> action.run().run();
            case MenuEntry.Toggle toggle -> toggle.set().accept(!toggle.get().getAsBoolean());
            case MenuEntry.Choice choice -> choice.step(1);
            case MenuEntry.Sub sub -> stack.push(new Frame(sub.menu()));
        }
    }

    /** Opens the trainer directly on the search. */
    public static void search() {
        if (current != null) {
            current.startSearch();
        }
    }

    /**
     * A second request while searching does nothing. When closed, the menu opens on the root
     * first, so leaving the search lands there.
     */
    private void startSearch() {
        if (search != null) {
            return;
        }
        if (!open) {
            open();
        }
        search = new MenuSearch();
        stack.push(new Frame(search.menu));
        Minecraft.getInstance().gui.setScreen(new SearchScreen(this));
    }

    /** Highlights the first result once the query changed. */
    private void showResults() {
        // The result list just changed, so the old index may point at another entry or past the
        // end.
        stack.peek().selected = 0;
    }

    // ----------------------------------------------- search screen input (see SearchScreen)

    void searchType(String text) {
        // Only called while a search is live, which is while its screen is shown.
        search.type(text);
        showResults();
    }

    /** @return true while the last character was erased, false to close the search. */
    boolean searchErase() {
        boolean erased = search.erase();
        showResults();
        return erased;
    }

    void searchMove(int delta) {
        Frame frame = stack.peek();
        // This never divides by zero: the search list always holds at least the hint or the
        // no-result line.
        frame.selected = Math.floorMod(frame.selected + delta, frame.menu.entries().size());
        click();
    }

    void searchStep(int delta) {
        if (menu().entries().get(selected()) instanceof MenuEntry.Choice choice) {
            choice.step(delta);
            click();
        }
    }

    void searchConfirm() {
        MenuEntry entry = menu().entries().get(selected());
        // The hint and no-result lines are not indexed, so Enter on them does nothing.
        if (Shortcuts.item(entry) == null) {
            return;
        }
        click();
        if (entry instanceof MenuEntry.Sub sub) {
            // Closing the screen drops the search frame before the sub menu is pushed.
            Minecraft.getInstance().gui.setScreen(null);
            stack.push(new Frame(sub.menu()));
        } else {
            activate(entry);
        }
    }

    /** The screen closed, for any reason : the search frame must not linger in the stack. */
    void searchClosed() {
        // Pops only when the search frame is on top, since close() may already have emptied the
        // stack.
        if (search != null && !stack.isEmpty() && stack.peek().menu == search.menu) {
            stack.pop();
        }
        search = null;
    }

    /** Swallows clicks and held repeats so they never reach anything while not navigating. */
    private void drainInputs() {
        // Held counts are reset too, so a key held across closing starts its repeat delay over.
        for (HeldKey held : new HeldKey[] {up, down, left, right}) {
            held.heldTicks = 0;
            consumed(held.key);
        }
        consumed(select);
        consumed(back);
        consumed(favoriteKey);
        consumed(hotkeyKey);
        consumed(searchKey);
    }
}
