package at.elvelin.medievalPlus.items;

import at.elvelin.medievalPlus.MedievalPlus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Custom item with attribute modifiers. The defaults come from defaultAttributeValueMap(); the
 * amounts can be changed in the associated config under getConfigBasePath().
 */
public abstract class AttributeItemTemplate extends AbstractCustomItemTemplate
{
    /**
     * Keep the order stable (e.g. a LinkedHashMap): lore lines follow it.
     */
    protected abstract Map<Attribute, AttributeModifier> defaultAttributeValueMap();
    
    /**
     * The default map in the same order, with each amount read from
     * "<getConfigBasePath()>.<attribute>", e.g. ".attributes.attack_damage". Key, operation and
     * slot group stay as in the default.
     */
    public Map<Attribute, AttributeModifier> attributeModifierMap()
    {
        final YamlConfiguration config = getAssociatedConfig();
        final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
        defaultAttributeValueMap().forEach((attribute, modifier) -> {
            // The map's attribute names the config key, not the attribute the modifier was built for.
            double amount = config.getDouble(getConfigBasePath() + "." + attribute.key().value(), modifier.getAmount());
            modifiers.put(attribute, new AttributeModifier(modifier.getKey(), amount, modifier.getOperation(), modifier.getSlotGroup()));
        });
        return modifiers;
    }
    
    /**
     * Modifier keyed like key(), so a later forgery can remove it again by key.
     */
    protected AttributeModifier createModifier(double amount, AttributeModifier.Operation operation, EquipmentSlotGroup slotGroup)
    {
        return new AttributeModifier(key(), amount, operation, slotGroup);
    }
    
    /**
     * Modifier with the game's own default id, e.g. "minecraft:base_attack_damage", always
     * ADD_NUMBER.
     */
    protected AttributeModifier createDefaultModifier(Attribute attribute, double amount, EquipmentSlotGroup slotGroup)
    {
        return new AttributeModifier(NamespacedKey.minecraft("base_" + attribute.key().value()), amount, AttributeModifier.Operation.ADD_NUMBER, slotGroup);
    }
    
    public YamlConfiguration getAssociatedConfig()
    {
        return MedievalPlus.getItemsConfig();
    }
    
    public String getConfigBasePath()
    {
        return CustomItemRegistry.itemConfigPath(this) + ".attributes";
    }
    
    /**
     * Default config values, with paths relative to the template's section (e.g.
     * ".lanceStats.pierceRange"). Returns a new mutable map, so overrides can add to it.
     */
    protected Map<String, Object> uniqueConfigPathValueMap()
    {
        return new LinkedHashMap<>();
    }
    
    public Map<String, Object> extraConfigPathValueMap()
    {
        return uniqueConfigPathValueMap();
    }
    
    /**
     * Adds the configured attribute modifiers to the item.
     */
    @Override
    protected @NotNull ItemStack configureItem(ItemStack item)
    {
        item.editMeta(meta -> attributeModifierMap().forEach(meta::addAttributeModifier));
        return item;
    }
}
