// Stand-in of the Paper API (not the real server): the item data component kinds the code uses.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.BlocksAttacks;
import io.papermc.paper.datacomponent.item.CustomModelData;
import io.papermc.paper.datacomponent.item.DeathProtection;
import io.papermc.paper.datacomponent.item.Equippable;
import io.papermc.paper.datacomponent.item.ItemAttributeModifiers;
import io.papermc.paper.datacomponent.item.ItemEnchantments;
import io.papermc.paper.datacomponent.item.ItemLore;
import io.papermc.paper.datacomponent.item.SwingAnimation;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;
import net.kyori.adventure.text.Component;
import standin.Components.Type;

/**
 * Only fifteen component kinds are declared here, each built directly from its name, whereas
 * Paper's class declares every kind in the game and looks each one up in the server's registry.
 */
public final class DataComponentTypes
{
    public static final DataComponentType.Valued<Integer> MAX_DAMAGE = new Type<>("max_damage");
    public static final DataComponentType.Valued<Integer> DAMAGE = new Type<>("damage");
    public static final DataComponentType.Valued<Integer> REPAIR_COST = new Type<>("repair_cost");
    public static final DataComponentType.Valued<Component> CUSTOM_NAME = new Type<>("custom_name");
    public static final DataComponentType.Valued<ItemEnchantments> ENCHANTMENTS = new Type<>("enchantments");
    public static final DataComponentType.Valued<ItemLore> LORE = new Type<>("lore");
    public static final DataComponentType.Valued<ItemEnchantments> STORED_ENCHANTMENTS = new Type<>("stored_enchantments");
    public static final DataComponentType.Valued<CustomModelData> CUSTOM_MODEL_DATA = new Type<>("custom_model_data");
    public static final DataComponentType.Valued<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new Type<>("attribute_modifiers");
    public static final DataComponentType.Valued<Tool> TOOL = new Type<>("tool");
    public static final DataComponentType.Valued<Weapon> WEAPON = new Type<>("weapon");
    public static final DataComponentType.Valued<DeathProtection> DEATH_PROTECTION = new Type<>("death_protection");
    public static final DataComponentType.Valued<Equippable> EQUIPPABLE = new Type<>("equippable");
    public static final DataComponentType.Valued<BlocksAttacks> BLOCKS_ATTACKS = new Type<>("blocks_attacks");
    public static final DataComponentType.Valued<SwingAnimation> SWING_ANIMATION = new Type<>("swing_animation");

    private DataComponentTypes()
    {
    }
}
