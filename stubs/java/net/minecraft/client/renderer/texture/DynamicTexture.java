// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made from an image in memory. */
public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public String label() {
        return label.get();
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
