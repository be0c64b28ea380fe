package dev.wellenor.menu;

import java.util.List;
import java.util.function.Supplier;

/**
 * A menu page: a title and a source of entries, which is queried on each call to
 * {@link #entries()}.
 */
public record Menu(String title, Supplier<List<MenuEntry>> source) {
    public static Menu of(String title, MenuEntry... entries) {
        // List.of copies the entries, so the page is fixed at creation; dynamic() asks its source
        // again on every entries() call.
        var list = List.of(entries);
        return new Menu(title, () -> list);
    }

    public static Menu dynamic(String title, Supplier<List<MenuEntry>> source) {
        return new Menu(title, source);
    }

    public List<MenuEntry> entries() {
        return source.get();
    }
}
