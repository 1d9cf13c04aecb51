// Stand-in of the Paper API (not the real server): a kind of damage, canonical per vanilla key.
package org.bukkit.damage;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

public interface DamageType extends Keyed
{
    DamageType GENERIC = standin.Damage.type("generic");
    DamageType PLAYER_ATTACK = standin.Damage.type("player_attack");
    DamageType MOB_ATTACK = standin.Damage.type("mob_attack");

    @Override
    @NotNull NamespacedKey getKey();
}
