// Stand-in of the Paper API (not the real server): the default data components of each item type.
package standin;

import io.papermc.paper.datacomponent.item.ItemAttributeModifiers;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.consumable.ConsumeEffect;
import io.papermc.paper.registry.RegistryKey;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.util.TriState;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Prototypes
{
    private static final List<String> TIERS = List.of("WOODEN", "STONE", "COPPER", "IRON", "GOLDEN", "DIAMOND", "NETHERITE");
    private static final int[] TOOL_DURABILITY = {59, 131, 190, 250, 32, 1561, 2031};
    private static final float[] MINING_SPEED = {2, 4, 5, 6, 12, 8, 9};
    /** Per tool kind: base attack damage and attack speed modifier amounts per tier. */
    private static final Map<String, double[][]> WEAPON_STATS = Map.of(
        "SWORD", new double[][] {{3, 4, 4, 5, 3, 6, 7}, {-2.4, -2.4, -2.4, -2.4, -2.4, -2.4, -2.4}},
        "AXE", new double[][] {{6, 8, 8, 8, 6, 8, 9}, {-3.2, -3.2, -3.2, -3.1, -3, -3, -3}},
        "PICKAXE", new double[][] {{1, 2, 2, 3, 1, 4, 5}, {-2.8, -2.8, -2.8, -2.8, -2.8, -2.8, -2.8}},
        "SHOVEL", new double[][] {{1.5, 2.5, 2.5, 3.5, 1.5, 4.5, 5.5}, {-3, -3, -3, -3, -3, -3, -3}},
        "HOE", new double[][] {{0, 0, 0, 0, 0, 0, 0}, {-3, -2, -2, -1, -3, 0, 0}});
    private static final List<String> ARMOR_TIERS = List.of("LEATHER", "CHAINMAIL", "IRON", "GOLDEN", "DIAMOND", "NETHERITE");
    private static final int[] ARMOR_DURABILITY = {5, 15, 15, 7, 33, 37};
    private static final Map<String, Integer> PIECES = Map.of("HELMET", 11, "CHESTPLATE", 16, "LEGGINGS", 15, "BOOTS", 13);
    private static final Map<String, EquipmentSlot> PIECE_SLOTS = Map.of("HELMET", EquipmentSlot.HEAD,
        "CHESTPLATE", EquipmentSlot.CHEST, "LEGGINGS", EquipmentSlot.LEGS, "BOOTS", EquipmentSlot.FEET);
    private static final Map<String, Integer> OTHER_DURABILITY = Map.of("TRIDENT", 250, "BOW", 384, "CROSSBOW", 465,
        "SHIELD", 336, "SHEARS", 238, "FISHING_ROD", 64, "IRON_SPEAR", 250);
    private static final Map<Material, Map<String, Object>> CACHE = new EnumMap<>(Material.class);

    private Prototypes()
    {
    }

    static boolean isArmor(String name)
    {
        return PIECES.containsKey(name.substring(name.lastIndexOf('_') + 1)) && !name.startsWith("TURTLE");
    }

    static Object get(Material type, String component)
    {
        return CACHE.computeIfAbsent(type, Prototypes::build).get(component);
    }

    static int maxStackSize(Material type)
    {
        return get(type, "max_damage") != null || get(type, "death_protection") != null || type.name().endsWith("BUNDLE") ? 1 : 64;
    }

    private static Map<String, Object> build(Material type)
    {
        Map<String, Object> components = new HashMap<>();
        String name = type.name();
        int split = name.lastIndexOf('_');
        String kind = name.substring(split + 1);
        int tier = split < 0 ? -1 : TIERS.indexOf(name.substring(0, split));
        if (tier >= 0 && WEAPON_STATS.containsKey(kind))
        {
            components.put("max_damage", TOOL_DURABILITY[tier]);
            components.put("attribute_modifiers", weaponModifiers(WEAPON_STATS.get(kind)[0][tier], WEAPON_STATS.get(kind)[1][tier]));
            boolean axe = kind.equals("AXE");
            components.put("weapon", new Components.WeaponImpl(kind.equals("SWORD") ? 1 : 2, axe ? 5 : 0));
            if (!kind.equals("SWORD"))
                components.put("tool", new Components.ToolImpl(List.of(
                    Tool.rule(tag("incorrect_for_" + TIERS.get(tier).replace("EN", "").toLowerCase() + "_tool"), null, TriState.FALSE),
                    Tool.rule(tag("mineable/" + kind.toLowerCase()), MINING_SPEED[tier], TriState.TRUE)), 1));
        }
        int armorTier = split < 0 ? -1 : ARMOR_TIERS.indexOf(name.substring(0, split));
        if (isArmor(name) && armorTier >= 0)
        {
            components.put("max_damage", ARMOR_DURABILITY[armorTier] * PIECES.get(kind));
            components.put("equippable", new Components.Wearable(PIECE_SLOTS.get(kind)));
        }
        if (OTHER_DURABILITY.containsKey(name))
            components.put("max_damage", OTHER_DURABILITY.get(name));
        switch (type)
        {
            case TRIDENT -> components.put("attribute_modifiers", weaponModifiers(8, -2.9));
            case PLAYER_HEAD -> components.put("equippable", new Components.Wearable(EquipmentSlot.HEAD));
            case IRON_HORSE_ARMOR -> components.put("equippable", new Components.Wearable(EquipmentSlot.BODY));
            case SADDLE -> components.put("equippable", new Components.Wearable(EquipmentSlot.SADDLE));
            case ENCHANTED_BOOK -> components.put("stored_enchantments", new Components.Enchants(Map.of()));
            case SHIELD -> components.put("blocks_attacks", new Components.Blocks(0.25f, 1,
                List.of(new Components.Reduction(null, 90, 0, 1)), Key.key("item.shield.block")));
            case TOTEM_OF_UNDYING -> components.put("death_protection", new Components.Death(List.of(
                ConsumeEffect.clearAllStatusEffects(),
                ConsumeEffect.applyStatusEffects(List.of(new PotionEffect(PotionEffectType.REGENERATION, 900, 1),
                    new PotionEffect(PotionEffectType.ABSORPTION, 100, 1),
                    new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 800, 0)), 1))));
            default ->
            {
            }
        }
        return components;
    }

    private static Components.KeySet<org.bukkit.block.BlockType> tag(String tag)
    {
        return new Components.KeySet<>(RegistryKey.BLOCK, Key.key(tag), List.of());
    }

    private static ItemAttributeModifiers weaponModifiers(double damage, double speed)
    {
        return new Components.Modifiers(List.of(
            new Components.Modifier(Attribute.ATTACK_DAMAGE, new AttributeModifier(NamespacedKey.minecraft("base_attack_damage"),
                damage, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND)),
            new Components.Modifier(Attribute.ATTACK_SPEED, new AttributeModifier(NamespacedKey.minecraft("base_attack_speed"),
                speed, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.MAINHAND))));
    }
}
