/*
 * Skips drawing the first-person hands and held items while FreeCam reports that it is active.
 */
package dev.wellenor.mixin;

import dev.wellenor.menu.FreeCam;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the first-person hands while {@link FreeCam} is active. */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
abstract class HandsMixin {
    @Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void wellenor$noHands(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method body, including the items drawn with the
        // hands.
        if (FreeCam.active()) ci.cancel();
    }
}
