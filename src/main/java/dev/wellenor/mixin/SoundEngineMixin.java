package dev.wellenor.mixin;

import dev.wellenor.menu.FunClient;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hooks the sound engine: {@code calculatePitch} passes the pitch through
 *  {@link FunClient#pitch}, and {@code play} lets {@link FunClient#swap} replace the instance. */
@Mixin(SoundEngine.class)
abstract class SoundEngineMixin {
    /**
     * At RETURN, FunClient.pitch receives the pitch vanilla computed, and whatever it returns
     * replaces it.
     */
    @Inject(method = "calculatePitch", at = @At("RETURN"), cancellable = true)
    private void wellenor$highVoice(SoundInstance soundInstance, CallbackInfoReturnable<Float> ci) {
        ci.setReturnValue(FunClient.pitch(ci.getReturnValue()));
    }

    /**
     * Replaces the play argument at HEAD, so the instance returned by swap is the one played from
     * there on.
     */
    @ModifyVariable(method = "play", at = @At("HEAD"), argsOnly = true)
    private SoundInstance wellenor$swap(SoundInstance soundInstance) {
        return FunClient.swap(soundInstance);
    }
}
