/*
 * Defines the harpoon trident forgery, which has no stat modifiers and instead changes thrown
 * tridents through a projectile-launch listener. Three configurable values are read from the
 * forgeries config under this forgery's path plus the stats prefix, and each is clamped to a
 * floor: a damage multiplier, a throw speed multiplier and a loyalty bonus. The same keys are used
 * to publish the default values and the config comments. The lore text is built from the live
 * values, and applying the forgery writes all but the first lore line onto the item.
 */
package at.elvelin.medievalPlus.forgery.trident;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Drowned;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class HarpoonForgery extends TridentForgery implements Listener {

    public static final String ID = "harpoon";

    // Joined after the forgery's config path and before each key suffix, for example path +
    // ".harpoonStats.damageBonus".
    protected static final String CONFIG_PREFIX = ".harpoonStats";

    private static final String DAMAGE_BONUS_CONFIG_ID = ".damageBonus";
    private static final String THROW_SPEED_CONFIG_ID = ".throwSpeed";
    private static final String LOYALTY_BONUS_CONFIG_ID = ".loyaltyBonus";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Harpoon";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        return Map.of();
    }

    @Override
    public @NotNull List<Component> lore() {
        // Keeps only the first line of the parent lore. Adding to this sublist view inserts into
        // the backing list right after that line, and the returned view holds that line, a blank
        // line and the ability text.
        final List<Component> lore = super.lore().subList(0, 1);
        lore.add(Component.empty());

        lore.addAll(ItemUtils.applyDefaultLoreStyle(
                Component.text("When thrown deals ", NamedTextColor.YELLOW).append(Component.text(damageBonus() + "x ", NamedTextColor.GOLD)).append(Component.text("damage, flies", NamedTextColor.YELLOW)),
                Component.text("at ", NamedTextColor.YELLOW).append(Component.text(throwSpeed() + "x ", NamedTextColor.GOLD)).append(Component.text("speed and boosts loyalty by ", NamedTextColor.YELLOW)).append(Component.text("+" + loyaltyBonus(), NamedTextColor.AQUA))
        ));

        return lore;
    }

    @Override
    protected void applyExtraForgeryStats(final ItemStack input) {
        super.applyExtraForgeryStats(input);

        // Skips that first line and writes the blank line plus the ability text onto the item;
        // lore() builds a new list on each call.
        input.lore(lore().subList(1, lore().size()));
    }

    protected double defaultDamageBonus() {
        return 2.6d;
    }

    protected double damageBonus() {
        final double value = MedievalPlus.getForgeriesConfig().getDouble(CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + DAMAGE_BONUS_CONFIG_ID, defaultDamageBonus());
        // A configured multiplier below 1, such as 0.5, is raised to 1.0, so the multiplier never
        // lowers thrown damage.
        return Math.max(value, 1.0d);
    }

    protected double defaultThrowSpeed() {
        return 2.0d;
    }

    protected double throwSpeed() {
        final double value = MedievalPlus.getForgeriesConfig().getDouble(CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + THROW_SPEED_CONFIG_ID, defaultThrowSpeed());
        // Negative speeds become 0, which would scale the thrown trident's velocity down to zero.
        return Math.max(value, 0);
    }

    private int defaultLoyaltyBonus() {
        return 2;
    }

    protected int loyaltyBonus() {
        final int value = MedievalPlus.getForgeriesConfig().getInt(CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + LOYALTY_BONUS_CONFIG_ID, defaultLoyaltyBonus());
        return Math.max(value, 0);
    }

    @Override
    protected Map<String, Object> uniqueConfigPathValueMap() {
        final Map<String, Object> configMap = new LinkedHashMap<>();

        // Defaults are stored under the same keys the getters read, so the written config matches
        // the lookups.
        configMap.put(CONFIG_PREFIX + DAMAGE_BONUS_CONFIG_ID, defaultDamageBonus());
        configMap.put(CONFIG_PREFIX + THROW_SPEED_CONFIG_ID, defaultThrowSpeed());
        configMap.put(CONFIG_PREFIX + LOYALTY_BONUS_CONFIG_ID, defaultLoyaltyBonus());

        return configMap;
    }

    @Override
    public Map<String, String> extraConfigPathCommentMap() {
        final LinkedHashMap<String, String> commentMap = new LinkedHashMap<>();

        commentMap.put(CONFIG_PREFIX + THROW_SPEED_CONFIG_ID, "Multiplies the velocity of the thrown trident by that amount");
        commentMap.put(CONFIG_PREFIX + LOYALTY_BONUS_CONFIG_ID, "Makes the thrown trident have +<loyalty_bonus> Loyalty if Loyalty is already present on it");

        return commentMap;
    }

    @EventHandler
    public void onHarpoonThrow(final ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof Trident trident)) {
            return;
        }

        final ItemStack thrown = trident.getItemStack();

        if (thrown.getType() != Material.TRIDENT) {
            return;
        }

        if (!(ForgeryUpgrade.resolveForgeryFromItem(thrown) instanceof HarpoonForgery)) {
            return;
        }

        // Drowned throwers get a fixed 1.6 damage multiplier instead of the configured bonus.
        final boolean isDrowned = trident.getShooter() instanceof Drowned;

        final double damageBonus = isDrowned ? 1.6d : damageBonus();

        trident.setDamage(trident.getDamage() * damageBonus);

        // The vertical component is read before scaling so that drowned throws can use a flatter
        // arc: with a throw speed of 2 and an initial Y of 0.4, a drowned's trident gets a Y of
        // 0.6 instead of 0.8.
        final double initialVeloY = trident.getVelocity().getY();

        final Vector newTridentVel = trident.getVelocity().multiply(throwSpeed());

        if (isDrowned) {
            newTridentVel.setY(initialVeloY * throwSpeed() * 0.75d);
        }

        trident.setVelocity(newTridentVel);

        // Loyalty is raised only when it is already present: level 3 with a bonus of 2 becomes 5,
        // and level 0 stays 0.
        if (trident.getLoyaltyLevel() > 0) {
            trident.setLoyaltyLevel(trident.getLoyaltyLevel() + loyaltyBonus());
        }
    }
}
