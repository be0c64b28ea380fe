/*
 * Gives callers access to GameRenderer's private setSpectatedEntityPostEffect, so they can set a
 * post effect by identifier.
 */
package dev.wellenor.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes GameRenderer's private post-effect setter. */
@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
	/**
	 * The name must match the target method in GameRenderer.
	 */
	@Invoker("setSpectatedEntityPostEffect")
	void wellenor$setPostEffect(Identifier identifier);
}
