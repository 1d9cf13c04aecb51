// Stand-in of the Paper API (not the real server): a player's inventory, which is also the player's equipment.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots 0-8 hotbar, 9-35 storage, 36-39 boots to helmet, 40 off hand. */
public final class PlayerInventoryImpl extends InventoryImpl implements PlayerInventory, Equipment
{
    private final HumanEntity owner;
    private int heldSlot;

    public PlayerInventoryImpl(HumanEntity owner)
    {
        super(owner, 41, Component.text("Inventory"));
        this.owner = owner;
    }

    private int index(EquipmentSlot slot)
    {
        return switch (slot)
        {
            case HAND -> heldSlot;
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> throw new IllegalArgumentException("A player has no " + slot + " slot");
        };
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot)
    {
        ItemStack item = getItem(index(slot));
        return item == null ? ItemStack.empty() : item;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item)
    {
        setItem(index(slot), item);
    }

    @Override
    public ItemStack getItemInMainHand()
    {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item)
    {
        setItem(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getItemInOffHand()
    {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item)
    {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public int getHeldItemSlot()
    {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot)
    {
        heldSlot = slot;
    }

    /** A player drops all equipment. */
    @Override
    public float getDropChance(EquipmentSlot slot)
    {
        return 1;
    }

    @Override
    public void setDropChance(EquipmentSlot slot, float chance)
    {
        throw new IllegalArgumentException("Cannot set drop chance for PlayerInventory");
    }

    @Override
    public HumanEntity getHolder()
    {
        return owner;
    }
}
