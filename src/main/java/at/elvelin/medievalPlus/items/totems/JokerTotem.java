/*
 * Defines a totem that hands out random beneficial effects instead of fixed ones: potionEffectMap
 * returns nothing. The class is also a Bukkit listener whose resurrect handler checks whether the
 * death protection item used is a joker totem. If it is, applyJokerEffects gathers every
 * beneficial non-instant effect type and, in a task on the next tick, applies effectCount distinct
 * ones for effectDuration ticks each. Both values come from the items config under the item's
 * path, with defaults of 4 and 600 and a floor of 1.
 */
package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.items.interfaces.ExtraConfigHolder;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/// Totem which gives random positive effects instead of the usual ones
@SuppressWarnings("UnstableApiUsage")
@AutoService(AbstractCustomItemTemplate.class)
public class JokerTotem extends SpecialTotem implements CustomHead, ExtraConfigHolder, Listener {
    /**
     * These fragments are appended to the item's config path, so the count is read at that path
     * plus ".effects.effectCount".
     */
    private static final String CONFIG_PREFIX = ".effects";
    private static final String EFFECT_COUNT_CONFIG_ID = ".effectCount";
    private static final String EFFECT_DURATION_CONFIG_ID = ".effectDuration";

    /**
     * The defaults are four effects, each lasting 600 ticks (30 seconds).
     */
    private static final int DEFAULT_EFFECT_COUNT = 4;
    private static final int DEFAULT_EFFECT_DURATION = 600;

    @Override
    protected String totemId() {
        return "joker";
    }

    /**
     * The empty map supplies no effect lists through this hook; the random effects are added by
     * onJokerUse instead.
     */
    @Override
    protected Map<List<PotionEffect>, Float> potionEffectMap() {
        return Map.of();
    }

    @Override
    public String customHeadTexture() {
        return "69b823349eac6924cbc661a70d33131e4890f64a4b3248090e0667808f19998a";
    }

    @Override
    public @NotNull Component customName() {
        return text("Joker's Totem of Undying", TextColor.color(0x5BB355));
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        // The count is read from config each time the lore is built. With the default, the lore
        // reads "Triggers 4 random positive effects".
        return ItemUtils.applyDefaultLoreStyle(
                text("Triggers " + effectCount()).append(text(" random positive ", NamedTextColor.GOLD)),
                text("effects instead of the usual ones.")
        );
    }

    @Override
    protected Sound reviveSound() {
        return Sound.ENTITY_ILLUSIONER_CAST_SPELL;
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> meta.setRarity(ItemRarity.EPIC));
        return super.configureItem(item);
    }

    /**
     * The price is 10 to 19 emeralds: the truncated Math.random() * 10 adds 0 to 9. For example,
     * 0.42 gives 4, so the price is 14 emeralds.
     */
    @Override
    public ItemStack buyItem() {
        return ItemStack.of(Material.EMERALD, (int) (Math.random() * 10) + 10);
    }

    /// Get the number of positive effects that should be triggered on activation
    public int effectCount() {
        // A missing key uses the default of 4. Math.max lifts 0 or negative values to 1, so at
        // least one effect is granted while any eligible type exists.
        int value = MedievalPlus.getItemsConfig().getInt(CustomItemRegistry.itemConfigPath(this) + CONFIG_PREFIX + EFFECT_COUNT_CONFIG_ID, DEFAULT_EFFECT_COUNT);
        return Math.max(value, 1);
    }

    /// Get the effect duration in ticks
    public int effectDuration() {
        // Same fallback and clamp as effectCount, so a configured 0 gives a 1 tick effect.
        int value = MedievalPlus.getItemsConfig().getInt(CustomItemRegistry.itemConfigPath(this) + CONFIG_PREFIX + EFFECT_DURATION_CONFIG_ID, DEFAULT_EFFECT_DURATION);
        return Math.max(value, 1);
    }

    @Override
    public Map<String, Object> extraConfigPathValueMap() {
        var configMap = new LinkedHashMap<String, Object>();
        configMap.put(CONFIG_PREFIX + EFFECT_COUNT_CONFIG_ID, DEFAULT_EFFECT_COUNT);
        configMap.put(CONFIG_PREFIX + EFFECT_DURATION_CONFIG_ID, DEFAULT_EFFECT_DURATION);
        return configMap;
    }

    @Override
    public Map<String, String> extraConfigPathCommentMap() {
        var commentMap = new LinkedHashMap<String, String>();
        // The text is filled from the default: 600 / 20 gives "default 600 = 30 seconds".
        commentMap.put(CONFIG_PREFIX + EFFECT_DURATION_CONFIG_ID, "Duration of the effects in ticks (20 ticks = 1 second, default %d = %d seconds)".formatted(DEFAULT_EFFECT_DURATION, DEFAULT_EFFECT_DURATION / 20));
        return commentMap;
    }

    /// Event Handler which applies the joker effects when a joker totem resurrects an entity
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJokerUse(EntityResurrectEvent event) {
        // At HIGHEST priority, lower-priority listeners have already had the chance to cancel; a
        // cancelled resurrection gets no joker effects.
        if (event.isCancelled())
            return;
        LivingEntity entity = event.getEntity();
        // equipment can be null for some entities
        var equipment = entity.getEquipment();
        if (equipment == null)
            return;
        // the main hand is checked first, the first hand holding a death protection item decides
        ItemStack mainHand = equipment.getItemInMainHand();
        // Any death protection item in the main hand ends the check here, even when it isn't a
        // joker. So a joker in the off hand is ignored while the main hand holds another totem.
        if (mainHand.hasData(DataComponentTypes.DEATH_PROTECTION)) {
            if (CustomItemRegistry.getInstance().getTemplateFromItem(mainHand) instanceof JokerTotem)
                applyJokerEffects(entity);
            return;
        }
        ItemStack offHand = equipment.getItemInOffHand();
        // The off hand is reached only when the main hand has no death protection component.
        if (offHand.hasData(DataComponentTypes.DEATH_PROTECTION)) {
            if (CustomItemRegistry.getInstance().getTemplateFromItem(offHand) instanceof JokerTotem)
                applyJokerEffects(entity);
        }
    }

    /// Add the jokers effects to the living entity
    private void applyJokerEffects(LivingEntity livingEntity) {
        // collect all beneficial effects that are not instant
        List<PotionEffectType> effects = Registry.EFFECT.stream()
                .filter((type) -> type.getEffectCategory() == PotionEffectType.Category.BENEFICIAL && !type.isInstant())
                .collect(Collectors.toList());

        // apply the effects in a follow up task, after the resurrection has been handled
        Bukkit.getScheduler().runTask(MedievalPlus.getPlugin(), () -> {
            // The effect list is built when the handler runs, but effectCount() is re-read on each
            // loop test. The loop stops after effectCount picks or when the list runs out, so a
            // count above the number of eligible types grants every eligible type.
            for (int i = 0; i < effectCount() && !effects.isEmpty(); i++) {
                // choose a random one from the list so we don't apply the same one twice
                PotionEffectType type = effects.remove((int) (Math.random() * effects.size()));
                // Each effect uses amplifier 0 (level I) and lasts effectDuration ticks, read from
                // config when the task runs.
                livingEntity.addPotionEffect(new PotionEffect(type, effectDuration(), 0));
            }
        });
    }
}
