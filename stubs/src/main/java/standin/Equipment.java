// Stand-in of the Paper API (not the real server): the named equipment accessors, by slot.
package standin;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Routes the named hand and armour getters, setters and drop-chance setters to the slot-keyed
 * getItem, setItem and setDropChance, so each named accessor acts exactly as the call for its
 * slot.
 */
interface Equipment extends EntityEquipment
{
    @Override
    default ItemStack getItemInMainHand()
    {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    default void setItemInMainHand(ItemStack item)
    {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    default ItemStack getItemInOffHand()
    {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @Override
    default void setItemInOffHand(ItemStack item)
    {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    default ItemStack getHelmet()
    {
        return getItem(EquipmentSlot.HEAD);
    }

    @Override
    default void setHelmet(ItemStack item)
    {
        setItem(EquipmentSlot.HEAD, item);
    }

    @Override
    default ItemStack getChestplate()
    {
        return getItem(EquipmentSlot.CHEST);
    }

    @Override
    default void setChestplate(ItemStack item)
    {
        setItem(EquipmentSlot.CHEST, item);
    }

    @Override
    default ItemStack getLeggings()
    {
        return getItem(EquipmentSlot.LEGS);
    }

    @Override
    default void setLeggings(ItemStack item)
    {
        setItem(EquipmentSlot.LEGS, item);
    }

    @Override
    default ItemStack getBoots()
    {
        return getItem(EquipmentSlot.FEET);
    }

    @Override
    default void setBoots(ItemStack item)
    {
        setItem(EquipmentSlot.FEET, item);
    }

    @Override
    default void setItemInMainHandDropChance(float chance)
    {
        setDropChance(EquipmentSlot.HAND, chance);
    }

    @Override
    default void setItemInOffHandDropChance(float chance)
    {
        setDropChance(EquipmentSlot.OFF_HAND, chance);
    }

    @Override
    default void setHelmetDropChance(float chance)
    {
        setDropChance(EquipmentSlot.HEAD, chance);
    }

    @Override
    default void setChestplateDropChance(float chance)
    {
        setDropChance(EquipmentSlot.CHEST, chance);
    }

    @Override
    default void setLeggingsDropChance(float chance)
    {
        setDropChance(EquipmentSlot.LEGS, chance);
    }

    @Override
    default void setBootsDropChance(float chance)
    {
        setDropChance(EquipmentSlot.FEET, chance);
    }
}
