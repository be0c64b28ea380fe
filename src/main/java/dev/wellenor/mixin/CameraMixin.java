/*
 * Passes every FOV value the camera computes through Zoom.apply, so the zoom level fades in and
 * out over several frames.
 */
package dev.wellenor.mixin;

import dev.wellenor.menu.Zoom;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hooks the camera FOV computation for {@link Zoom}'s smooth transition. */
@Mixin(Camera.class)
abstract class CameraMixin {
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void wellenor$zoom(float partialTicks, CallbackInfoReturnable<Float> ci) {
        // With x4 held, the factor approaches 0.25, so a computed 70 tends towards 17.5; each call
        // also advances Zoom's frame clock.
        ci.setReturnValue(Zoom.apply(ci.getReturnValueF()));
    }
}
