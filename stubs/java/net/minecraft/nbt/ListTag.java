// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return items.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        items.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    private Tag at(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getIntOr(int index, int fallback) {
        // Only an IntTag counts in this stub; Minecraft's ListTag takes an int from any numeric
        // tag, such as a byte, where this stub gives the fallback.
        return at(index) instanceof IntTag t ? t.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return at(index) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag getListOrEmpty(int index) {
        return at(index) instanceof ListTag t ? t : new ListTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        items.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
