// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.player;

/** What a player may do: plain fields and speeds. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;

    public float getFlyingSpeed() {
        return flyingSpeed;
    }

    public void setFlyingSpeed(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }

    @Override
    public String toString() {
        return "invulnerable=" + invulnerable + " mayfly=" + mayfly + " flying=" + flying
                + " instabuild=" + instabuild + " flyspeed=" + flyingSpeed;
    }
}
