/*
 * Tools that act on the item in the player's main hand: they enchant it, make it unbreakable, fill
 * its stack, or put a copy into the inventory. Each public method passes its work to
 * Trainer.onServer and then to withHeldItem, so the stack is changed in place on the server, and a
 * notice reports the result.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;

/** Outils sur l'objet tenu en main : enchantement, incassable, stack, duplication. */
public final class ItemTools {
    private ItemTools() {
    }

    /**
     * Runs the action only when the main-hand stack is not empty. The action gets the live stack,
     * so its changes apply to the held item itself.
     */
    private static void withHeldItem(Consumer<ItemStack> action, ServerPlayer player) {
        var stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            Notice.show("Prends un objet en main");
            return;
        }
        action.accept(stack);
    }

    /** Niveau max (0) ou niveau donné appliqué à tous les enchantements compatibles, hors malédictions. */
    public static void enchantHeld(int forcedLevel) {
        Trainer.onServer(player -> withHeldItem(stack -> {
            var enchantments = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            // The count is the number of non-curse enchantments that can apply to this item, and
            // each one is added during the same pass. With forcedLevel 0 or below, each
            // enchantment gets its own maximum level; with forcedLevel 3, every one gets level 3.
            long applied = enchantments.listElements()
                    .filter(ref -> !ref.is(EnchantmentTags.CURSE))
                    .filter(ref -> ref.value().canEnchant(stack))
                    .peek(ref -> stack.enchant(ref,
                            forcedLevel > 0 ? forcedLevel : ref.value().getMaxLevel()))
                    .count();
            // A count of zero means no enchantment matched, so the item is reported as not
            // enchantable.
            Notice.show(applied == 0 ? "Cet objet n'est pas enchantable"
                    : "%d enchantement(s) appliqué(s)", applied);
        }, player));
    }

    public static void makeHeldUnbreakable() {
        Trainer.onServer(player -> withHeldItem(stack -> {
            stack.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
            Notice.show("Objet incassable");
        }, player));
    }

    public static void fillHeldStack() {
        Trainer.onServer(player -> withHeldItem(stack -> {
            stack.setCount(stack.getMaxStackSize());
            Notice.show("Pile remplie");
        }, player));
    }

    public static void duplicateHeld() {
        Trainer.onServer(player -> withHeldItem(stack -> {
            // The inventory receives a copy, so the held stack stays as it was. A false result
            // from add is reported as a full inventory.
            boolean added = player.getInventory().add(stack.copy());
            Notice.show(added ? "Objet dupliqué" : "Inventaire plein");
        }, player));
    }
}
