/*
 * Defines the hellfork trident forgery. It adds 3.5 attack damage and subtracts 0.5 attack speed
 * in the main hand, and it multiplies damage dealt in the Nether. A damage listener boosts a hit
 * from a living attacker holding a hellfork in the main hand, or from a thrown trident whose item
 * is a hellfork, as long as the attacker or trident is in a Nether world; it then shows lava
 * particles and plays a blaze sound at the target. The multiplier comes from the forgeries config,
 * is clamped to at least 1 and also appears in the lore.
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

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class HellforkForgery extends TridentForgery implements Listener {

    public static final String ID = "hellfork";

    protected static final String CONFIG_PREFIX = ".hellforkStats";

    private static final String DAMAGE_BONUS_CONFIG_ID = ".damageBonus";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Hellfork";
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        final Map<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();

        attrMap.put(Attribute.ATTACK_DAMAGE, createDefaultModifier(Attribute.ATTACK_DAMAGE, 3.5, EquipmentSlotGroup.MAINHAND));
        attrMap.put(Attribute.ATTACK_SPEED, createDefaultModifier(Attribute.ATTACK_SPEED, -0.5, EquipmentSlotGroup.MAINHAND));

        return attrMap;
    }

    @Override
    public @NotNull List<Component> lore() {
        // The full parent lore is kept, with a blank line and the ability text appended after it.
        final List<Component> lore = super.lore();
        lore.add(Component.empty());

        lore.addAll(ItemUtils.applyDefaultLoreStyle(
                Component.text("Will deal ", NamedTextColor.YELLOW).append(Component.text(damageBonus() + "x ", NamedTextColor.GOLD)).append(Component.text("damage while being")),
                Component.text("inside the nether", NamedTextColor.YELLOW)
        ));

        return lore;
    }

    @Override
    protected void applyExtraForgeryStats(final ItemStack input) {
        super.applyExtraForgeryStats(input);

        // Only lines from index 5 onward go onto the item, so this offset depends on how many
        // lines the parent's lore produces.
        input.lore(lore().subList(5, lore().size()));
    }

    protected double defaultDamageBonus() {
        return 1.5d;
    }

    protected double damageBonus() {
        final double value = MedievalPlus.getForgeriesConfig().getDouble(CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + DAMAGE_BONUS_CONFIG_ID, defaultDamageBonus());
        // Values below 1 are raised to 1.0, so the Nether bonus never lowers damage.
        return Math.max(value, 1.0d);
    }

    @Override
    public Map<String, String> extraConfigPathCommentMap() {
        return Map.of(CONFIG_PREFIX + DAMAGE_BONUS_CONFIG_ID, "The multiplier for how much more damage the hellfork does in the nether (Default is 1.5x)");
    }

    // Skips events already cancelled by other listeners.
    @EventHandler(ignoreCancelled = true)
    public void onHellFork(final EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof LivingEntity damager) {
            if (damager.getWorld().getEnvironment() != World.Environment.NETHER) {
                return;
            }

            // An entity without equipment cannot hold a hellfork, so the event is left unchanged.
            if (damager.getEquipment() == null) {
                return;
            }

            final ItemStack handItem = damager.getEquipment().getItemInMainHand();

            if (!(ForgeryUpgrade.resolveForgeryFromItem(handItem) instanceof HellforkForgery)) {
                return;
            }
        } else if (event.getDamager() instanceof Trident trident) {
            if (trident.getWorld().getEnvironment() != World.Environment.NETHER) {
                return;
            }

            final ItemStack item = trident.getItemStack();

            if (!(ForgeryUpgrade.resolveForgeryFromItem(item) instanceof HellforkForgery)) {
                return;
            }
        } else {
            return;
        }

        // With the default bonus of 1.5, an 8-damage hit becomes 12.
        event.setDamage(event.getDamage() * damageBonus());

        final Entity target = event.getEntity();

        // Living targets get ten lava particles at eye height; other entities get them at their
        // location.
        target.getWorld().spawnParticle(Particle.LAVA, (target instanceof LivingEntity livingEntity) ? livingEntity.getEyeLocation() : target.getLocation(), 10);
        // A pitch of 0.5 plays the blaze hurt sound lower than normal.
        target.getWorld().playSound(target, Sound.ENTITY_BLAZE_HURT, 1.0f, 0.5f);
    }
}
