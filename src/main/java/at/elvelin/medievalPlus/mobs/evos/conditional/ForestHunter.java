/*
 * Turns a skeleton into a forest variant with grey leather chestplate and leggings and a wooden
 * totem in the off hand. It qualifies only in biomes whose key contains "forest". When a
 * WoodenTotem template is registered, its item is also placed in the boots slot with a guaranteed
 * drop. As an item source it reports the ids of every registered WoodenTotem template.
 */
package at.elvelin.medievalPlus.mobs.evos.conditional;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.CustomItemTemplate;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.totems.WoodenTotem;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class ForestHunter implements ConditionalEvo<Skeleton>, ItemSource {

    @Override
    public String id() {
        return "forest_hunter";
    }

    @Override
    public @NotNull Class<Skeleton> entityClazz() {
        return Skeleton.class;
    }

    @Override
    public @NotNull Skeleton configureMob(Skeleton mob) {
        mob = ConditionalEvo.super.configureMob(mob);

        EntityEquipment equipment = mob.getEquipment();

        // set wooden totem
        CustomItemTemplate woodenTotem = CustomItemRegistry.getInstance().getAllTemplates().stream()
            .filter(template -> template instanceof WoodenTotem)
            .findFirst()
            .orElse(null);
        // Without a registered WoodenTotem, the off hand gets a vanilla totem of undying instead.
        equipment.setItemInOffHand(woodenTotem == null ? ItemStack.of(Material.TOTEM_OF_UNDYING) : woodenTotem.getItem());

        // set chestplate
        equipment.setChestplate(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_CHESTPLATE), Color.GRAY));

        // set leggings
        equipment.setLeggings(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_LEGGINGS), Color.GRAY));

        // set boots
        if (woodenTotem != null) {
            // The boots slot holds the totem item, not boots, and is filled only when the template
            // exists. With drop chance 1.0 it always drops on death. The off-hand totem keeps the
            // default drop chance.
            equipment.setBoots(woodenTotem.getItem());
            equipment.setBootsDropChance(1.0f);
        }

        return mob;
    }

    @Override
    public @NotNull Predicate<Skeleton> condition() {
        // Tests the biome at the skeleton's feet by substring. Values such as "forest",
        // "birch_forest" or "dark_forest" all match, while names without "forest" do not.
        return skeleton -> skeleton.getLocation().getBlock().getBiome().key().value().contains("forest");
    }

    @Override
    public double defaultSpawnChance() {
        // Shown in lore as "10.0% spawn chance".
        return 0.10;
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
            Component.text("A mighty hunter of the forest carrying"),
            Component.text("a wooden totem."));
    }

    @Override
    public @NotNull Component loreCondition() {
        // Lore reads "in any forest", matching the substring test in the condition.
        return Component.text("in any ", NamedTextColor.GRAY).append(
            Component.text("forest", NamedTextColor.DARK_GREEN));
    }

    @Override
    public List<String> sourceItemIds() {
        // Collects the id of every WoodenTotem template, not just the first. The result is empty
        // when none is registered, unlike configureMob, which uses only the first one found.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
            .filter(template -> template instanceof WoodenTotem)
            .map(AbstractCustomItemTemplate::id)
            .toList();
    }

    @Override
    public String headURL() {
        return "5da045fb525f71fe19925f146585b31e52ede92529baa636775e85f400aefeab";
    }

    @Override
    public Component customName() {
        return Component.text("Forest Hunter", TextColor.color(0x478645));
    }
}
