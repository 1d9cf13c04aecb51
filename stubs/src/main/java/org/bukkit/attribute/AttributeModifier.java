// Stand-in of the Paper API (not the real server): a keyed change to an attribute.
package org.bukkit.attribute;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public class AttributeModifier implements Keyed
{
    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlotGroup slot;

    public AttributeModifier(@NotNull NamespacedKey key, double amount, @NotNull Operation operation)
    {
        this(key, amount, operation, EquipmentSlotGroup.ANY);
    }

    public AttributeModifier(@NotNull NamespacedKey key, double amount, @NotNull Operation operation, @NotNull EquipmentSlotGroup slot)
    {
        // No argument is checked for null in this stub, while Bukkit's constructor rejects null
        // arguments with IllegalArgumentException.
        this.key = key;
        this.amount = amount;
        this.operation = operation;
        this.slot = slot;
    }

    @Override
    public @NotNull NamespacedKey getKey()
    {
        return key;
    }

    public double getAmount()
    {
        return amount;
    }

    public @NotNull Operation getOperation()
    {
        return operation;
    }

    public @NotNull EquipmentSlotGroup getSlotGroup()
    {
        return slot;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof AttributeModifier that && key.equals(that.key) && amount == that.amount
            && operation == that.operation && slot == that.slot;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(key, amount, operation, slot);
    }

    @Override
    public String toString()
    {
        return "AttributeModifier{key=" + key + ", amount=" + amount + ", operation=" + operation + ", slot=" + slot + "}";
    }

    public enum Operation
    {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }
}
