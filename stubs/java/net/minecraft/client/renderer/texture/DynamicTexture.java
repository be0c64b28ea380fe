// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made from an image in memory (the stand-in draws no pixels). */
public class DynamicTexture extends AbstractTexture {
    /**
     * Ignores both; the game uploads pixels.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
    }
}
