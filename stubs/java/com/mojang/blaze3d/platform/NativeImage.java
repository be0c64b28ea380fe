// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.blaze3d.platform;

/** An image in memory: ARGB pixels. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPixel(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("pixel out of the image: " + x + "," + y);
        }
        pixels[y * width + x] = argb;
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    @Override
    public void close() {
        pixels = new int[0];
    }
}
