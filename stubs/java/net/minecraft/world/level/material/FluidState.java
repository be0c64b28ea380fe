// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or a source of water or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("", false);
    private final String fluid;
    private final boolean source;

    public FluidState(String fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isSource() {
        return source;
    }

    @Override
    public String toString() {
        return fluid.isEmpty() ? "empty" : fluid;
    }
}
