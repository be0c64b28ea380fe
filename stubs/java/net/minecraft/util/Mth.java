// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double atan2(double y, double x) {
        // Exact here; the game's Mth.atan2 is a table-based approximation, so results may differ
        // slightly.
        return Math.atan2(y, x);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    /** An angle brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Hue, saturation, value in 0..1 to 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        int ri = clamp((int) (r * 255.0F), 0, 255);
        int gi = clamp((int) (g * 255.0F), 0, 255);
        int bi = clamp((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }

    /** As {@link #hsvToRgb} with an alpha in 0..255 on top. */
    public static int hsvToArgb(float hue, float saturation, float value, int alpha) {
        return (alpha & 0xFF) << 24 | hsvToRgb(hue, saturation, value);
    }
}
