// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.player;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.world.phys.Vec2;

/** Movement input read from the movement key mappings. */
public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    private static float axis(KeyMapping positive, KeyMapping negative) {
        return (positive.isDown() ? 1.0f : 0.0f) - (negative.isDown() ? 1.0f : 0.0f);
    }

    @Override
    public void tick() {
        float sideways = axis(options.keyLeft, options.keyRight);
        float forward = axis(options.keyUp, options.keyDown);
        // Only movement; Minecraft's KeyboardInput also records jump, sneak and sprint.
        moveVector = new Vec2(sideways, forward);
    }
}
