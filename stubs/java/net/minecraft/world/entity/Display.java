// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A display entity: transformation, interpolation, brightness, view range and size, held as set. */
public abstract class Display extends Entity {
    private Transformation transformation;
    /**
     * Interpolation is only stored; nothing here plays it out, while the game's display entity
     * interpolates its transformation over these ticks.
     */
    private int transformationInterpolationDelay;
    private int transformationInterpolationDuration;
    private Brightness brightnessOverride;
    private float viewRange = 1.0F;
    private float width;
    private float height;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setTransformationInterpolationDelay(int ticks) {
        this.transformationInterpolationDelay = ticks;
    }

    public int getTransformationInterpolationDuration() {
        return transformationInterpolationDuration;
    }

    public void setTransformationInterpolationDuration(int ticks) {
        this.transformationInterpolationDuration = ticks;
    }

    public void setBrightnessOverride(Brightness brightness) {
        this.brightnessOverride = brightness;
    }

    public void setViewRange(float viewRange) {
        this.viewRange = viewRange;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** A display showing a block state. */
    public static class BlockDisplay extends Display {
        private BlockState blockState;

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public BlockState getBlockState() {
            return blockState;
        }

        public void setBlockState(BlockState blockState) {
            this.blockState = blockState;
        }
    }
}
