// Stand-in of the Paper API (not the real server): values and builders of the item data components.
package standin;

import io.papermc.paper.datacomponent.DataComponentType;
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
import io.papermc.paper.datacomponent.item.blocksattacks.DamageReduction;
import io.papermc.paper.datacomponent.item.consumable.ConsumeEffect;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.set.RegistryKeySet;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.util.TriState;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.BlockType;
import org.bukkit.damage.DamageType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Component values are immutable records, so a stack's copy may share them. */
public final class Components
{
    private Components()
    {
    }

    public record Type<T>(String name) implements DataComponentType.Valued<T>
    {
        @Override
        public NamespacedKey getKey()
        {
            return NamespacedKey.minecraft(name);
        }
    }

    public record Typed<T>(RegistryKey<T> registryKey, Key key) implements TypedKey<T>
    {
    }

    /** A set of keys, or a tag of the registry when {@code tag} is set. */
    public record KeySet<T>(RegistryKey<T> registryKey, Key tag, Collection<TypedKey<T>> values) implements RegistryKeySet<T>
    {
    }

    public record Lore(List<Component> lines) implements ItemLore
    {
    }

    public record Enchants(Map<Enchantment, Integer> enchantments) implements ItemEnchantments
    {
    }

    /**
     * Only the slot is kept, while the server's equippable component also carries sounds, a model
     * asset, a camera overlay and dispensing and swapping flags.
     */
    public record Wearable(EquipmentSlot slot) implements Equippable
    {
    }

    public record Modifiers(List<ItemAttributeModifiers.Entry> modifiers) implements ItemAttributeModifiers
    {
    }

    public record Modifier(Attribute attribute, AttributeModifier modifier) implements ItemAttributeModifiers.Entry
    {
    }

    /**
     * Only strings are kept, while the server's custom model data also holds lists of floats,
     * flags and colours.
     */
    public record ModelData(List<String> strings) implements CustomModelData
    {
    }

    public static final class ModelDataBuilder implements CustomModelData.Builder
    {
        private final List<String> strings = new ArrayList<>();

        @Override
        public CustomModelData.Builder addString(String string)
        {
            strings.add(string);
            return this;
        }

        @Override
        public CustomModelData build()
        {
            return new ModelData(List.copyOf(strings));
        }
    }

    public record WeaponImpl(int itemDamagePerAttack, float disableBlockingForSeconds) implements Weapon
    {
    }

    public static final class WeaponBuilder implements Weapon.Builder
    {
        private int damage = 1;
        private float seconds;

        @Override
        public Weapon.Builder itemDamagePerAttack(int damage)
        {
            this.damage = damage;
            return this;
        }

        @Override
        public Weapon.Builder disableBlockingForSeconds(float seconds)
        {
            this.seconds = seconds;
            return this;
        }

        @Override
        public Weapon build()
        {
            return new WeaponImpl(damage, seconds);
        }
    }

    public record Swing(SwingAnimation.Animation type, int duration) implements SwingAnimation
    {
    }

    public static final class SwingBuilder implements SwingAnimation.Builder
    {
        /**
         * The animation type stays null until set, while the server's default swing animation is
         * WHACK.
         */
        private SwingAnimation.Animation type;
        private int duration = 6;

        @Override
        public SwingAnimation.Builder type(SwingAnimation.Animation type)
        {
            this.type = type;
            return this;
        }

        @Override
        public SwingAnimation.Builder duration(int duration)
        {
            this.duration = duration;
            return this;
        }

        @Override
        public SwingAnimation build()
        {
            return new Swing(type, duration);
        }
    }

    /**
     * The record has no default mining speed or creative block-breaking flag, though the server's
     * tool component carries both.
     */
    public record ToolImpl(List<Tool.Rule> rules, int damagePerBlock) implements Tool
    {
    }

    public record ToolRule(RegistryKeySet<BlockType> blocks, Float speed, TriState correctForDrops) implements Tool.Rule
    {
    }

    public static final class ToolBuilder implements Tool.Builder
    {
        private final List<Tool.Rule> rules = new ArrayList<>();
        private int damage = 1;

        @Override
        public Tool.Builder damagePerBlock(int damage)
        {
            this.damage = damage;
            return this;
        }

        @Override
        public Tool.Builder addRules(Collection<Tool.Rule> rules)
        {
            this.rules.addAll(rules);
            return this;
        }

        @Override
        public Tool build()
        {
            return new ToolImpl(List.copyOf(rules), damage);
        }
    }

    /**
     * The record keeps no item damage function, bypass tag or disable sound, all of which the
     * server's blocks-attacks component also holds.
     */
    public record Blocks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions, Key blockSound)
        implements BlocksAttacks
    {
    }

    public static final class BlocksBuilder implements BlocksAttacks.Builder
    {
        private final List<DamageReduction> reductions = new ArrayList<>();
        private float delay;
        private float scale = 1;
        private Key sound;

        @Override
        public BlocksAttacks.Builder blockDelaySeconds(float seconds)
        {
            delay = seconds;
            return this;
        }

        @Override
        public BlocksAttacks.Builder disableCooldownScale(float scale)
        {
            this.scale = scale;
            return this;
        }

        @Override
        public BlocksAttacks.Builder addDamageReduction(DamageReduction reduction)
        {
            reductions.add(reduction);
            return this;
        }

        @Override
        public BlocksAttacks.Builder blockSound(Key sound)
        {
            this.sound = sound;
            return this;
        }

        @Override
        public BlocksAttacks build()
        {
            return new Blocks(delay, scale, List.copyOf(reductions), sound);
        }
    }

    public record Reduction(RegistryKeySet<DamageType> type, float horizontalBlockingAngle, float base, float factor)
        implements DamageReduction
    {
    }

    public static final class ReductionBuilder implements DamageReduction.Builder
    {
        private RegistryKeySet<DamageType> type;
        private float angle = 90;
        private float base;
        private float factor = 1;

        @Override
        public DamageReduction.Builder type(RegistryKeySet<DamageType> type)
        {
            this.type = type;
            return this;
        }

        @Override
        public DamageReduction.Builder horizontalBlockingAngle(float angle)
        {
            this.angle = angle;
            return this;
        }

        @Override
        public DamageReduction.Builder base(float base)
        {
            this.base = base;
            return this;
        }

        @Override
        public DamageReduction.Builder factor(float factor)
        {
            this.factor = factor;
            return this;
        }

        @Override
        public DamageReduction build()
        {
            return new Reduction(type, angle, base, factor);
        }
    }

    public record Death(List<ConsumeEffect> deathEffects) implements DeathProtection
    {
    }

    public static final class DeathBuilder implements DeathProtection.Builder
    {
        private final List<ConsumeEffect> effects = new ArrayList<>();

        @Override
        public DeathProtection.Builder addEffect(ConsumeEffect effect)
        {
            effects.add(effect);
            return this;
        }

        @Override
        public DeathProtection build()
        {
            return new Death(List.copyOf(effects));
        }
    }

    public record Sound(Key sound) implements ConsumeEffect.PlaySound
    {
    }

    public record ClearAll() implements ConsumeEffect.ClearAllStatusEffects
    {
    }

    public record Apply(List<PotionEffect> effects, float probability) implements ConsumeEffect.ApplyStatusEffects
    {
    }

    public record Remove(RegistryKeySet<PotionEffectType> removeEffects) implements ConsumeEffect.RemoveStatusEffects
    {
    }

    public record Teleport(float diameter) implements ConsumeEffect.TeleportRandomly
    {
    }
}
