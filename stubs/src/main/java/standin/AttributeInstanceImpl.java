// Stand-in of the Paper API (not the real server): an entity attribute with its own and its items' modifiers.
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class AttributeInstanceImpl implements AttributeInstance
{
    private final Attribute attribute;
    private final Supplier<Collection<AttributeModifier>> itemModifiers;
    private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstanceImpl(Attribute attribute, double baseValue, Supplier<Collection<AttributeModifier>> itemModifiers)
    {
        this.attribute = attribute;
        this.baseValue = baseValue;
        this.itemModifiers = itemModifiers;
    }

    @Override
    public Attribute getAttribute()
    {
        return attribute;
    }

    @Override
    public double getBaseValue()
    {
        return baseValue;
    }

    @Override
    public void setBaseValue(double value)
    {
        baseValue = value;
    }

    @Override
    public Collection<AttributeModifier> getModifiers()
    {
        return List.copyOf(modifiers.values());
    }

    @Override
    public AttributeModifier getModifier(NamespacedKey key)
    {
        return modifiers.get(key);
    }

    @Override
    public void addModifier(AttributeModifier modifier)
    {
        if (modifiers.putIfAbsent(modifier.getKey(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** (base + sum ADD_NUMBER) * (1 + sum ADD_SCALAR) * product of (1 + MULTIPLY_SCALAR_1), own and item modifiers. */
    @Override
    public double getValue()
    {
        List<AttributeModifier> all = new ArrayList<>(modifiers.values());
        all.addAll(itemModifiers.get());
        double value = baseValue;
        double scalar = 1;
        double product = 1;
        for (AttributeModifier modifier : all)
        {
            switch (modifier.getOperation())
            {
                case ADD_NUMBER -> value += modifier.getAmount();
                case ADD_SCALAR -> scalar += modifier.getAmount();
                case MULTIPLY_SCALAR_1 -> product *= 1 + modifier.getAmount();
            }
        }
        // The result is returned unclamped, while the server clamps it to the attribute's range;
        // for example, a negative movement speed becomes zero there.
        return value * scalar * product;
    }
}
