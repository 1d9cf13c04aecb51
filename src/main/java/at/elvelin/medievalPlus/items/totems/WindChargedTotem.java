/*
 * Totem variant that, on top of the shared death protection, sets off a grid of wind charge
 * explosions when its holder is revived. configureItem marks the item epic before the base setup
 * runs, and the revive sound is overridden to the breeze wind burst. The class is also a listener:
 * onTotemUse finds the hand holding a death-protection item, asks the item registry for that
 * item's template and calls triggerWindCharge only when the template is this type.
 */
package at.elvelin.medievalPlus.items.totems;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(AbstractCustomItemTemplate.class)
public class WindChargedTotem extends SpecialTotem implements CustomHead, Listener {

    @Override
    protected String totemId() {
        return "wind_charged";
    }

    @Override
    public String customHeadTexture() {
        return "6411a89ed5f3c8361d14dd6a013c6787ef62bba1036cfbab66b3082ed03afeb9";
    }

    @Override
    public @NotNull Component customName() {
        return Component.text("Wind Charged Totem of Undying", TextColor.color(0xd3d3d3));
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Triggers a huge wind charge"),
                Component.text("explosion on activation")
        );
    }

    @Override
    protected Sound reviveSound() {
        return Sound.ENTITY_BREEZE_WIND_BURST;
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setRarity(ItemRarity.EPIC);
        });
        // Rarity is set first, then the base class adds death protection and the single stack
        // size.
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        return ItemStack.of(Material.BREEZE_ROD, 4);
    }

    /**
     * HIGHEST priority runs after lower-priority handlers, and a resurrection they cancelled is
     * skipped, so charges only fire when the revive goes ahead.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTotemUse(EntityResurrectEvent event) {
        if (event.isCancelled()) return;
        LivingEntity entity = event.getEntity();
        EntityEquipment equipment = entity.getEquipment();
        if(equipment == null)
            return;

        // The main hand is checked first. If it holds any death-protection item, that item decides
        // and the off hand is ignored, even when only the off hand holds this totem.
        ItemStack mainHand = equipment.getItemInMainHand();
        if(mainHand.hasData(DataComponentTypes.DEATH_PROTECTION)) {
            if(CustomItemRegistry.getInstance().getTemplateFromItem(mainHand) instanceof WindChargedTotem) {
                triggerWindCharge(entity);
            }
            return;
        }

        ItemStack offHand = equipment.getItemInOffHand();
        if(offHand.hasData(DataComponentTypes.DEATH_PROTECTION)) {
            if(CustomItemRegistry.getInstance().getTemplateFromItem(offHand) instanceof WindChargedTotem) {
                triggerWindCharge(entity);
            }
        }
    }

    private void triggerWindCharge(LivingEntity livingEntity) {

        // Offsets from -1 to 1 on x and z give a 3×3 grid of nine charges around the entity,
        // raised 0.1 blocks. Each charge is exploded inside the spawn callback, with the revived
        // entity set as its shooter.
        for (int x = -1; x < 2; x++) {
            for (int z = -1; z < 2; z++) {
                livingEntity.getWorld().spawn(livingEntity.getLocation().clone().add(x, 0.1, z), WindCharge.class, charge -> {
                    charge.setShooter(livingEntity);
                    charge.explode();
                });
            }
        }
    }

}
