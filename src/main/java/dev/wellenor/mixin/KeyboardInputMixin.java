package dev.wellenor.mixin;

import dev.wellenor.menu.FunClient;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mirrors the sideways component of the local player's movement vector: left and right
 *  are swapped, the keys stay vanilla. */
@Mixin(KeyboardInput.class)
abstract class KeyboardInputMixin extends ClientInput {
    /**
     * At RETURN, vanilla has already built moveVector from the keys, so only the result is
     * flipped. x (sideways) is negated and y (forward) is kept.
     */
    @Inject(method = "tick", at = @At("RETURN"))
    private void wellenor$mirror(CallbackInfo ci) {
        if (FunClient.mirrored()) {
            moveVector = new Vec2(-moveVector.x, moveVector.y);
        }
    }
}
