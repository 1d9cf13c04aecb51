/*
 * Gives scythe forgeries an arc swing: a non-critical, fully charged melee hit becomes a sweep
 * that damages each Damageable inside a 160-degree, radius-4 arc in front of the attacker.
 * onPreAttack marks fully charged players for one tick, so that onScytheSwingHit, running on the
 * later damage event, still recognises the charge. onScytheSwingHit then zeroes the original hit
 * and calls performScytheSwing. That method uses getEntitiesInArc to pick targets, deals weapon
 * damage to each and wears the scythe by one durability per target. Two static sets shared by
 * every scythe instance hold the per-tick charge marks and the casters currently mid-swing.
 */
package at.elvelin.medievalPlus.forgery.hoe;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.EnchantmentAddition;
import at.elvelin.medievalPlus.utils.EntityUtils;
import at.elvelin.medievalPlus.utils.ItemUtils;
import at.elvelin.medievalPlus.utils.ParticleUtils;

import io.papermc.paper.event.player.PrePlayerAttackEntityEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public abstract class ScytheForgery extends HoeForgery implements EnchantmentAddition {

    public String forgeryGroup() {
        return "Scythe";
    }

    /**
     * Holds the UUIDs of casters whose swing is in progress. onScytheSwingHit ignores damage from
     * them, so the swing's own hits cannot start another swing.
     */
    private static final Set<UUID> triggerScytheSet = new LinkedHashSet<>();
    /**
     * Sets the largest vertical offset, up or down, that is passed to the swing as the arc's
     * altitude bonus.
     */
    private static final double ALTITUDE_OFFSET_CAP = 1.3;

    @Override
    public @NotNull List<Component> lore() {
        // The list from super.lore() is extended in place, so it must be mutable.
        List<Component> lore = super.lore();
        lore.add(Component.empty());
        lore.addAll(ItemUtils.applyDefaultLoreStyle(
                Component.text("Fully charged swings will create an", NamedTextColor.YELLOW),
                Component.text("arc-shaped swing dealing full damage across.", NamedTextColor.YELLOW)
        ));
        return lore;
    }

    @Override
    protected @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Changes ").append(Component.text("tool ", NamedTextColor.WHITE))
                        .append(Component.text("into a ")).append(Component.text("weapon", NamedTextColor.RED)),
                Component.text("Adds a ").append(Component.text("scythe swing ", NamedTextColor.YELLOW))
        );
    }

    @Override
    protected void applyExtraForgeryStats(ItemStack input) {
        // The hoe tool and weapon changes run first; the attribute edits below then work on the
        // item's existing modifiers.
        super.applyExtraForgeryStats(input);
        input.editMeta(meta -> {
            Attribute attackSpeed = Attribute.ATTACK_SPEED;
            // The base attack-speed modifier is the one whose key starts with "base_". get()
            // throws if there is none, so the input must already carry one.
            var baseAttackSpeedMod = meta.getAttributeModifiers(attackSpeed)
                    .stream().filter(modifier -> modifier.getKey().getKey().startsWith("base_"))
                    .findFirst().get();
            // Netherite inputs gain 1 attack damage over their base value and keep their base
            // speed; other tiers only have their speed adjusted.
            if (input.getType().name().contains("NETHERITE")) {
                Attribute attackDamage = Attribute.ATTACK_DAMAGE;
                var baseAttackDamageMod = meta.getAttributeModifiers(attackDamage)
                        .stream().filter(modifier -> modifier.getKey().getKey().startsWith("base_"))
                        .findFirst().get();
                meta.removeAttributeModifier(attackDamage, baseAttackDamageMod);
                meta.addAttributeModifier(attackDamage,
                        createDefaultModifier(attackDamage, baseAttackDamageMod.getAmount() + 1, baseAttackDamageMod.getSlotGroup()));
                meta.removeAttributeModifier(attackSpeed, baseAttackSpeedMod);
                meta.addAttributeModifier(attackSpeed, baseAttackSpeedMod);
            } else {
                // A base speed slower than this forgery's own attack-speed modifier moves three
                // quarters of the way toward it. With a forgery value of -2.5 and a base of -3,
                // newSpeed is -2.5 + (-0.5 / 4) = -2.625. Faster bases are left unchanged.
                if (baseAttackSpeedMod.getAmount() < attributeModifierMap().get(attackSpeed).getAmount()) {
                    double newSpeed = attributeModifierMap().get(attackSpeed).getAmount() +
                            ((baseAttackSpeedMod.getAmount() - attributeModifierMap().get(attackSpeed).getAmount()) / 4);
                    meta.removeAttributeModifier(attackSpeed, baseAttackSpeedMod);
                    meta.addAttributeModifier(attackSpeed, createDefaultModifier(attackSpeed,
                            newSpeed, baseAttackSpeedMod.getSlotGroup()));
                }
            }
        });
        input.lore(lore().subList(5, lore().size()));
    }

    /**
     * Holds players whose pre-attack check saw a full cooldown; each entry is removed one tick
     * after it is added.
     */
    private static final Set<UUID> fullySwung = new LinkedHashSet<>();

    /**
     * Monitor priority together with ignoreCancelled means only attacks that no other listener
     * cancelled get marked.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPreAttack(PrePlayerAttackEntityEvent event) {
        Player player = event.getPlayer();
        if (player.getAttackCooldown() < 1f) {
            return;
        }

        fullySwung.add(player.getUniqueId());
        // The one-tick lifetime keeps the mark only long enough for this attack's damage event, by
        // which time the cooldown may already read as reset.
        Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () -> fullySwung.remove(player.getUniqueId()), 1);
    }

    @EventHandler(ignoreCancelled = true)
    public void onScytheSwingHit(EntityDamageByEntityEvent event) {
        // Critical hits keep their normal damage and never start a swing.
        if (event.isCritical()) {
            return;
        }
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }
        // Any living attacker can swing, not only players; mobs skip the charge check below.
        if (!(event.getDamager() instanceof LivingEntity caster)) {
            return;
        }
        if (!(caster.getAttribute(Attribute.ATTACK_DAMAGE) instanceof AttributeInstance attackDamage) || attackDamage.getValue() <= 0) {
            return;
        }
        if (caster instanceof Player player && player.getAttackCooldown() < 1f && !fullySwung.contains(player.getUniqueId())) {
            return;
        }
        if (triggerScytheSet.contains(caster.getUniqueId())) {
            return;
        }
        if (caster.getEquipment() == null) {
            return;
        }

        ItemStack item = caster.getEquipment().getItemInMainHand();
        if (resolveForgeryFromItem(item) instanceof ScytheForgery scythe) {
            // Every scythe type inherits this handler, so only the forgery whose id matches the
            // held item acts, and one hit yields one swing.
            if (!scythe.id().equals(id())) {
                return;
            }

            Entity target = event.getEntity();
            Location casterLoc = caster.getLocation();
            Location targetLoc = target.getLocation();
            // A target more than 2 blocks above or more than 1.3 blocks below the caster gets a
            // normal hit. So does one within 1 block, that is, at a squared distance of at most 1.
            if (targetLoc.getY() - casterLoc.getY() > 2 || casterLoc.getY() - targetLoc.getY() > 1.3) {
                return;
            }
            if (casterLoc.distanceSquared(targetLoc) <= 1) {
                return;
            }
            // Mobs riding a vehicle hit normally, while players in vehicles can still swing.
            if (caster.isInsideVehicle() && !(caster instanceof Player)) {
                return;
            }

            // The original hit deals nothing; the target takes damage from the swing instead, if
            // it lies inside the arc.
            event.setDamage(0);
            if (target instanceof LivingEntity livingTarget) {
                // Clearing the no-damage ticks lets the swing's damage land on this same tick
                // instead of being absorbed by the hurt cooldown.
                livingTarget.setNoDamageTicks(0);
            }

            // The check above already rejects targets more than 1.3 below, so only the upward
            // offset is ever cut: a target 1.8 above gives a bonus of 1.3.
            double altitudeDifference = target.getLocation().getY() - casterLoc.getY();
            if (altitudeDifference > ALTITUDE_OFFSET_CAP) altitudeDifference = ALTITUDE_OFFSET_CAP;
            if (altitudeDifference < -ALTITUDE_OFFSET_CAP) altitudeDifference = -ALTITUDE_OFFSET_CAP;
            performScytheSwing(caster, altitudeDifference);
        }
    }

    public static void performScytheSwing(LivingEntity caster, double altitudeBonus) {
        // The caster is marked before any damage is dealt, so damage events raised by the hits
        // below are ignored by onScytheSwingHit; the mark is cleared at the end.
        triggerScytheSet.add(caster.getUniqueId());
        ParticleUtils.spawnOutwardThenFormArc(caster, altitudeBonus, 3.6, 20, 4,
                Particle.WHITE_SMOKE, new Particle.DustOptions(Color.GRAY, 1f));
        caster.getWorld().playSound(caster, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.1f, 0.65f);
        // Uses an arc of radius 4, 160 degrees wide, with 1.4 blocks of vertical tolerance;
        // entities that are not Damageable are dropped.
        List<Damageable> hitEntities = getEntitiesInArc(caster,
                altitudeBonus,
                4, 160, 1.4).stream()
                .filter(hit -> hit instanceof Damageable)
                .map(hit -> (Damageable) hit)
                .toList();
        // Each target is damaged as a player or mob attack with the caster as both the causing and
        // the direct entity, so it counts as a melee hit from the caster.
        hitEntities.forEach(hit -> hit.damage(
                        EntityUtils.resolveDamageDealtWithWeapon(caster, hit),
                        DamageSource.builder(
                                        caster instanceof Player ? DamageType.PLAYER_ATTACK : DamageType.MOB_ATTACK
                                ).withDamageLocation(caster.getLocation())
                                .withCausingEntity(caster)
                                .withDirectEntity(caster)
                                .build()
                )
        );
        // Wear applies only to players outside invulnerable game modes, and only when something
        // was hit: one point per entity, so three targets request 3 points.
        if (!hitEntities.isEmpty() && caster instanceof Player player && !player.getGameMode().isInvulnerable()) {
            ItemStack scythe = player.getEquipment().getItemInMainHand();
            // The type is saved before wear is applied, because the returned stack is empty once
            // the scythe breaks.
            Material preDamageType = scythe.getType();
            EntityEquipment equip = player.getEquipment();
            equip.setItemInMainHand(scythe.damage(hitEntities.size(), player));
            // If the scythe broke, an item of its old type goes back into the hand briefly so the
            // break effect plays for it, and then the hand is emptied.
            if (equip.getItemInMainHand().isEmpty()) {
                equip.setItemInMainHand(ItemStack.of(preDamageType));
                player.playEffect(EntityEffect.BREAK_EQUIPMENT_MAIN_HAND);
                equip.setItemInMainHand(ItemStack.empty());
            }
        }
        triggerScytheSet.remove(caster.getUniqueId());
    }

    /// Get a list of entities in the arc-region in a specific range.
    ///
    /// @param caster    The entity performing the swing.
    /// @param altitudeBonus The vertical offset of the arc center.
    /// @param radius    The radius of the circle.
    /// @param arcDegrees The angle in degrees of the arc.
    /// @param verticalTolerance The vertical tolerance for the arc.
    /// @return The entities inside the arc, excluding the caster.
    ///
    public static List<Entity> getEntitiesInArc(LivingEntity caster, double altitudeBonus, double radius, double arcDegrees, double verticalTolerance) {
        // Squared lengths are compared so that no square root is needed.
        double radiusSq = radius * radius;
        // Calculate the dot product threshold: cos(half-angle in radians)
        double halfArc = arcDegrees / 2.0;
        // For 160 degrees the half angle is 80 and the threshold is about 0.174; an entity whose
        // horizontal direction has a dot product with forward at or above this value lies inside
        // the arc.
        double cosThreshold = Math.cos(Math.toRadians(halfArc));

        Location casterLoc = caster.getLocation();
        Vector forward = casterLoc.getDirection().clone();
        // Pitch is dropped so the arc lies flat; looking straight up or down leaves a zero vector,
        // which the next line replaces.
        forward.setY(0).normalize();
        if (forward.lengthSquared() < 1e-6) forward = new Vector(0, 0, 1); // fallback to +Z

        Location center = ParticleUtils.createArcCenter(caster, altitudeBonus);
        // The box around the caster is only a coarse prefilter, radius wide horizontally and
        // verticalTolerance high. The exact checks below measure from the arc center rather than
        // from the caster.
        List<Entity> nearby = caster.getNearbyEntities(radius, verticalTolerance, radius).stream()
                .filter(e -> e != caster)
                .toList();

        List<Entity> result = new ArrayList<>(4);

        for (Entity e : nearby) {
            // Vertical check: is the block center of the entity's position within the arc's vertical tolerance?
            double dy = Math.abs(e.getLocation().toCenterLocation().getY() - center.getY());
            if (dy > verticalTolerance) continue;

            // Only the horizontal offset from the center counts toward the radius and angle tests.
            var toEntity = e.getLocation().toVector().subtract(center.toVector());
            toEntity.setY(0);
            double distSq = toEntity.lengthSquared();
            if (distSq > radiusSq) continue;
            // If the entity is at the arc center (zero vector), allow it
            if (distSq < 1e-8) {
                result.add(e);
                continue;
            }
            var toEntityNorm = toEntity.normalize();
            double cos = forward.dot(toEntityNorm);
            // If the dot product is greater than or equal to cos(halfArc), it's within the arc
            if (cos >= cosThreshold) result.add(e);
        }
        return result;
    }

    /**
     * Takes the attack-damage attribute and adds 0.5 × (level + 1) for Sharpness, so Sharpness 3
     * adds 2, while no Sharpness adds nothing. It returns 0 when the caster has no equipment.
     */
    private static double obtainDamageOfScythe(LivingEntity caster) {
        if (caster.getEquipment() == null) {
            return 0;
        }
        double baseDamage = caster.getAttribute(Attribute.ATTACK_DAMAGE).getValue();
        ItemStack scythe = caster.getEquipment().getItemInMainHand();
        int sharpLevel = scythe.getEnchantmentLevel(Enchantment.SHARPNESS);
        baseDamage += sharpLevel > 0 ? 0.5 * (sharpLevel + 1) : 0;
        return baseDamage;
    }

    /**
     * Adds 2.5 per level, Smite only against undead and Bane of Arthropods only against
     * arthropods. Smite is checked first, so a target in both tags gets only the Smite bonus. It
     * returns 0 otherwise.
     */
    private static double resolveSpecificDamageBonus(LivingEntity caster, Damageable target) {
        if (caster.getEquipment() == null) {
            return 0;
        }
        ItemStack scythe = caster.getEquipment().getItemInMainHand();
        int smiteLevel = scythe.getEnchantmentLevel(Enchantment.SMITE);
        if (smiteLevel > 0 && Tag.ENTITY_TYPES_UNDEAD.isTagged(target.getType())) {
            // Smite V is 12.5 damage so we add 2.5*lvl
            return smiteLevel * 2.5;
        }
        int baneArthropodLevel = scythe.getEnchantmentLevel(Enchantment.BANE_OF_ARTHROPODS);
        if (baneArthropodLevel > 0 && Tag.ENTITY_TYPES_ARTHROPOD.isTagged(target.getType())) {
            // Bane of Arthropods V is 12.5 damage so we add 2.5*lvl
            return baneArthropodLevel * 2.5;
        }
        return 0;
    }

    @Override
    public @NotNull String id() {
        return super.id();
    }

    @Override
    public List<Enchantment> additionalEnchantments() {
        return List.of(Enchantment.SHARPNESS, Enchantment.SMITE, Enchantment.BANE_OF_ARTHROPODS);
    }
}
