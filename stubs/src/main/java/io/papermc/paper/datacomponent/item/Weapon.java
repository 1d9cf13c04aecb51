// Stand-in of the Paper API (not the real server): the weapon component.
package io.papermc.paper.datacomponent.item;

import org.jetbrains.annotations.NotNull;

public interface Weapon
{
    static @NotNull Builder weapon()
    {
        return new standin.Components.WeaponBuilder();
    }

    int itemDamagePerAttack();

    float disableBlockingForSeconds();

    interface Builder
    {
        @NotNull Builder itemDamagePerAttack(int damage);

        @NotNull Builder disableBlockingForSeconds(float seconds);

        @NotNull Weapon build();
    }
}
