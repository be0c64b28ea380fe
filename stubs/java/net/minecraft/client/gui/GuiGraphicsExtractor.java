// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.resources.Identifier;

/**
 * Collects what is drawn this frame: text, fills, gradients, textured quads. Coordinates pass
 * through {@link #pose()}. The frame reads {@link #ops()}.
 */
public class GuiGraphicsExtractor {
    /**
     * Fixed here; Minecraft derives the GUI size from the window and GUI scale.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    /**
     * Stand-in: one drawing. kind is "text", "fill", "gradient" or "blit"; x0..y1 are GUI
     * coordinates after the pose (text: x0,y0 its left top, x1,y1 its right bottom); scale is the
     * pose's horizontal scale; text is the string drawn or the texture id.
     */
    public record Op(String kind, String text, int x0, int y0, int x1, int y1, int color, int color2, float scale) {
        @Override
        public String toString() {
            return switch (kind) {
                case "text" -> String.format("text \"%s\" at %d,%d color %08X%s", text, x0, y0, color,
                        scale == 1.0f ? "" : " scale " + scale);
                case "gradient" -> String.format("gradient %d,%d..%d,%d %08X->%08X", x0, y0, x1, y1, color, color2);
                case "blit" -> String.format("blit %s %d,%d..%d,%d", text, x0, y0, x1, y1);
                default -> String.format("fill %d,%d..%d,%d %08X", x0, y0, x1, y1, color);
            };
        }
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Op> ops = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return GUI_WIDTH;
    }

    public int guiHeight() {
        return GUI_HEIGHT;
    }

    public void text(Font font, String text, int x, int y, int argb) {
        Vector2f a = at(x, y);
        Vector2f b = at(x + font.width(text), y + font.lineHeight);
        ops.add(new Op("text", text, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), argb, 0, scale()));
    }

    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb);
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        box("fill", null, x0, y0, x1, y1, argb, 0);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int topArgb, int bottomArgb) {
        box("gradient", null, x0, y0, x1, y1, topArgb, bottomArgb);
    }

    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        // u0..v1 are ignored and only the texture id and corners are kept, unlike Minecraft, which
        // samples that part of the texture.
        box("blit", String.valueOf(texture), x0, y0, x1, y1, 0, 0);
    }

    private void box(String kind, String text, int x0, int y0, int x1, int y1, int c1, int c2) {
        Vector2f a = at(x0, y0);
        Vector2f b = at(x1, y1);
        ops.add(new Op(kind, text, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), c1, c2, scale()));
    }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f());
    }

    private float scale() {
        return pose.m00();
    }

    /** Stand-in: everything drawn so far, in order. */
    public List<Op> ops() {
        return List.copyOf(ops);
    }
}
