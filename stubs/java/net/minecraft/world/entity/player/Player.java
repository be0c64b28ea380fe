// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.Journal;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: name, inventory (hands and armour live there), ender chest, abilities, food and
 * experience levels. Built directly by ServerPlayer and by the client's LocalPlayer.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public int experienceLevel;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityTypes.PLAYER, level);
        setUUID(uuid);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Journals the abilities as they now are ("ability"). */
    public void onUpdateAbilities() {
        Journal.event("ability", getName().getString() + " " + abilities);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        Journal.event("experience", getName().getString() + " level " + experienceLevel);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only the abilities flag decides; Minecraft also lets through damage that bypasses
        // invulnerability and applies the drowning, fall, fire and freeze game rules.
        return abilities.invulnerable;
    }

    /** A player's death is journaled; the player is not removed. */
    @Override
    public void die(DamageSource source) {
        Journal.event("death", getName().getString() + " " + source);
    }

    /** Hands and armour are inventory slots: main hand the selected one, armour 36-39, off hand 40. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int index = slotIndex(slot);
        return index < 0 ? super.getItemBySlot(slot) : inventory.getItem(index);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int index = slotIndex(slot);
        if (index < 0) {
            super.setItemSlot(slot, stack);
        } else {
            inventory.setItem(index, stack);
        }
    }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedSlot();
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            default -> -1;
        };
    }
}
