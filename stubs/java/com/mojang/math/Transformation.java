// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Translation, left rotation, scale, right rotation (nulls mean none). */
public final class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    /**
     * The rotations are kept but never returned, unlike Minecraft's Transformation, which has
     * getters for them and for the matrix.
     */
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        this.scale = scale == null ? new Vector3f(1.0F) : new Vector3f(scale);
        this.rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }

    public Vector3f getTranslation() {
        return new Vector3f(translation);
    }

    public Vector3f getScale() {
        return new Vector3f(scale);
    }

    @Override
    public String toString() {
        return "Transformation[translation=" + translation + ", scale=" + scale + "]";
    }
}
