// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** The player model: head, body, arms and legs. */
public class PlayerModel {
    public final ModelPart head = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();
    public final ModelPart rightLeg = new ModelPart();
    public final ModelPart leftLeg = new ModelPart();

    /** Sets the plain pose: every part straight, scale 1. */
    public void setupAnim(AvatarRenderState state) {
        // Ignores state and only resets; Minecraft's setupAnim poses head, arms and legs from the
        // render state.
        for (ModelPart part : new ModelPart[] {head, body, rightArm, leftArm, rightLeg, leftLeg}) {
            part.resetPose();
        }
    }

    /** Stand-in: the pose as text, for the frame. */
    public String describe() {
        return "head " + head + "; body " + body + "; rightArm " + rightArm + "; leftArm " + leftArm
                + "; rightLeg " + rightLeg + "; leftLeg " + leftLeg;
    }
}
