package at.elvelin.medievalPlus;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.BlocksAttacks;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Components;
import standin.Items;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J64 to J68 and J70 to J89: a player forges at the smithing table; the result is read back from
 * the table's result slot.
 */
class ForgerySmithingTest extends ServerTest
{
    static final NamespacedKey FORGERY = new NamespacedKey("medievalplus", "applied_forgery");
    Player steve;

    @BeforeEach
    void joinSteve()
    {
        steve = join("Steve");
    }

    PrepareSmithingEvent smith(ItemStack template, ItemStack base)
    {
        return Items.smith(steve, template, base, ItemStack.empty());
    }

    /**
     * The forging template forgeries.<id>. Default and Chain Scythe are forgeries but no item
     * templates, so theirs is read from the server's smithing recipe.
     */
    ItemStack template(String id) throws ReflectiveOperationException
    {
        if (!id.equals("Default.default") && !id.equals("Scythe.chain_scythe"))
            return item("forgeries." + id);
        NamespacedKey key = new NamespacedKey("medievalplus", "forgeries." + id.toLowerCase(Locale.ROOT));
        return Items.recipes().stream().filter(recipe -> recipe instanceof SmithingRecipe smithing && smithing.getKey().equals(key))
            .map(recipe -> ((RecipeChoice.ExactChoice) ((SmithingRecipe) recipe).getTemplate()).getChoices().getFirst())
            .findFirst().orElseThrow();
    }

    /** Forges the template forgeries.<id> onto the base and gives the result. */
    ItemStack forge(String id, ItemStack base) throws ReflectiveOperationException
    {
        return smith(template(id), base).getResult();
    }

    static String plain(Component text)
    {
        return text == null ? null : PlainTextComponentSerializer.plainText().serialize(text);
    }

    static List<String> lore(ItemStack item)
    {
        List<Component> lore = item.getItemMeta().lore();
        return lore == null ? List.of() : lore.stream().map(ForgerySmithingTest::plain).toList();
    }

    /** The item's effective attribute modifiers as "attribute key=amount". */
    static String modifiers(ItemStack item)
    {
        var data = item.getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
        return data == null ? "" : data.modifiers().stream().map(entry -> entry.attribute().key().value() + " "
            + entry.modifier().getKey().getKey() + "=" + String.format(Locale.ROOT, "%.3f", entry.modifier().getAmount()))
            .collect(Collectors.joining(", "));
    }

    static String tool(ItemStack item)
    {
        Tool tool = item.getData(DataComponentTypes.TOOL);
        return tool.rules().stream().map(rule -> ((Components.KeySet<?>) rule.blocks()).tag().value() + "=" + rule.speed())
            .collect(Collectors.joining(", ")) + " per block " + tool.damagePerBlock();
    }

    static String weapon(ItemStack item)
    {
        Weapon weapon = item.getData(DataComponentTypes.WEAPON);
        return weapon.itemDamagePerAttack() + " per hit, disables " + weapon.disableBlockingForSeconds();
    }

    @Test
    void forgesEachForgeryOntoItsBase() throws ReflectiveOperationException
    {
        String[][] rows = {
            {"Sword.dagger", "IRON_SWORD", "Iron Dagger", "attack_damage base_attack_damage=3.000, attack_speed base_attack_speed=-2.000, sweeping_damage_ratio forgeries.sword.dagger=-0.500"},
            {"Sword.greatsword", "DIAMOND_SWORD", "Diamond Greatsword", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.000"},
            {"Sword.katana", "WOODEN_SWORD", "Wooden Katana", "attack_damage base_attack_damage=2.000, attack_speed base_attack_speed=-2.200"},
            {"Sword.longsword", "NETHERITE_SWORD", "Netherite Longsword", "attack_damage base_attack_damage=8.500, attack_speed base_attack_speed=-2.700, sweeping_damage_ratio forgeries.sword.longsword=0.500"},
            {"Sword.saber", "GOLDEN_SWORD", "Golden Saber", "attack_damage base_attack_damage=2.500, attack_speed base_attack_speed=-2.300"},
            {"Axe.battle_axe", "IRON_AXE", "Iron Battle Axe", "attack_damage base_attack_damage=8.250, attack_speed base_attack_speed=-2.900"},
            {"Axe.great_axe", "STONE_AXE", "Stone Great Axe", "attack_damage base_attack_damage=10.500, attack_speed base_attack_speed=-3.600"},
            {"Axe.hand_axe", "COPPER_AXE", "Copper Hand Axe", "attack_damage base_attack_damage=7.250, attack_speed base_attack_speed=-2.800"},
            // -1 - 3 = -4 lies below -3, so a quarter of the gap stays: -3.25
            {"Scythe.large_scythe", "IRON_HOE", "Iron Large Scythe", "attack_damage base_attack_damage=7.500, attack_speed base_attack_speed=-3.250"},
            // netherite: damage + 1, speed kept
            {"Scythe.chain_scythe", "NETHERITE_HOE", "Netherite Chain Scythe", "attack_speed base_attack_speed=-2.500, attack_damage base_attack_damage=6.000"},
            {"Shovel.short_lance", "IRON_SHOVEL", "Iron Short Lance", "attack_damage base_attack_damage=4.500, attack_speed base_attack_speed=-2.600"},
            {"Shovel.lance", "WOODEN_SHOVEL", "Wooden Lance", "attack_damage base_attack_damage=4.500, attack_speed base_attack_speed=-3.000"},
            {"Shovel.heavy_lance", "DIAMOND_SHOVEL", "Diamond Heavy Lance", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.300"},
            {"Pickaxe.great_hammer", "IRON_PICKAXE", "Iron Great Hammer", "attack_damage base_attack_damage=9.000, attack_speed base_attack_speed=-3.400"},
            {"Pickaxe.pick", "NETHERITE_PICKAXE", "Netherite Pick", "attack_damage base_attack_damage=7.500, attack_speed base_attack_speed=-2.700, mining_efficiency base_mining_efficiency=5.000"},
            {"Shield.heavy_shield", "SHIELD", "Heavy Shield", ""},
            {"Shield.spiked_shield", "SHIELD", "Spiked Shield", ""},
            {"Shield.short_shield", "SHIELD", "Short Shield", ""},
            {"Trident.harpoon", "TRIDENT", "Harpoon", "attack_damage base_attack_damage=8.000, attack_speed base_attack_speed=-2.900"},
            {"Trident.hellfork", "TRIDENT", "Hellfork", "attack_damage base_attack_damage=11.500, attack_speed base_attack_speed=-3.400"},
        };
        for (String[] row : rows)
        {
            ItemStack result = forge(row[0], ItemStack.of(Material.valueOf(row[1])));
            assertEquals(Material.valueOf(row[1]), result.getType(), row[0]);
            assertEquals(row[2], plain(result.getItemMeta().itemName()), row[0]);
            assertEquals(row[3], modifiers(result), row[0]);
            assertEquals("forgeries." + row[0], result.getPersistentDataContainer().get(FORGERY, PersistentDataType.STRING));
            assertEquals(List.of("medievalplus:forged_weapons/" + row[0].toLowerCase(Locale.ROOT).replace('.', '/')),
                result.getData(DataComponentTypes.CUSTOM_MODEL_DATA).strings());
        }
    }
}
