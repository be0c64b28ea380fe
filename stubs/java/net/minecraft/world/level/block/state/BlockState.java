// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A block with values for its properties. Immutable, compared by value. */
public final class BlockState {
    private final Block block;
    /** Property name to value, in name order. */
    private final TreeMap<String, Comparable<?>> values;

    private BlockState(Block block, TreeMap<String, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** The state of a block with the first value of each property. */
    public static BlockState defaultOf(Block block) {
        TreeMap<String, Comparable<?>> values = new TreeMap<>();
        for (Property<?> property : block.getStateProperties()) {
            // The default takes each property's first possible value, so a log starts with axis=x
            // here, while the game sets the default for each block and its logs start with axis=y.
            values.put(property.getName(), property.getPossibleValues().getFirst());
        }
        return new BlockState(block, values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean isAir() {
        return block.isAirBlock();
    }

    /** How long the block takes to break; negative for unbreakable blocks. */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public boolean hasBlockEntity() {
        return !block.blockEntityKind().isEmpty();
    }

    public boolean canBeReplaced() {
        return block.isReplaceableBlock();
    }

    public FluidState getFluidState() {
        return block.fluidName().isEmpty() ? FluidState.EMPTY : new FluidState(block.fluidName(), true);
    }

    /** Solid: not air, not a fluid, not replaceable. */
    public boolean isSolid() {
        // Solidity here depends only on air, fluid and replaceable, while the game works it out
        // from the block's shape.
        return !isAir() && block.fluidName().isEmpty() && !block.isReplaceableBlock();
    }

    /** Whether a block can stand here: the block below is solid. */
    public boolean canSurvive(Level level, BlockPos pos) {
        // Every block here needs a solid block below it, while the game's default canSurvive is
        // true and only some blocks, such as crops or snow, check the block below.
        return level.getBlockState(pos.below()).isSolid();
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // The face, level and position are ignored here, while the game checks that face of the
        // block's shape.
        return isSolid();
    }

    public Collection<Property<?>> getProperties() {
        return block.getStateProperties();
    }

    public boolean hasProperty(Property<?> property) {
        return block.getStateProperties().contains(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property.getName());
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        TreeMap<String, Comparable<?>> copy = new TreeMap<>(values);
        copy.put(property.getName(), value);
        return new BlockState(block, copy);
    }

    /** The state with the property set from its written name; unchanged for an unknown name. */
    public <T extends Comparable<T>> BlockState setValueByName(Property<T> property, String name) {
        return property.getValue(name).map(v -> setValue(property, v)).orElse(this);
    }

    /** The written name of the property's value. */
    public <T extends Comparable<T>> String getValueName(Property<T> property) {
        return property.getName(getValue(property));
    }

    public BlockState rotate(Rotation rotation) {
        BlockState state = this;
        for (Property<?> property : getProperties()) {
            // This turns every property that holds a direction, and the axis, for every block,
            // while in the game each block decides how it rotates.
            state = state.turned(property, rotation, Mirror.NONE);
        }
        return state;
    }

    public BlockState mirror(Mirror mirror) {
        BlockState state = this;
        for (Property<?> property : getProperties()) {
            state = state.turned(property, Rotation.NONE, mirror);
        }
        return state;
    }

    private <T extends Comparable<T>> BlockState turned(Property<T> property, Rotation rotation, Mirror mirror) {
        T value = getValue(property);
        Object turned = value;
        if (value instanceof Direction direction) {
            turned = rotation.rotate(mirror.mirror(direction));
        } else if (value instanceof Direction.Axis axis && property == BlockStateProperties.AXIS
                && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90) && axis != Direction.Axis.Y) {
            turned = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        }
        if (property.getValueClass().isInstance(turned) && property.getPossibleValues().contains(property.getValueClass().cast(turned))) {
            return setValue(property, property.getValueClass().cast(turned));
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && block == other.block && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, values);
    }

    @Override
    public String toString() {
        // This prints minecraft:oak_log[axis=x], while the game's text wraps the block as
        // Block{minecraft:oak_log}.
        if (values.isEmpty()) return block.id().toString();
        StringBuilder out = new StringBuilder(block.id().toString()).append('[');
        boolean first = true;
        for (Map.Entry<String, Comparable<?>> e : values.entrySet()) {
            if (!first) out.append(',');
            first = false;
            out.append(e.getKey()).append('=').append(String.valueOf(e.getValue()).toLowerCase(java.util.Locale.ROOT));
        }
        return out.append(']').toString();
    }
}
