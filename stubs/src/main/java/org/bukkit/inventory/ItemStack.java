// Stand-in of the Paper API (not the real server): a stack of items with its own data.
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemEnchantments;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainerView;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.Components;
import standin.MetaImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class ItemStack implements Cloneable
{
    private Material type;
    private int amount;
    private MetaImpl meta;

    private ItemStack(Material type, int amount, MetaImpl meta)
    {
        this.type = type;
        this.amount = amount;
        this.meta = meta;
    }

    public ItemStack(@NotNull ItemStack stack)
    {
        this(stack.type, stack.amount, stack.meta.copy(stack.type));
    }

    public static @NotNull ItemStack of(@NotNull Material type)
    {
        return of(type, 1);
    }

    public static @NotNull ItemStack of(@NotNull Material type, int amount)
    {
        return new ItemStack(type, amount, MetaImpl.create(type));
    }

    public static @NotNull ItemStack empty()
    {
        return of(Material.AIR, 0);
    }

    public @NotNull Material getType()
    {
        return type;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public boolean isEmpty()
    {
        // Only AIR counts here, while Paper's check uses isAir(), which also covers cave and void
        // air.
        return type == Material.AIR || amount <= 0;
    }

    public @NotNull ItemStack add(int amount)
    {
        // Nothing caps the sum here, while Paper's add keeps the amount at most the maximum stack
        // size.
        this.amount += amount;
        return this;
    }

    public @NotNull ItemStack subtract()
    {
        return subtract(1);
    }

    public @NotNull ItemStack subtract(int amount)
    {
        return add(-amount);
    }

    public @NotNull ItemStack withType(@NotNull Material type)
    {
        return new ItemStack(type, amount, meta.copy(type));
    }

    @Override
    public @NotNull ItemStack clone()
    {
        return new ItemStack(this);
    }

    public @Nullable ItemMeta getItemMeta()
    {
        return type == Material.AIR ? null : meta.copy(type);
    }

    public boolean setItemMeta(@Nullable ItemMeta itemMeta)
    {
        meta = itemMeta == null ? MetaImpl.create(type) : ((MetaImpl) itemMeta).copy(type);
        // Always true here; Paper returns false when the meta does not fit the item's type.
        return true;
    }

    public boolean editMeta(@NotNull Consumer<? super ItemMeta> consumer)
    {
        ItemMeta itemMeta = getItemMeta();
        if (itemMeta == null)
            return false;
        consumer.accept(itemMeta);
        return setItemMeta(itemMeta);
    }

    public void lore(@Nullable List<? extends Component> lore)
    {
        editMeta(itemMeta -> itemMeta.lore(lore));
    }

    /** The custom name, else the item name, else the type's default name. */
    public @NotNull Component effectiveName()
    {
        Component name = meta.customName() != null ? meta.customName() : meta.itemName();
        return !name.equals(Component.empty()) ? name : Component.text(MetaImpl.defaultName(type));
    }

    public @NotNull PersistentDataContainerView getPersistentDataContainer()
    {
        return meta.pdc().view();
    }

    public <T> @Nullable T getData(@NotNull DataComponentType.Valued<T> type)
    {
        return meta.getData(type);
    }

    public <T> void setData(@NotNull DataComponentType.Valued<T> type, @NotNull T value)
    {
        meta.set(type.key().value(), value);
    }

    public boolean hasData(@NotNull DataComponentType type)
    {
        return meta.getData(type) != null;
    }

    public void resetData(@NotNull DataComponentType type)
    {
        meta.set(type.key().value(), null);
    }

    public void unsetData(@NotNull DataComponentType type)
    {
        meta.set(type.key().value(), MetaImpl.REMOVED);
    }

    public @NotNull Map<Enchantment, Integer> getEnchantments()
    {
        // Gives a new mutable map here, while Paper returns an immutable one.
        ItemEnchantments enchantments = meta.getData(DataComponentTypes.ENCHANTMENTS);
        return enchantments == null ? new LinkedHashMap<>() : new LinkedHashMap<>(enchantments.enchantments());
    }

    public int getEnchantmentLevel(@NotNull Enchantment enchantment)
    {
        return getEnchantments().getOrDefault(enchantment, 0);
    }

    /** Adds an enchantment that fits the item, at a level from 1 to its maximum. */
    public void addEnchantment(@NotNull Enchantment enchantment, int level)
    {
        if (level < 1 || level > enchantment.getMaxLevel())
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                + ", bounds are 1 to " + enchantment.getMaxLevel() + ")");
        if (!enchantment.canEnchantItem(this))
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        addUnsafeEnchantment(enchantment, level);
    }

    public void addUnsafeEnchantment(@NotNull Enchantment enchantment, int level)
    {
        Map<Enchantment, Integer> enchantments = getEnchantments();
        enchantments.put(enchantment, level);
        meta.set(DataComponentTypes.ENCHANTMENTS.key().value(), new Components.Enchants(Map.copyOf(enchantments)));
    }

    /** Wears the item down by {@code amount}; gives an empty stack when it breaks. */
    public @NotNull ItemStack damage(int amount, @NotNull LivingEntity entity)
    {
        // The entity is ignored here, so no Unbreaking roll, damage event or creative-mode
        // exemption applies as it does in Paper.
        Integer maxDamage = getData(DataComponentTypes.MAX_DAMAGE);
        if (maxDamage == null || amount <= 0)
            return this;
        int damage = meta.damage() + amount;
        if (damage < maxDamage)
        {
            meta.set("damage", damage);
            return this;
        }
        subtract();
        meta.set("damage", null);
        return isEmpty() ? empty() : this;
    }

    public boolean isSimilar(@Nullable ItemStack stack)
    {
        return stack != null && (stack == this || type == stack.type && meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString()
    {
        return "ItemStack{" + type + " x " + amount + meta + "}";
    }
}
