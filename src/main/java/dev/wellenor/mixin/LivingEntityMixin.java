/*
 * Makes isPickable return false for entities that FunExtras counts as costumes, and leaves vanilla
 * behavior for all others.
 */
package dev.wellenor.mixin;

import dev.wellenor.trainer.FunExtras;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes the {@link FunExtras} costumes not pickable. */
@Mixin(LivingEntity.class)
abstract class LivingEntityMixin {
    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void wellenor$costume(CallbackInfoReturnable<Boolean> ci) {
        // The double cast is needed because the mixin class is not a LivingEntity at compile time.
        if (FunExtras.isCostume((LivingEntity) (Object) this)) ci.setReturnValue(false);
    }
}
