// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.resources;

/** A namespaced id, "namespace:path", compared by value. */
public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", or "path" in the default namespace. */
    public static Identifier parse(String text) {
        // No character check here; the game's parse throws on characters outside its allowed set.
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    /** As {@link #parse}, null for a blank text. */
    public static Identifier tryParse(String text) {
        return text == null || text.isBlank() ? null : parse(text);
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(Identifier o) {
        // Orders by the whole "namespace:path" text; the game's Identifier orders by path first,
        // then by namespace.
        return toString().compareTo(o.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
