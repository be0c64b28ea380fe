// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The client's copy of the player (same UUID as the server player). Position, rotation and
 * velocity are the plain fields of Entity; the frame copies them to and from the server player.
 */
public class LocalPlayer extends Player {
    /** The movement input: keyboard by default, replaced by an empty input while the camera flies. */
    public ClientInput input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.input = new KeyboardInput(minecraft.options);
    }
}
