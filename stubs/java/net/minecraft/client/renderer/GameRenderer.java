// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renders a frame. {@link #render(DeltaTracker)} is the stand-in frame: it calls the camera's
 * fov, bobHurt on a fresh pose stack, the moon, the hands, the player model and the GUI, and keeps
 * what came out in the public "last..." fields.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final FirstPersonHandsAndItemsRenderer handsRenderer = new FirstPersonHandsAndItemsRenderer();
    public final PlayerModel playerModel = new PlayerModel();
    private Identifier postEffectId;
    private int ticks;

    /** Stand-in record of the last frame. */
    public float lastFov;
    public float lastRoll;
    public float lastMoonSize;
    public boolean lastHandsDrawn;
    public GuiGraphicsExtractor lastGui = new GuiGraphicsExtractor();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The post effect shown over the view, null when none. */
    public Identifier spectatedEntityPostEffect() {
        return postEffectId;
    }

    private void setSpectatedEntityPostEffect(Identifier id) {
        this.postEffectId = id;
    }

    public void clearSpectatedEntityPostEffect() {
        this.postEffectId = null;
    }

    /** Hurt tilt and view bobbing: none in the stand-in. */
    public void bobHurt(CameraRenderState camera, PoseStack poseStack) {
    }

    /** Stand-in: counts client ticks (the model's age). */
    public void tick() {
        // Only counts; Minecraft's tick also updates the light texture and item activation.
        ticks++;
    }

    /** Stand-in: one frame (see the class comment). */
    public void render(DeltaTracker delta) {
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        lastFov = mainCamera.calculateFov(partialTick);

        PoseStack poseStack = new PoseStack();
        bobHurt(new CameraRenderState(), poseStack);
        lastRoll = poseStack.rollDegrees();

        skyRenderer.renderMoon(new PoseStack(), 0, 1.0f);
        lastMoonSize = skyRenderer.moonSize;

        handsRenderer.handsDrawn = false;
        if (minecraft.player != null) {
            handsRenderer.submitHandsWithItems(partialTick, poseStack, minecraft.player);
        }
        lastHandsDrawn = handsRenderer.handsDrawn;

        AvatarRenderState avatar = new AvatarRenderState();
        avatar.ageInTicks = ticks + partialTick;
        playerModel.setupAnim(avatar);

        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        minecraft.gui.render(gui, delta);
        lastGui = gui;
    }
}
