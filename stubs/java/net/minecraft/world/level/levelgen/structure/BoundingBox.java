// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

/** An inclusive box of block coordinates. */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public BoundingBox {
        int x0 = Math.min(minX, maxX), y0 = Math.min(minY, maxY), z0 = Math.min(minZ, maxZ);
        int x1 = Math.max(minX, maxX), y1 = Math.max(minY, maxY), z1 = Math.max(minZ, maxZ);
        minX = x0; minY = y0; minZ = z0; maxX = x1; maxY = y1; maxZ = z1;
    }

    public static BoundingBox fromCorners(Vec3i a, Vec3i b) {
        return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }
}
