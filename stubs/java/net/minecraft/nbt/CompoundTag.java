// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named tags. */
public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    /**
     * Only an IntTag counts here; the game's getIntOr also reads other numeric tags, such as a
     * byte or a long.
     */
    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof IntTag t ? t.value() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag t ? t.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag t ? t : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * Prints Java map text such as {a=1}, unlike the game, which prints SNBT such as {a:1}.
     */
    @Override
    public String toString() {
        return tags.toString();
    }
}
