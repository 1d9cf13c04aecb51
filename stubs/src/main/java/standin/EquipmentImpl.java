// Stand-in of the Paper API (not the real server): a mob's equipment with its drop chances.
package standin;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import java.util.EnumMap;
import java.util.Map;

/** Slots hold copies and never give null; each drop chance starts at the game's 0.085. */
public final class EquipmentImpl implements Equipment
{
    private final LivingEntity owner;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    public EquipmentImpl(LivingEntity owner)
    {
        this.owner = owner;
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot)
    {
        ItemStack item = items.get(slot);
        return item == null ? ItemStack.empty() : item.clone();
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item)
    {
        if (item == null || item.isEmpty())
            items.remove(slot);
        else
            items.put(slot, item.clone());
    }

    @Override
    public float getDropChance(EquipmentSlot slot)
    {
        return dropChances.getOrDefault(slot, 0.085f);
    }

    @Override
    public void setDropChance(EquipmentSlot slot, float chance)
    {
        dropChances.put(slot, chance);
    }

    @Override
    public LivingEntity getHolder()
    {
        return owner;
    }
}
