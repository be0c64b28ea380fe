/*
 * Wires the mod into the client at startup: saved settings are loaded and the banner and structure
 * lists refreshed, then the menu controller and its renderer are built and hooked to the end of
 * each client tick and to the HUD. The other handlers send client tick starts to FreeCam and
 * plastic-sword hits to FunExtras. Server ticks, server stops, entity loads and block breaks go to
 * TrainerEffects and VeinMiner.
 */
package dev.wellenor;

import dev.wellenor.menu.Banners;
import dev.wellenor.menu.FreeCam;
import dev.wellenor.menu.MenuController;
import dev.wellenor.menu.MenuRenderer;
import dev.wellenor.menu.TrainerSettings;
import dev.wellenor.trainer.FunExtras;
import dev.wellenor.trainer.Structures;
import dev.wellenor.trainer.Trainer;
import dev.wellenor.trainer.TrainerEffects;
import dev.wellenor.trainer.TrainerMenus;
import dev.wellenor.trainer.VeinMiner;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

/**
 * Client entry point.
 */
public final class WelleNorClient implements ClientModInitializer {
    public static final String MOD_ID = "wellenor";

    /** Identifier in this mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Mod version as declared in its metadata, or "?" when unknown. */
    public static final String VERSION = FabricLoader.getInstance()
            .getModContainer(MOD_ID)
            .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
            .orElse("?");

    @Override
    public void onInitializeClient() {
        TrainerSettings.load();
        Banners.refresh();
        Structures.refresh();

        MenuController menu = new MenuController(TrainerMenus.root());
        MenuRenderer renderer = new MenuRenderer(menu);

        // This start-of-tick handler runs ahead of menu::tick, which is registered for the end of
        // the same tick.
        ClientTickEvents.START_CLIENT_TICK.register(FreeCam::blockInputs);
        ClientTickEvents.END_CLIENT_TICK.register(menu::tick);
        // addLast draws the menu after the other HUD layers, so it sits on top.
        HudElementRegistry.addLast(id("menu"), renderer::render);

        // A hit with the plastic sword is cancelled and replaced by the boing effect.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            // The callback fires on both the client and the server side, but only the client-side
            // call is handled, and only while Trainer.available() allows it.
            if (level.isClientSide() && Trainer.available()
                    && FunExtras.isPlasticSword(player.getItemInHand(hand))) {
                FunExtras.boing(entity.getId());
                // FAIL cancels the attack, so the entity takes no normal hit, while PASS leaves
                // the attack to the usual handling.
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        // These server events fire for a server running in this same process, such as a
        // single-player world.
        ServerTickEvents.END_SERVER_TICK.register(TrainerEffects::tick);

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> TrainerEffects.onWorldStopped());

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) ->
                TrainerEffects.onEntityLoaded(entity));

        // Vein Mining: runs once the block has been broken.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, entity) ->
                VeinMiner.onBlockBroken(level, player, pos, state));
    }
}
