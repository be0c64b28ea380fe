/*
 * Runs after vanilla has posed the player model and overwrites selected part angles and scales.
 * While dancing is on, it drives the arms, legs, body and head from the render state's age. Any
 * head scale other than 1 is then applied to the head.
 */
package dev.wellenor.mixin;

import dev.wellenor.menu.FunClient;
import dev.wellenor.trainer.Fun;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Animates the player model after vanilla setup: a dance pose while dancing is on, and
 *  the head scaled by {@link Fun#headScale()}. */
@Mixin(PlayerModel.class)
abstract class PlayerModelMixin {
    /**
     * Injecting at RETURN means these values replace the angles vanilla just set, instead of being
     * overwritten by them.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("RETURN"))
    private void wellenor$bigHead(AvatarRenderState state, CallbackInfo ci) {
        PlayerModel model = (PlayerModel) (Object) this;
        if (FunClient.dancing()) {
            // Advances 0.45 radians per tick, so one swing cycle lasts about 14 ticks.
            float beat = state.ageInTicks * 0.45f;
            // Adding π raises both arms overhead; the opposite signs make them swing up to 0.9
            // radians out of phase with each other.
            model.rightArm.xRot = (float) Math.PI + (float) Math.sin(beat) * 0.9f;
            model.leftArm.xRot = (float) Math.PI - (float) Math.sin(beat) * 0.9f;
            // The cosine keeps the sideways sway a quarter cycle behind the forward swing, between
            // -0.1 and 0.7 radians.
            model.rightArm.zRot = 0.3f + (float) Math.cos(beat) * 0.4f;
            model.leftArm.zRot = -0.3f - (float) Math.cos(beat) * 0.4f;
            model.rightLeg.zRot = 0.25f * (float) Math.sin(beat);
            model.leftLeg.zRot = 0.25f * (float) Math.sin(beat);
            model.body.zRot = 0.12f * (float) Math.sin(beat);
            // Doubling the beat makes the head wobble twice per arm cycle.
            model.head.zRot = 0.3f * (float) Math.sin(beat * 2.0f);
        }
        float scale = Fun.headScale();
        // A scale of 1 leaves the three head scale fields untouched.
        if (scale != 1.0f) {
            ModelPart head = model.head;
            head.xScale = scale;
            head.yScale = scale;
            head.zScale = scale;
        }
    }
}
