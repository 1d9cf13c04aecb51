// Stand-in of the Paper API (not the real server): a held or worn item of an entity changed.
package io.papermc.paper.event.entity;

import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Paper's event declares its own static handler list, but this class declares none.
 */
public class EntityEquipmentChangedEvent extends EntityEvent
{
    private final Map<EquipmentSlot, EquipmentChange> equipmentChanges;

    public EntityEquipmentChangedEvent(@NotNull LivingEntity entity, @NotNull Map<EquipmentSlot, EquipmentChange> equipmentChanges)
    {
        super(entity);
        this.equipmentChanges = equipmentChanges;
    }

    @Override
    public @NotNull LivingEntity getEntity()
    {
        return (LivingEntity) entity;
    }

    public @NotNull Map<EquipmentSlot, EquipmentChange> getEquipmentChanges()
    {
        return equipmentChanges;
    }

    public interface EquipmentChange
    {
        @NotNull ItemStack oldItem();

        @NotNull ItemStack newItem();
    }
}
