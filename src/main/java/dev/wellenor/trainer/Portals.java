package dev.wellenor.trainer;

import com.mojang.math.Transformation;

import dev.wellenor.menu.Notice;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** ⬜ Poser deux portails (1, 2) où l'on vise : toute entité qui entre dans l'un
 *  ressort de l'autre. */
public final class Portals {
    private Portals() {}

    /**
     * Full block and sky light keep the frame equally visible in the dark.
     */
    private static final Brightness FULL_BRIGHT = new Brightness(15, 15);

    private record Portal(Vec3 feet, float yaw, Block block, Display.BlockDisplay frame) {
        /** Zone d'entrée : le cadre de la porte, les pieds au sol. */
        AABB zone() {
            // The zone covers 1.2 on both horizontal axes whatever the yaw, and 2.2 upward from
            // the feet, like the frame.
            return new AABB(feet.x - 0.6, feet.y, feet.z - 0.6, feet.x + 0.6, feet.y + 2.2F, feet.z + 0.6);
        }
    }

    /** Emplacement des pieds du portail demandé ; null s'il n'est pas posé. */
    public static Vec3 feet(int i) {
        // Any index other than 0 selects portal 2.
        Portal p = i == 0 ? p1 : p2;
        return p == null ? null : p.feet;
    }

    private static Portal p1, p2;
    private static ServerLevel world;
    private static boolean running;
    /** Entités déjà téléportées par id : ne traverse à nouveau qu'après avoir
     *  quitté le cadre, sinon deux portails se renvoient l'un l'autre à chaque tick. */
    private static final Set<Integer> ARRIVED = new HashSet<>();

    static void place(ServerPlayer player) {
        // The reach is 200 blocks; false ignores fluids, so aiming at water hits the block beneath
        // it.
        HitResult hit = player.pick(Trainer.AIM_RANGE, 1F, false);
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK) {
            Notice.show("Aucun bloc visé");
            return;
        }
        ServerLevel level = player.level();
        // A different level or a third placement clears the pair, so this portal becomes portal 1
        // again.
        if (world != level || (p1 != null) && (p2 != null)) removeAll();
        world = level;
        Direction side = block.getDirection();
        // Pose contre la face visée, puis descend d'au plus 3 blocs tant qu'il n'y a que de l'air dessous.
        BlockPos at = block.getBlockPos().relative(side);
        // A target above a deeper void than 3 blocks leaves the portal hanging in the air.
        for (int drop = 0; drop < 3 && level.getBlockState(at.below()).isAir(); drop++) at = at.below();
        // Floor and ceiling faces carry no yaw, so the portal then faces the player.
        float yaw = side.getAxis().isHorizontal() ? side.toYRot() : player.getYRot() + 180F;
        Vec3 feet = Vec3.atBottomCenterOf(at);
        if (p1 == null) {
            Block block1 = Blocks.CONCRETE.pick(DyeColor.PURPLE);
            p1 = new Portal(feet, yaw, block1, frame(level, feet, yaw, block1));
            Notice.show("Portail 1 posé");
        } else {
            Block block2 = Blocks.CONCRETE.pick(DyeColor.ORANGE);
            p2 = new Portal(feet, yaw, block2, frame(level, feet, yaw, block2));
            Notice.show("Portails reliés");
        }
        level.playSound(null, feet.x, feet.y, feet.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 0.7F);
        // The running flag keeps a single tick effect registered; it is cleared when that effect
        // stops.
        if (!running) {
            running = true;
            ActiveEffects.add(tick -> tick(world));
        }
    }

    private static Display.BlockDisplay frame(ServerLevel level, Vec3 feet, float yaw, Block block) {
        Display.BlockDisplay display = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
        // With a null frame the portal has no display; restored() creates one on a later tick.
        if (display == null) return null;
        Quaternionf yawRotation = new Quaternionf().rotationY((float) Math.toRadians(-yaw));
        display.setPos(feet);
        display.setBlockState(block.defaultBlockState());
        display.setBrightnessOverride(FULL_BRIGHT);
        // Bloc étiré en panneau debout de 1,2 de large, 2,2 de haut et 0,1 d'épaisseur,
        // centré sur les pieds et tourné selon le lacet du portail.
        display.setTransformation(new Transformation(
                new Vector3f(-0.6F, 0F, -0.05F).rotate(yawRotation),
                yawRotation, new Vector3f(1.2F, 2.2F, 0.1F), null));
        Fun.keep(level, display);
        return display;
    }

    /** Effet par tick : particules et transferts ; renvoie true pour s'arrêter une fois les portails retirés. */
    private static boolean tick(ServerLevel level) {
        if (p1 == null) {
            running = false;
            // Returning true ends the effect; the next place() registers a new one.
            return true;
        }
        p1 = restored(level, p1);
        sparkle(level, p1);
        if (p2 != null) {
            p2 = restored(level, p2);
            sparkle(level, p2);
            Set<Integer> entered = new HashSet<>();
            transfer(level, p1, p2, entered);
            transfer(level, p2, p1, entered);
            // Ids that left every zone this tick are dropped and may travel again. An entity sent
            // across lands inside the other zone, so it stays recorded and is not sent straight
            // back.
            ARRIVED.retainAll(entered);
        }
        return false;
    }

    /** Recrée le cadre d'un portail dont le chunk est chargé mais dont l'affichage a disparu. */
    private static Portal restored(ServerLevel level, Portal portal) {
        // Nothing is recreated while the portal's chunk is unloaded.
        boolean loaded = level.hasChunkAt(BlockPos.containing(portal.feet));
        return loaded && (portal.frame == null || portal.frame.isRemoved())
                ? new Portal(portal.feet, portal.yaw, portal.block, frame(level, portal.feet, portal.yaw, portal.block))
                : portal;
    }

    private static void sparkle(ServerLevel level, Portal portal) {
        Vec3 feet = portal.feet;
        level.sendParticles(ParticleTypes.PORTAL, true, true,
                feet.x, feet.y + 1.1, feet.z, 6, 0.4, 0.8, 0.4, 0.2);
    }

    private static void transfer(ServerLevel level, Portal from, Portal to, Set<Integer> entered) {
        for (Entity entity : level.getEntitiesOfClass(Entity.class, from.zone(),
                candidate -> !(candidate instanceof Display))) {
            entered.add(entity.getId());
            if (ARRIVED.add(entity.getId())) {
                entity.teleportTo(to.feet.x, to.feet.y, to.feet.z);
                entity.resetFallDistance();
                level.playSound(null, to.feet.x, to.feet.y, to.feet.z,
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.3F);
            }
        }
    }

    public static void removeAll() {
        for (Portal portal : new Portal[]{p1, p2})
            if (portal != null && portal.frame != null && world != null) Fun.remove(world, portal.frame);
        p1 = p2 = null;
        ARRIVED.clear();
    }

    static void forget() {
        // This drops the references without removing the frame displays.
        p1 = p2 = null;
        running = false;
        world = null;
        ARRIVED.clear();
    }
}
