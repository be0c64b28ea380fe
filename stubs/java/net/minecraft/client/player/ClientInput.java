// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.player;

import net.minecraft.world.phys.Vec2;

/** The player's movement input: x sideways (left positive), y forward. This one stays empty. */
public class ClientInput {
    public Vec2 moveVector = new Vec2(0.0f, 0.0f);

    public void tick() {
    }
}
