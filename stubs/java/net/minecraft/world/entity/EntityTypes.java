// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;

/** The entity kinds, each creating an entity of its own class. */
public final class EntityTypes {
    public static final EntityType<Marker> MARKER = of("marker", Marker::new, 0.0F, 0.0F);
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = of("block_display", Display.BlockDisplay::new, 0.0F, 0.0F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = of("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<LargeFireball> FIREBALL = of("fireball", LargeFireball::new, 1.0F, 1.0F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = of("small_fireball", SmallFireball::new, 0.3125F, 0.3125F);
    public static final EntityType<WitherSkull> WITHER_SKULL = of("wither_skull", WitherSkull::new, 0.3125F, 0.3125F);
    public static final EntityType<Arrow> ARROW = of("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = of("firework_rocket", FireworkRocketEntity::new, 0.25F, 0.25F);
    public static final EntityType<ItemEntity> ITEM = of("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = of("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<PrimedTnt> TNT = of("tnt", PrimedTnt::new, 0.98F, 0.98F);
    public static final EntityType<Chicken> CHICKEN = of("chicken", Chicken::new, 0.4F, 0.7F);
    public static final EntityType<Cow> COW = of("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Pig> PIG = of("pig", Pig::new, 0.9F, 0.9F);
    public static final EntityType<Sheep> SHEEP = of("sheep", Sheep::new, 0.9F, 1.3F);
    public static final EntityType<Wolf> WOLF = of("wolf", Wolf::new, 0.6F, 0.85F);
    /**
     * The width is 1.4 here; Minecraft's horse is 1.3964844 wide.
     */
    public static final EntityType<Horse> HORSE = of("horse", Horse::new, 1.4F, 1.6F);
    public static final EntityType<IronGolem> IRON_GOLEM = of("iron_golem", IronGolem::new, 1.4F, 2.7F);
    public static final EntityType<Villager> VILLAGER = of("villager", Villager::new, 0.6F, 1.95F);
    public static final EntityType<Zombie> ZOMBIE = of("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Husk> HUSK = of("husk", Husk::new, 0.6F, 1.95F);
    public static final EntityType<Creeper> CREEPER = of("creeper", Creeper::new, 0.6F, 1.7F);
    /** Players are not made by the type: ServerPlayer and the client's LocalPlayer are built directly. */
    public static final EntityType<Player> PLAYER = new EntityType<>(Identifier.withDefaultNamespace("player"),
            (type, level) -> null, 0.6F, 1.8F, 1.62F);

    private static <T extends Entity> EntityType<T> of(String path, EntityType.EntityFactory<T> factory,
                                                       float width, float height) {
        // Every kind made here gets 0.85 of its height as eye height; Minecraft sets its own eye
        // height for several of these kinds, such as 1.74 for zombies and 1.62 for villagers.
        return new EntityType<>(Identifier.withDefaultNamespace(path), factory, width, height, height * 0.85F);
    }
}
