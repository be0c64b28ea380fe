// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.Journal;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A living entity: health, effects, attributes (modifiers by id), equipment. Effects added or
 * removed, damage and deaths are journaled.
 */
public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float yBodyRot;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    // --- health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /** Whether damage is refused (players with invulnerable abilities). */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Always false in this stub; Minecraft checks the invulnerable flag and damage-type
        // immunities.
        return false;
    }

    /** Takes the damage off the health, journaled; at zero health the entity dies. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The full amount comes off the health: no armor, resistance or hurt cooldown applies,
        // unlike Minecraft.
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        setHealth(health - amount);
        Journal.event("hurt", getType() + " " + String.format(Locale.ROOT, "%.1f", amount) + " " + source);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Death is journaled; a non-player is then removed (KILLED). */
    public void die(DamageSource source) {
        // Removal follows at once; Minecraft drops loot and removes the entity only after its
        // death animation.
        Journal.event("death", getType() + " " + source);
        remove(RemovalReason.KILLED);
    }

    /** The mixin target: living entities that are alive can be picked. */
    @Override
    public boolean isPickable() {
        return isAlive();
    }

    // --- effects

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // Any existing instance of the effect is replaced, and true is always returned; Minecraft
        // keeps the stronger or longer effect and refuses effects the entity cannot take.
        MobEffectInstance old = effects.put(instance.getEffect(), instance);
        if (old == null || old.getAmplifier() != instance.getAmplifier()) {
            Journal.event("effect", getType() + " add " + idOf(instance.getEffect()) + " " + instance.getAmplifier()
                    + " " + instance.getDuration());
        }
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effects.remove(effect) != null) {
            Journal.event("effect", getType() + " remove " + idOf(effect));
            return true;
        }
        return false;
    }

    public boolean removeAllEffects() {
        if (effects.isEmpty()) {
            return false;
        }
        effects.clear();
        Journal.event("effect", getType() + " clear");
        return true;
    }

    @Override
    public boolean isCurrentlyGlowing() {
        return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING);
    }

    @Override
    public boolean isInvisible() {
        return super.isInvisible() || hasEffect(MobEffects.INVISIBILITY);
    }

    static String idOf(Holder<?> holder) {
        return holder instanceof Holder.Reference<?> ref ? ref.key().identifier().toString() : String.valueOf(holder);
    }

    // --- attributes

    /** The entity's instance of the attribute (every attribute is present, at its default value). */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any attribute is created on demand; Minecraft returns null for an attribute the entity's
        // kind does not have.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, getType().toString()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    // --- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    // --- rotation

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // --- the tick

    /** Entity's tick, then the effects count down; the ones that run out are removed (journaled). */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(instance -> {
            if (instance.tickDown()) {
                return false;
            }
            Journal.event("effect", getType() + " expire " + idOf(instance.getEffect()));
            return true;
        });
    }
}
