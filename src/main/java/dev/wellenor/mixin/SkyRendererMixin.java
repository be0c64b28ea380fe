package dev.wellenor.mixin;

import dev.wellenor.menu.FunClient;

import net.minecraft.client.renderer.SkyRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Replaces the moon size constant 20.0f in {@code renderMoon} with
 *  {@link FunClient#moonSize(float)}. */
@Mixin(SkyRenderer.class)
abstract class SkyRendererMixin {
	/**
	 * Every 20.0f float constant in renderMoon goes through moonSize, which receives 20.0f as its
	 * argument.
	 */
	@ModifyConstant(method = "renderMoon", constant = @Constant(floatValue = 20.0f))
	private float wellenor$hugeMoon(float value) {
		return FunClient.moonSize(value);
	}
}
