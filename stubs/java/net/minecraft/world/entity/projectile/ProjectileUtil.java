// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Entity picks along a segment, for a frame that looks for the entity under the crosshair. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity of the shooter's level whose box the segment from -> to meets, among
     * those in the search box that pass the filter (the shooter aside), within maxDistanceSqr of
     * from; null when none. A box that holds from is met at from.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB searchBox,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        if (shooter.level() == null) {
            return null;
        }
        double best = maxDistanceSqr;
        EntityHitResult found = null;
        for (Entity entity : shooter.level().getEntitiesOfClass(Entity.class, searchBox, filter)) {
            if (entity == shooter || entity.isRemoved()) {
                continue;
            }
            AABB box = entity.getBoundingBox();
            if (box.contains(from)) {
                if (best >= 0.0) {
                    found = new EntityHitResult(entity, from);
                    best = 0.0;
                }
                continue;
            }
            Optional<Vec3> hit = box.clip(from, to);
            if (hit.isPresent()) {
                double d = from.distanceToSqr(hit.get());
                if (d < best) {
                    found = new EntityHitResult(entity, hit.get());
                    best = d;
                }
            }
        }
        return found;
    }
}
