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

    public void putByte(String key, byte value) {
        tags.put(key, new ByteTag(value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    public void putString(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Optional<Integer> getInt(String key) {
        return tags.get(key) instanceof IntTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    public byte getByteOr(String key, byte fallback) {
        return tags.get(key) instanceof ByteTag t ? t.value() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tags.get(key) instanceof ByteTag t ? t.value() != 0 : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof IntTag t ? t.value() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return tags.get(key) instanceof LongTag t ? t.value() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return tags.get(key) instanceof FloatTag t ? t.value() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return tags.get(key) instanceof DoubleTag t ? t.value() : fallback;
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

    /** Copies every tag of the other compound into this one. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> tags.put(k, v.copy()));
        return this;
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

    @Override
    public String toString() {
        return tags.toString();
    }
}
