package dev.wellenor.mixin;

import dev.wellenor.menu.FreeCam;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands the mouse rotations meant for an entity to {@link FreeCam#takeTurn} while the free
 *  camera is on. */
@Mixin(Entity.class)
abstract class EntityTurnMixin {
    /**
     * At HEAD, a rotation FreeCam consumes never reaches the entity.
     */
    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void wellenor$freeLook(double yaw, double pitch, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not an Entity at compile time.
        if (FreeCam.takeTurn((Entity) (Object) this, yaw, pitch)) ci.cancel();
    }
}
