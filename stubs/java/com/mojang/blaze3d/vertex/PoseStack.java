// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of 3D transforms. It keeps the rotations applied, so the frame can read the view roll. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();
    /** Every rotation applied to this stack, multiplied together (stand-in record). */
    private final Quaternionf rotation = new Quaternionf();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void pushPose() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void mulPose(Quaternionf q) {
        stack.peek().rotate(q);
        rotation.mul(q);
    }

    public void rotateAround(Quaternionf q, float x, float y, float z) {
        stack.peek().rotateAround(q, x, y, z);
        rotation.mul(q);
    }

    /** The current transform. */
    public Matrix4f pose() {
        return stack.peek();
    }

    /** Stand-in: the product of the rotations applied. */
    public Quaternionf rotation() {
        return new Quaternionf(rotation);
    }

    /** Stand-in: the roll (rotation around Z) applied, in degrees. */
    public float rollDegrees() {
        Vector3f angles = rotation.getEulerAnglesZYX(new Vector3f());
        return (float) Math.toDegrees(angles.z);
    }
}
