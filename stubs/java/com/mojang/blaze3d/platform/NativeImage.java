// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.blaze3d.platform;

/** An image in memory: ARGB pixels. */
public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        // clear is ignored and pixels always start at 0, unlike Minecraft's native buffer.
        this.pixels = new int[width * height];
    }

    public void setPixel(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("pixel out of the image: " + x + "," + y);
        }
        pixels[y * width + x] = argb;
    }
}
