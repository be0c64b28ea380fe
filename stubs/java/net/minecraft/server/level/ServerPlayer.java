// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server.level;

import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.Journal;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

/**
 * The player on the server side. Built by the launcher with
 * {@code new ServerPlayer(server, overworld, uuid, name)} and placed with snapTo; a death keeps
 * the last death location. Game mode changes, teleports, opened menus and abilities are
 * journaled.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Sets the game mode (journaled "gamemode") and the abilities that come with it. */
    public boolean setGameMode(GameType mode) {
        if (!gameMode.changeGameModeForPlayer(mode)) {
            return false;
        }
        // Unlike the game, a switch to spectator neither dismounts the player nor releases
        // entities on its shoulders, and no game mode change is sent to a client.
        Abilities abilities = getAbilities();
        boolean creative = mode == GameType.CREATIVE;
        boolean spectator = mode == GameType.SPECTATOR;
        abilities.instabuild = creative;
        abilities.mayfly = creative || spectator;
        abilities.invulnerable = creative || spectator;
        abilities.flying = spectator || (creative && abilities.flying);
        abilities.mayBuild = mode == GameType.SURVIVAL || creative;
        Journal.event("gamemode", getName().getString() + " " + mode.name().toLowerCase(Locale.ROOT));
        onUpdateAbilities();
        return true;
    }

    /** Death keeps where it happened as the last death location, then is journaled. */
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        lastDeathLocation = Optional.of(GlobalPos.of(level().dimension(), blockPosition()));
        super.die(source);
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    /** Opens the provider's menu: held in containerMenu and journaled ("menu <title> <menu type>"). */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        // Unlike the game, an open menu is not closed first here; the new menu simply replaces
        // containerMenu.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        Journal.event("menu", provider.getDisplayName().getString() + " " + menu.getType());
        return OptionalInt.of(containerCounter);
    }
}
