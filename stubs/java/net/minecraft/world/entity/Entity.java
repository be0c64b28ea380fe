// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.standin.Journal;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * An entity of the stand-in: plain fields for position, rotation, velocity, tags, names, removal,
 * riding, fire, freezing and air. Nothing moves by itself (velocity is held, not integrated).
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    /**
     * Derived from the entity id, so UUIDs repeat from run to run; the game gives each new entity
     * a random UUID.
     */
    private UUID uuid = new UUID(0x5354414E44494EL, id);
    /**
     * Every entity here shares the one random source of this stub, while each game entity owns a
     * source of its own.
     */
    protected final RandomSource random = RandomSource.create();

    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private float yHeadRot;
    public double xo;
    public double yo;
    public double zo;
    public float xRotO;
    public float yRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGroundFlag;
    public double fallDistance;

    public int tickCount;
    public boolean noPhysics;
    private final Set<String> tags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private boolean glowingTag;
    private boolean silent;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // --- identity and level

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    /** Sets the level the entity is in (a level does it when it adds the entity). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    // --- position and rotation

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    /** The block the entity stands on. */
    public BlockPos getOnPos() {
        return new BlockPos(getBlockX(), (int) Math.floor(y - 0.2), getBlockZ());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(Vec3 pos) {
        setPos(pos);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        xRotO = xRot;
        yRotO = yRot;
    }

    /** Moves the entity and records a "teleport" event. */
    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        Journal.event("teleport", type + " " + String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z));
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Mouse look: yaw and pitch change by 0.15 degree a unit, the pitch kept within +-90. */
    public void turn(double dx, double dy) {
        // Unlike the game, the old rotations xRotO and yRotO are not shifted along with the turn,
        // and a vehicle is not told of the turn.
        setYRot(yRot + (float) dx * 0.15F);
        setXRot(Math.clamp(xRot + (float) dy * 0.15F, -90.0F, 90.0F));
    }

    /** The rotation as (pitch, yaw). */
    public Vec2 getRotationVector() {
        return new Vec2(xRot, yRot);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored: the game blends the old and current rotation by it, while
        // this always uses the current rotation.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** The horizontal direction the entity faces (yaw 0 faces south, +z). */
    public Direction getDirection() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // The partial tick is ignored: the game blends the old and current position by it, while
        // this always uses the current position.
        return getEyePosition();
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        // Computed from the type's size on every call, whereas the game keeps a stored box that it
        // moves along with the entity.
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    // --- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    /** On the ground when set so, or when the feet rest on the top of a non-air block. */
    public boolean onGround() {
        if (onGroundFlag) {
            return true;
        }
        // The game reports only the flag its movement code sets, but this stub also probes the
        // block below. For example, at y = 64.0005 the fraction is 0.0005, which is within 0.001,
        // so the block at y 63 is checked. An entity placed there counts as on the ground without
        // ever moving.
        if (level == null || y - Math.floor(y) > 1.0E-3) {
            return false;
        }
        return !level.getBlockState(new BlockPos(getBlockX(), getBlockY() - 1, getBlockZ())).isAir();
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    // --- tags and names

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    // --- removal

    /** Removes the entity and records its removal in the journal. */
    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) {
            return;
        }
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        Journal.entityRemoved(type.toString());
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isPickable() {
        return false;
    }

    // --- riding

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == null || vehicle == this || this.vehicle == vehicle) {
            return false;
        }
        for (Entity e = vehicle; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        Journal.event("ride", type + " on " + vehicle.type);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    // --- fire, freezing, air and flags

    public void igniteForSeconds(float seconds) {
        setRemainingFireTicks(Math.max(remainingFireTicks, (int) (seconds * 20.0F)));
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    // --- damage

    // --- the tick and the pick

    /** One game tick for the stand-in: counts ticks and burns fire down; nothing moves. */
    public void tick() {
        tickCount++;
        setOldPosAndRot();
        // The game's tick also hurts a burning entity; here fire only counts down and never deals
        // damage.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    /**
     * Steps along the look vector from the eye through the level's blocks, up to the distance:
     * the first non-air block (fluids only when asked) is hit on the face the ray entered;
     * otherwise a MISS at the end of the ray.
     */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 look = getViewVector(partialTick);
        Vec3 to = from.add(look.scale(distance));
        return clipBlocks(level, from, to, includeFluids, look);
    }

    /**
     * Every non-air block counts as a full cube, whereas the game's clip tests the block's outline
     * shape, so a ray through the empty part of a slab or a flower's cell hits here but misses in
     * the game.
     */
    private static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to, boolean fluids, Vec3 look) {
        Direction missFace = nearest(look).getOpposite();
        if (level == null) {
            return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
        }
        int bx = (int) Math.floor(from.x);
        int by = (int) Math.floor(from.y);
        int bz = (int) Math.floor(from.z);
        if (stops(level, new BlockPos(bx, by, bz), fluids)) {
            return new BlockHitResult(from, missFace, new BlockPos(bx, by, bz), true);
        }
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int sx = (int) Math.signum(dx);
        int sy = (int) Math.signum(dy);
        int sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? bx + 1 - from.x : from.x - bx);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? by + 1 - from.y : from.y - by);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? bz + 1 - from.z : from.z - bz);
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) {
                t = tx;
                bx += sx;
                tx += tdx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                by += sy;
                ty += tdy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                bz += sz;
                tz += tdz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
            }
            BlockPos pos = new BlockPos(bx, by, bz);
            if (stops(level, pos, fluids)) {
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
            }
        }
    }

    private static boolean stops(Level level, BlockPos pos, boolean fluids) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Without fluids, any block holding a fluid is passed through, waterlogged blocks
        // included; the game's clip with fluids off still hits such a block's outline.
        return fluids || state.getFluidState().isEmpty();
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ax >= ay && ax >= az) {
            return v.x > 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.y > 0 ? Direction.UP : Direction.DOWN;
        }
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    @Override
    public String toString() {
        return type + "#" + id + String.format(Locale.ROOT, "[%.1f %.1f %.1f]", x, y, z);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
