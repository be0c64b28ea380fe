package dev.wellenor.menu;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/** One line of a trainer menu. */
public sealed interface MenuEntry
        permits MenuEntry.Action, MenuEntry.Toggle, MenuEntry.Choice, MenuEntry.Sub {

    String label();

    /** Runs its action on Enter. */
    record Action(String label, Runnable run) implements MenuEntry {
    }

    /** Switches a boolean. */
    record Toggle(String label, BooleanSupplier get, Consumer<Boolean> set) implements MenuEntry {
    }

    /**
     * Left/right cycles through options, Enter steps forward. The options are re-read through
     * the supplier each time they are asked for, so the line can follow another setting.
     */
    record Choice(String label, Supplier<List<String>> source, IntSupplier get, IntConsumer set) implements MenuEntry {
        public Choice(String label, List<String> options, IntSupplier get, IntConsumer set) {
            // The fixed list is wrapped in a supplier that always returns it.
            this(label, () -> options, get, set);
        }

        public List<String> options() {
            return this.source.get();
        }

        public void step(int delta) {
            // Wraps both ways. With 3 options, step(-1) at index 0 sets 2, and step(1) at index 2
            // sets 0.
            this.set.accept(Math.floorMod(this.get.getAsInt() + delta, this.options().size()));
        }
    }

    /** Enter opens it, back goes up again. */
    record Sub(Menu menu) implements MenuEntry {
        @Override
        public String label() {
            // Shortcuts builds routes from labels, so renaming a menu title changes the saved
            // route of everything under it.
            return this.menu.title();
        }
    }
}
