package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.items.interfaces.ExtraConfigHolder;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/// Totem which trades fire resistance and regeneration for speed and strength
@SuppressWarnings("UnstableApiUsage")
@AutoService(AbstractCustomItemTemplate.class)
public class HuntersTotem extends SpecialTotem implements CustomHead, ExtraConfigHolder {
    /**
     * These fragments are appended to CustomItemRegistry.itemConfigPath(this), so the speed value
     * lives at that path plus ".effects.speedDuration".
     */
    private static final String CONFIG_PREFIX = ".effects";
    private static final String SPEED_DURATION_CONFIG_ID = ".speedDuration";
    private static final String STRENGTH_DURATION_CONFIG_ID = ".strengthDuration";

    /**
     * Defaults are in ticks: 900 is 45 seconds of speed and 800 is 40 seconds of strength.
     */
    private static final int DEFAULT_SPEED_DURATION = 900;
    private static final int DEFAULT_STRENGTH_DURATION = 800;

    @Override
    protected String totemId() { return "hunters"; }

    @Override
    protected Map<List<PotionEffect>, Float> potionEffectMap() {
        // Speed uses amplifier 1 (level II) and strength amplifier 0 (level I). Absorption II
        // lasts a fixed 100 ticks (5 s) and has no config key.
        return Map.of(
                List.of(
                        new PotionEffect(PotionEffectType.SPEED, speedDuration(), 1),
                        new PotionEffect(PotionEffectType.STRENGTH, strengthDuration(), 0),
                        new PotionEffect(PotionEffectType.ABSORPTION, 100, 1)
                ), 1f
        );
    }

    @Override
    public String customHeadTexture() {
        return "11d1c5de76f55dcd211cca67755279fd915ec444037353f080988d706b37977e";
    }

    @Override
    public @NotNull Component customName() {
        return text("Hunter's Totem of Undying", TextColor.color(0x209FEF));
    }

    @Override
    protected Sound reviveSound() {
        return Sound.ENTITY_WOLF_ANGRY_HURT;
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                text("Trades ").append(text("regeneration ", NamedTextColor.RED)).append(text("and ", NamedTextColor.WHITE)).append(text("fire resistance", NamedTextColor.RED)),
                text("for ").append(text("speed ", NamedTextColor.BLUE)).append(text("and ", NamedTextColor.WHITE)).append(text("strength", NamedTextColor.BLUE))
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> meta.setRarity(ItemRarity.EPIC));
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        return ItemStack.of(Material.CREAKING_HEART);
    }

    /// Get the speed effect duration
    public int speedDuration() {
        // getInt falls back to the default when the key is missing. Math.max keeps the result at 1
        // or more, so a configured 0 or -20 becomes a 1 tick effect.
        int value = MedievalPlus.getItemsConfig().getInt(CustomItemRegistry.itemConfigPath(this) + CONFIG_PREFIX + SPEED_DURATION_CONFIG_ID, DEFAULT_SPEED_DURATION);
        return Math.max(value, 1);
    }

    /// Get the strength effect duration
    public int strengthDuration() {
        // Same lookup and clamp as speedDuration, with the strength key and its default of 800.
        int value = MedievalPlus.getItemsConfig().getInt(CustomItemRegistry.itemConfigPath(this) + CONFIG_PREFIX + STRENGTH_DURATION_CONFIG_ID, DEFAULT_STRENGTH_DURATION);
        return Math.max(value, 1);
    }

    @Override
    public Map<String, Object> extraConfigPathValueMap() {
        // LinkedHashMap keeps speed before strength in insertion order. The keys are relative and
        // match the suffixes the getters append.
        var configMap = new LinkedHashMap<String, Object>();
        configMap.put(CONFIG_PREFIX + SPEED_DURATION_CONFIG_ID, DEFAULT_SPEED_DURATION);
        configMap.put(CONFIG_PREFIX + STRENGTH_DURATION_CONFIG_ID, DEFAULT_STRENGTH_DURATION);
        return configMap;
    }

    @Override
    public Map<String, String> extraConfigPathCommentMap() {
        // The duration comment is registered under the speed key alone.
        var commentMap = new LinkedHashMap<String, String>();
        commentMap.put(CONFIG_PREFIX + SPEED_DURATION_CONFIG_ID, "Duration of the effects in ticks (20 ticks = 1 second)");
        return commentMap;
    }
}
