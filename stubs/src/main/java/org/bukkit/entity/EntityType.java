// Stand-in of the Paper API (not the real server): the entity types, each with its interface.
package org.bukkit.entity;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

/**
 * Only twenty types, in an order of its own, so values() and ordinal() differ from the API's enum.
 */
public enum EntityType implements Keyed
{
    PLAYER(Player.class),
    ZOMBIE(Zombie.class),
    HUSK(Husk.class),
    DROWNED(Drowned.class),
    ZOMBIFIED_PIGLIN(PigZombie.class),
    SKELETON(Skeleton.class),
    WITHER_SKELETON(WitherSkeleton.class),
    PIGLIN(Piglin.class),
    PIGLIN_BRUTE(PiglinBrute.class),
    ZOGLIN(Zoglin.class),
    VINDICATOR(Vindicator.class),
    WANDERING_TRADER(WanderingTrader.class),
    HORSE(Horse.class),
    ARROW(Arrow.class),
    TRIDENT(Trident.class),
    WIND_CHARGE(WindCharge.class),
    EVOKER_FANGS(EvokerFangs.class),
    ITEM(Item.class),
    BLOCK_DISPLAY(BlockDisplay.class),
    INTERACTION(Interaction.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass)
    {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass()
    {
        return entityClass;
    }

    public boolean isAlive()
    {
        return LivingEntity.class.isAssignableFrom(entityClass);
    }

    @Override
    public @NotNull NamespacedKey getKey()
    {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
