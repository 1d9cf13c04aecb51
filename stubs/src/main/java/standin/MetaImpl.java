// Stand-in of the Paper API (not the real server): the one data store of an item stack, seen as its meta.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;
import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.item.ItemAttributeModifiers;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.VirtualComponent;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.banner.Pattern;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.inventory.meta.ShieldMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Data components by name (a value, or {@link #REMOVED} to hide the type's default) plus the plug-in data.
 * Names, lore, flags and the rest of the meta live here as components too.
 */
public class MetaImpl implements ItemMeta, Repairable
{
    public static final Object REMOVED = new Object();

    private final Map<String, Object> data;
    private final Pdc pdc;
    private final Material type;

    MetaImpl(Material type, Map<String, Object> data, Pdc pdc)
    {
        this.type = type;
        this.data = data;
        this.pdc = pdc;
    }

    /** An empty meta of the subtype the item type has. */
    public static MetaImpl create(Material type)
    {
        return create(type, new LinkedHashMap<>(), new Pdc());
    }

    private static MetaImpl create(Material type, Map<String, Object> data, Pdc pdc)
    {
        String name = type.name();
        if (type == Material.PLAYER_HEAD)
            return new Skull(type, data, pdc);
        if (type == Material.SHIELD)
            return new Shield(type, data, pdc);
        if (name.endsWith("BUNDLE"))
            return new Bundle(type, data, pdc);
        if (Prototypes.isArmor(name))
            return name.startsWith("LEATHER_") ? new Leather(type, data, pdc) : new Armor(type, data, pdc);
        return new MetaImpl(type, data, pdc);
    }

    /** A deep copy, of the subtype of {@code newType}. */
    public MetaImpl copy(Material newType)
    {
        Map<String, Object> copy = new LinkedHashMap<>();
        data.forEach((name, value) -> copy.put(name, copyValue(value)));
        return create(newType, copy, pdc.copy());
    }

    private static Object copyValue(Object value)
    {
        if (value instanceof List<?> list)
            return list.stream().map(MetaImpl::copyValue).toList();
        if (value instanceof ItemStack stack)
            return stack.clone();
        return value instanceof PlayerProfile profile ? profile.clone() : value;
    }

    public static String defaultName(Material type)
    {
        return Arrays.stream(type.name().toLowerCase().split("_"))
            .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" "));
    }

    /** Virtual parts (MiniMessage gradients) become plain text, as a stored name is on the server. */
    private static Component stored(Component component)
    {
        if (component == null)
            return null;
        Component base = component instanceof VirtualComponent virtual ? Component.text(virtual.content(), virtual.style()) : component;
        return base.children(component.children().stream().map(MetaImpl::stored).toList());
    }

    public Pdc pdc()
    {
        return pdc;
    }

    /** The stack's own value, else the type's default. */
    @SuppressWarnings("unchecked")
    public <T> T getData(DataComponentType componentType)
    {
        String name = componentType.key().value();
        Object value = data.get(name);
        return (T) (value == REMOVED ? null : value != null ? value : Prototypes.get(type, name));
    }

    /** Sets a component; null goes back to the type's default. */
    public void set(String name, Object value)
    {
        if (value == null)
            data.remove(name);
        else
            data.put(name, value);
    }

    Object get(String name)
    {
        Object value = data.get(name);
        return value == REMOVED ? null : value;
    }

    public int damage()
    {
        return get("damage") instanceof Integer damage ? damage : 0;
    }

    @Override
    public Pdc getPersistentDataContainer()
    {
        return pdc;
    }

    @Override
    public boolean hasCustomName()
    {
        return customName() != null;
    }

    @Override
    public Component customName()
    {
        return (Component) get("custom_name");
    }

    @Override
    public void customName(Component customName)
    {
        set("custom_name", stored(customName));
    }

    /** An empty component when the item has no item name, as on the server. */
    @Override
    public Component itemName()
    {
        return get("item_name") instanceof Component name ? name : Component.empty();
    }

    @Override
    public void itemName(Component itemName)
    {
        set("item_name", stored(itemName));
    }

    @Override
    public List<Component> lore()
    {
        return get("lore") instanceof Components.Lore lore ? new ArrayList<>(lore.lines()) : null;
    }

    @Override
    public void lore(List<? extends Component> lore)
    {
        set("lore", lore == null || lore.isEmpty() ? null : new Components.Lore(lore.stream().map(MetaImpl::stored).toList()));
    }

    @Override
    public void addItemFlags(ItemFlag... flags)
    {
        Set<ItemFlag> all = EnumSet.noneOf(ItemFlag.class);
        if (get("tooltip_display") instanceof Set<?> old)
            old.forEach(flag -> all.add((ItemFlag) flag));
        all.addAll(List.of(flags));
        set("tooltip_display", Set.copyOf(all));
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag)
    {
        return get("tooltip_display") instanceof Set<?> flags && flags.contains(flag);
    }

    @Override
    public ItemRarity getRarity()
    {
        // Gives null when no rarity is set; the server's getRarity throws IllegalStateException
        // then, so callers there must check hasRarity first.
        return (ItemRarity) get("rarity");
    }

    @Override
    public void setRarity(ItemRarity rarity)
    {
        set("rarity", rarity);
    }

    @Override
    public int getMaxStackSize()
    {
        // Falls back to the type's default when no size is set; the server throws
        // IllegalStateException unless hasMaxStackSize is true.
        return get("max_stack_size") instanceof Integer size ? size : Prototypes.maxStackSize(type);
    }

    @Override
    public void setMaxStackSize(Integer maxStackSize)
    {
        set("max_stack_size", maxStackSize);
    }

    @Override
    public Boolean getEnchantmentGlintOverride()
    {
        // Gives null when unset, where the server throws IllegalStateException unless
        // hasEnchantmentGlintOverride is true.
        return (Boolean) get("enchantment_glint_override");
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override)
    {
        set("enchantment_glint_override", override);
    }

    @Override
    public int getRepairCost()
    {
        return get("repair_cost") instanceof Integer cost ? cost : 0;
    }

    @Override
    public void setRepairCost(int cost)
    {
        set("repair_cost", cost == 0 ? null : cost);
    }

    /** The explicit modifiers, or null when the type's defaults apply. */
    private List<ItemAttributeModifiers.Entry> explicitModifiers()
    {
        return get("attribute_modifiers") instanceof ItemAttributeModifiers modifiers ? modifiers.modifiers() : null;
    }

    @Override
    public boolean hasAttributeModifiers()
    {
        List<ItemAttributeModifiers.Entry> modifiers = explicitModifiers();
        return modifiers != null && !modifiers.isEmpty();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers()
    {
        if (!hasAttributeModifiers())
            return null;
        ImmutableListMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableListMultimap.builder();
        explicitModifiers().forEach(entry -> builder.put(entry.attribute(), entry.modifier()));
        return builder.build();
    }

    @Override
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute)
    {
        return hasAttributeModifiers() ? ImmutableList.copyOf(getAttributeModifiers().get(attribute)) : null;
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier)
    {
        List<ItemAttributeModifiers.Entry> modifiers = new ArrayList<>(Objects.requireNonNullElse(explicitModifiers(), List.of()));
        if (modifiers.stream().anyMatch(entry -> entry.attribute() == attribute && entry.modifier().getKey().equals(modifier.getKey())))
            throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied! " + modifier);
        modifiers.add(new Components.Modifier(attribute, modifier));
        set("attribute_modifiers", new Components.Modifiers(List.copyOf(modifiers)));
        return true;
    }

    /** Removes the modifiers of that attribute with the modifier's key. */
    @Override
    public boolean removeAttributeModifier(Attribute attribute, AttributeModifier modifier)
    {
        List<ItemAttributeModifiers.Entry> modifiers = new ArrayList<>(Objects.requireNonNullElse(explicitModifiers(), List.of()));
        if (!modifiers.removeIf(entry -> entry.attribute() == attribute && entry.modifier().getKey().equals(modifier.getKey())))
            return false;
        set("attribute_modifiers", modifiers.isEmpty() ? null : new Components.Modifiers(List.copyOf(modifiers)));
        return true;
    }

    @Override
    public MetaImpl clone()
    {
        return copy(type);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof MetaImpl that && data.equals(that.data) && pdc.equals(that.pdc);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(data, pdc);
    }

    @Override
    public String toString()
    {
        return data + (pdc.isEmpty() ? "" : " pdc=" + pdc);
    }

    static class Armor extends MetaImpl implements ArmorMeta
    {
        Armor(Material type, Map<String, Object> data, Pdc pdc)
        {
            super(type, data, pdc);
        }

        @Override
        public ArmorTrim getTrim()
        {
            return (ArmorTrim) super.get("trim");
        }

        @Override
        public void setTrim(ArmorTrim trim)
        {
            set("trim", trim);
        }
    }

    static final class Leather extends Armor implements LeatherArmorMeta
    {
        Leather(Material type, Map<String, Object> data, Pdc pdc)
        {
            super(type, data, pdc);
        }

        @Override
        public Color getColor()
        {
            return super.get("dyed_color") instanceof Color color ? color : Color.fromRGB(0xA06540);
        }

        @Override
        public void setColor(Color color)
        {
            set("dyed_color", color);
        }
    }

    static final class Bundle extends MetaImpl implements BundleMeta
    {
        Bundle(Material type, Map<String, Object> data, Pdc pdc)
        {
            super(type, data, pdc);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<ItemStack> getItems()
        {
            return super.get("bundle_contents") instanceof List<?> items
                ? (List<ItemStack>) copyValue(items) : List.of();
        }

        @Override
        public void setItems(List<ItemStack> items)
        {
            set("bundle_contents", items == null || items.isEmpty() ? null : copyValue(items));
        }

        @Override
        public void addItem(ItemStack item)
        {
            List<ItemStack> items = new ArrayList<>(getItems());
            items.add(item);
            setItems(items);
        }
    }

    static final class Shield extends MetaImpl implements ShieldMeta
    {
        Shield(Material type, Map<String, Object> data, Pdc pdc)
        {
            super(type, data, pdc);
        }

        @Override
        public DyeColor getBaseColor()
        {
            return (DyeColor) super.get("base_color");
        }

        @Override
        public void setBaseColor(DyeColor color)
        {
            set("base_color", color);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Pattern> getPatterns()
        {
            return super.get("banner_patterns") instanceof List<?> patterns ? new ArrayList<>((List<Pattern>) patterns) : new ArrayList<>();
        }

        @Override
        public void addPattern(Pattern pattern)
        {
            List<Pattern> patterns = getPatterns();
            patterns.add(pattern);
            set("banner_patterns", List.copyOf(patterns));
        }
    }

    static final class Skull extends MetaImpl implements SkullMeta
    {
        Skull(Material type, Map<String, Object> data, Pdc pdc)
        {
            super(type, data, pdc);
        }

        @Override
        public PlayerProfile getPlayerProfile()
        {
            return super.get("profile") instanceof PlayerProfile profile ? profile.clone() : null;
        }

        @Override
        public void setPlayerProfile(PlayerProfile profile)
        {
            set("profile", profile == null ? null : profile.clone());
        }
    }
}
