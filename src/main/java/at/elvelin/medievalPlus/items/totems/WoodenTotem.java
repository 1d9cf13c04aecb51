/*
 * Plain totem variant. It turns off the base class's effect clearing and potion group, so its
 * death protection keeps only the default revive sound. The item is marked uncommon before the
 * shared setup runs.
 */
package at.elvelin.medievalPlus.items.totems;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.jetbrains.annotations.NotNull;

@AutoService(AbstractCustomItemTemplate.class)
public class WoodenTotem extends SpecialTotem implements CustomHead {

    @Override
    protected String totemId() {
        return "wooden";
    }

    @Override
    protected boolean clearStatusEffects() {
        return false;
    }

    @Override
    protected Map<List<PotionEffect>, Float> potionEffectMap() {
        // An empty map means the base configureItem adds no apply-effects entries.
        return Map.of();
    }

    @Override
    public String customHeadTexture() {
        return "7dba10a0726b8b6ffaaec268adc01500dcdc393ad039bed6a43adbc43f712cf4";
    }

    @Override
    public @NotNull Component customName() {
        return Component.text("Wooden Totem");
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Does not trigger any death"),
                Component.text("effect at all")
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setRarity(ItemRarity.UNCOMMON);
        });
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        // The price is 10 to 19 emeralds: the random value in [0,1) is scaled by 10, raised by 10
        // and truncated, e.g. 0.57 gives 15.7, which becomes 15.
        return ItemStack.of(Material.EMERALD, (int)(Math.random() * 10d + 10d));
    }
}
