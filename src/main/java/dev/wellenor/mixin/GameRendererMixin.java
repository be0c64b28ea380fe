/*
 * Tilts the view in bobHurt by the angle FunClient.roll returns, turning degrees into a Z-axis
 * rotation.
 */
package dev.wellenor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.wellenor.menu.FunClient;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Rolls the first-person view around Z by {@link FunClient#roll()} degrees, applied at the
 *  start of {@code bobHurt}. */
@Mixin(GameRenderer.class)
abstract class GameRendererMixin {
    /**
     * At HEAD, the rotation is applied to the pose stack before bobHurt adds its own transforms.
     */
    @Inject(method = "bobHurt", at = @At("HEAD"))
    private void wellenor$tilt(CameraRenderState camera, PoseStack poseStack, CallbackInfo ci) {
        float roll = FunClient.roll();
        // A roll of exactly zero adds no rotation at all.
        if (roll != 0.0f) {
            // Rotates about the origin; a roll of 90 becomes about 1.571 radians.
            poseStack.rotateAround(new Quaternionf().rotationZ((float) Math.toRadians(roll)), 0.0f, 0.0f, 0.0f);
        }
    }
}
