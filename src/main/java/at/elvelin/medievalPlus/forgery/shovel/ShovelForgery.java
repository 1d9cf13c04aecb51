/*
 * Turns shovels into lance weapons and runs their charged piercing stab. The first instance
 * constructed registers one shared LanceListener and records whether the server knows spears.
 * Forging slows mining, sets durability loss per block and per attack, and adds a stab swing where
 * spears exist. The listener keeps static sets of players whose lance is fully charged; equip
 * changes, critical hits and pierces start a per-tick cooldown poll that marks the player ready. A
 * melee hit or arm swing by a ready player then ray-traces every damageable entity in line,
 * damages each one and wears the lance per target, while mobs holding a lance are given a
 * LanceAttackGoal.
 */
package at.elvelin.medievalPlus.forgery.shovel;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.EnchantmentAddition;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.goals.CustomMobGoal;
import at.elvelin.medievalPlus.mobs.goals.LanceAttackGoal;
import at.elvelin.medievalPlus.utils.EntityUtils;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.SwingAnimation;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;
import io.papermc.paper.event.entity.EntityEquipmentChangedEvent;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public abstract class ShovelForgery extends ForgeryUpgrade implements EnchantmentAddition {

    /**
     * Guards the one-time setup in the constructor. It is static, so the guard holds across all
     * subclasses and instances.
     */
    private static boolean hasCheckedNewVersion = false;
    /**
     * True when Material.getMaterial finds IRON_SPEAR; it decides whether forging adds the STAB
     * swing animation.
     */
    private static boolean isPostSpearVersion = false;
    private static LanceListener lanceListener;

    public ShovelForgery() {
        // Only the first ShovelForgery constructed enters this block. The listener is therefore
        // registered once, not once per subclass instance, which would make every event handler
        // run several times.
        if (!hasCheckedNewVersion) {
            lanceListener = new LanceListener();
            Bukkit.getPluginManager().registerEvents(lanceListener, MedievalPlus.getPlugin());
            // Looks up the spear by name instead of by enum constant, so the check can run on
            // servers whose Material enum has no such entry.
            isPostSpearVersion = Material.getMaterial("IRON_SPEAR") != null;

            hasCheckedNewVersion = true;
        }
    }

    @Override
    protected List<Material> baseChoice() {
        // Every item in the shovels tag is an accepted base item for the forgery.
        return Tag.ITEMS_SHOVELS.getValues().stream().toList();
    }

    @Override
    public String forgeryGroup() {
        return "Shovel";
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.IRON_SHOVEL;
    }

    @Override
    public @NotNull List<Component> lore() {
        // Appends a blank line and the two-line pierce description to the inherited lore. It uses
        // the live pierceRange, so the lore shows the configured reach.
        List<Component> lore = super.lore();
        lore.add(Component.empty());
        lore.addAll(ItemUtils.applyDefaultLoreStyle(
                Component.text("Fully charged swings will create a", NamedTextColor.YELLOW),
                Component.text("piercing stab reaching ", NamedTextColor.YELLOW)
                        .append(Component.text(this.pierceRange(), NamedTextColor.GOLD))
                        .append(Component.text(" blocks"))
        ));

        return lore;
    }

    @Override
    protected @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Changes ").append(Component.text("tool ", NamedTextColor.WHITE))
                        .append(Component.text("into a ")).append(Component.text("weapon", NamedTextColor.RED)),
                Component.text("Adds a ").append(Component.text("piercing stab ", NamedTextColor.YELLOW))
        );
    }

    @Override
    protected void applyExtraForgeryStats(@NotNull ItemStack input) {
        // Reconfigure tool to deal 2 durability per block and mine at half the default speed
        Tool tool = ItemStack.of(this.defaultItemType()).getData(DataComponentTypes.TOOL);
        // Copies each rule of the default iron shovel's tool component with its speed halved, and
        // gives rules without a speed 0.2. For example, a rule at speed 6 becomes 3. The rules
        // come from defaultItemType, not from the input, so every shovel material gets the iron
        // shovel's halved speeds.
        input.setData(DataComponentTypes.TOOL, Tool.tool().addRules(tool.rules().stream().map(rule ->
                Tool.rule(rule.blocks(), rule.speed() == null ? 0.2f : (rule.speed() / 2f), rule.correctForDrops())).toList())
                .damagePerBlock(2).build());

        // Lose 1 durability per attack
        input.setData(DataComponentTypes.WEAPON, Weapon.weapon().itemDamagePerAttack(1).build());

        // Provide the stab swing animation if the server knows spears
        if (isPostSpearVersion) {
            input.setData(DataComponentTypes.SWING_ANIMATION, SwingAnimation.swingAnimation().type(SwingAnimation.Animation.STAB)
                    .duration(20).build());
        }

        // Remove tool stat descriptions
        input.lore(this.lore().subList(5, this.lore().size()));
    }

    @Override
    public List<Enchantment> additionalEnchantments() {
        // Makes Sharpness, Smite and Bane of Arthropods applicable to the lance through
        // EnchantmentAddition.
        return List.of(Enchantment.SHARPNESS, Enchantment.SMITE, Enchantment.BANE_OF_ARTHROPODS);
    }

    /**
     * Fallback pierce range in blocks. It is both the default written into the config and the
     * value used when the key is missing.
     */
    protected abstract float defaultAttackRange();

    public float pierceRange() {
        // Reads "<forgery path>.lanceStats.pierceRange" from the forgeries config and clamps it to
        // at least 3. For example, a configured 2.0 yields 3 and a configured 5.0 yields 5.
        float value = (float) MedievalPlus.getForgeriesConfig().getDouble(CustomItemRegistry.forgeryConfigPath(this) +
                CONFIG_PREFIX + PIERCE_RANGE_CONFIG_ID, this.defaultAttackRange());
        return Math.max(value, 3);
    }

    @Override
    protected Map<String, Object> uniqueConfigPathValueMap() {
        Map<String, Object> configMap = new LinkedHashMap<>();
        // Writes the subclass default under the same key that pierceRange reads, so a generated
        // config starts with 4.5 for the heavy lance.
        configMap.put(CONFIG_PREFIX + PIERCE_RANGE_CONFIG_ID, this.defaultAttackRange());
        return configMap;
    }

    @Override
    public Map<String, String> extraConfigPathCommentMap() {
        return Map.of(
                CONFIG_PREFIX + PIERCE_RANGE_CONFIG_ID, "The value representing how far ahead a lance piercing hit reaches (minimum 3)"
        );
    }

    /**
     * Both keys start with a dot because they are appended directly to the forgery's config path.
     */
    protected static final String CONFIG_PREFIX = ".lanceStats";
    private static final String PIERCE_RANGE_CONFIG_ID = ".pierceRange";

    /**
     * Exposes the private listener's pierce logic to code outside this class, with the same
     * effects as a player's pierce.
     */
    public static void castPierceHit(LivingEntity caster, ShovelForgery lance) {
        LanceListener.castPierceHit(caster, lance);
    }

    private static class LanceListener implements Listener {

        /**
         * Holds casters currently inside castPierceHit. onPierceHit ignores damage events from
         * these casters, so a pierce's own hits cannot start another pierce.
         */
        private static final Set<UUID> triggerPierceSet = new LinkedHashSet<>();
        /**
         * Holds players whose held lance has reached full charge. The mark survives the cooldown
         * reset of the swing itself, and only a hand change, a critical hit or a pierce removes
         * it.
         */
        private static final Set<UUID> swingReadyPlayers = new HashSet<>();
        /**
         * Holds players who right-clicked, stepped on something or interacted with an entity
         * within the last tick. Their arm swing is not treated as a stab.
         */
        private static final Set<UUID> interactingPlayers = new HashSet<>();

        @EventHandler
        public void onPrepareLance(EntityEquipmentChangedEvent event) {
            if (!(event.getEntity() instanceof Player player)) return;
            if (event.getEquipmentChanges().keySet().stream().noneMatch(slot -> slot == EquipmentSlot.HAND)) return;

            // Any main-hand change clears readiness first, so a charge never carries over to a
            // different item.
            swingReadyPlayers.remove(player.getUniqueId());

            ItemStack newItem = event.getEquipmentChanges().get(EquipmentSlot.HAND).newItem();
            if (newItem.isEmpty()) return;

            if (!(ForgeryUpgrade.resolveForgeryFromItem(newItem) instanceof ShovelForgery)) return;
            // If the lance is already fully charged when equipped, the player is marked ready at
            // once; otherwise a poll waits for the charge to complete.
            if (player.getAttackCooldown() == 1) {
                swingReadyPlayers.add(player.getUniqueId());
                return;
            }

            prepareChargeDetection(player);
        }

        @EventHandler(ignoreCancelled = true)
        public void onPierceHit(EntityDamageByEntityEvent event) {
            if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;

            if (!(event.getDamager() instanceof LivingEntity caster)) return;
            // A player passes if fully charged or already marked ready. A partly charged swing
            // without the mark stays an ordinary hit.
            if (event.getDamager() instanceof Player player && player.getAttackCooldown() < 1 &&
                    !swingReadyPlayers.contains(player.getUniqueId())) return;
            if (triggerPierceSet.contains(caster.getUniqueId())) return;

            if (caster.getEquipment() == null) return;
            ItemStack hand = caster.getEquipment().getItemInMainHand();
            if (hand.isEmpty()) return;

            if (!(ForgeryUpgrade.resolveForgeryFromItem(hand) instanceof ShovelForgery shovelForgery)) return;

            if (caster instanceof Player player) {
                // A critical hit keeps its vanilla damage and does not pierce. Readiness is
                // dropped and the charge is polled again.
                if (event.isCritical()) {
                    swingReadyPlayers.remove(player.getUniqueId());
                    prepareChargeDetection(player);
                    return;
                }

                castPierceHit(caster, shovelForgery);
                // The event is left uncancelled with zero damage, and the pierce delivers the
                // actual damage to everything in line.
                event.setDamage(0);
                return;
            }

            // Melee hits by non-player lance holders are cancelled outright; mobs attack through
            // the LanceAttackGoal added in onMobEquipLance.
            event.setCancelled(true);
        }

        @EventHandler(ignoreCancelled = true)
        public void onJustAnimation(PlayerInteractEvent event) {
            // These actions can come with an arm swing. Marking the player for one tick stops
            // onPierceAnimation from turning that swing into a stab.
            if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR &&
                    event.getAction() != Action.PHYSICAL) return;
            Player player = event.getPlayer();
            interactingPlayers.add(player.getUniqueId());
            // A scheduled task removes the mark one tick later, so it only blocks the swing that
            // belongs to this interaction.
            Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () ->
                    interactingPlayers.remove(player.getUniqueId()), 1);
        }

        @EventHandler(ignoreCancelled = true)
        public void onJustAnimationEntity(PlayerInteractEntityEvent event) {
            Player player = event.getPlayer();
            interactingPlayers.add(player.getUniqueId());
            Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () ->
                    interactingPlayers.remove(player.getUniqueId()), 1);
        }

        @EventHandler(ignoreCancelled = true)
        public void onPierceAnimation(PlayerAnimationEvent event) {
            // Lets a ready player stab by swinging at air or at blocks, without striking an
            // entity.
            if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) return;
            Player player = event.getPlayer();
            if (!swingReadyPlayers.contains(player.getUniqueId())) return;
            if (interactingPlayers.contains(player.getUniqueId())) return;

            ItemStack hand = player.getEquipment().getItemInMainHand();
            if (hand.isEmpty()) return;
            if (!(ForgeryUpgrade.resolveForgeryFromItem(hand) instanceof ShovelForgery shovelForgery)) return;

            castPierceHit(player, shovelForgery);
        }

        /**
         * Polls every tick. It stops without marking if the player is offline or the cooldown is
         * 0, and marks the player ready once the cooldown reaches exactly 1.
         */
        private static void prepareChargeDetection(Player player) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!player.isOnline() || player.getAttackCooldown() == 0) {
                        cancel();
                        return;
                    }

                    if (player.getAttackCooldown() != 1) return; // Not fully charged yet

                    swingReadyPlayers.add(player.getUniqueId());
                    cancel();
                }
            }.runTaskTimer(MedievalPlus.getPlugin(), 0L, 1L);
        }

        public static void castPierceHit(LivingEntity caster, ShovelForgery forgery) {
            // Uses the attack damage attribute only as a gate. The amount dealt to each target
            // comes from EntityUtils.resolveDamageDealtWithWeapon.
            double damage = caster.getAttribute(Attribute.ATTACK_DAMAGE).getValue();
            if (damage <= 0) return;

            // Non-player casters deal less by the difficulty's numeric value, while players lose
            // nothing. For example, on HARD (value 3) a mob's computed 9 damage becomes 6.
            int damageOffset = caster instanceof Player ? 0 : caster.getWorld().getDifficulty().getValue();

            float attackRange = forgery.pierceRange();
            Vector attackDirection = caster.getLocation().getDirection();

            Set<Damageable> targets = new LinkedHashSet<>();
            double actualDistance = attackRange;

            // Repeats the ray trace, excluding entities already collected, so each pass finds the
            // next entity along the line. The loop stops when nothing more is hit or a block comes
            // first, and a block hit cuts the particle trail at that distance.
            while (true) {
                // A ray size of 0.4 widens entity hit boxes, and passable blocks are ignored. The
                // filter skips the caster and anything already in targets.
                RayTraceResult result = caster.getWorld().rayTrace(caster.getEyeLocation(), attackDirection, attackRange,
                        FluidCollisionMode.NEVER, true, 0.4,
                        entity -> entity instanceof Damageable && !entity.equals(caster) && !targets.contains(entity));
                if (result == null) break;

                if (result.getHitBlock() != null) {
                    actualDistance = result.getHitPosition().distance(caster.getEyeLocation().toVector());
                    break;
                }

                Entity hit = result.getHitEntity();
                targets.add((Damageable) hit);
            }

            Location attackOrigin = caster.getEyeLocation().clone().add(0, -0.2, 0);
            Vector normalized = attackDirection.clone().normalize();
            // Places particles 1/15 block apart, starting 10/15 block from the eyes. For example,
            // a 4-block reach gives i from 10 to 59, which is 50 points. Each point shows smoke at
            // once and a dust plume i/10 ticks later, so the plume moves outward over about 5
            // ticks.
            for (int i = 10; i < actualDistance * 15; i++) {
                Location location = attackOrigin.clone().add(normalized.clone().multiply(i / 15.0));

                int delay = Math.floorDiv(i, 10);
                location.getWorld().spawnParticle(Particle.WHITE_SMOKE, location, 1, 0.05, 0.05, 0.05, 0.0);
                Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () -> {
                    location.getWorld().spawnParticle(Particle.DUST_PLUME, location, 1, 0.05, 0.05, 0.05, 0.0);
                }, delay);
            }

            // Brackets the damage loop so that onPierceHit skips the damage events raised by
            // target.damage.
            triggerPierceSet.add(caster.getUniqueId());
            targets.forEach(target -> {
                // Credits the damage to the caster as both the causing and the direct entity.
                target.damage(EntityUtils.resolveDamageDealtWithWeapon(caster, target) - damageOffset, DamageSource.builder(DamageType.PLAYER_ATTACK)
                        .withCausingEntity(caster).withDirectEntity(caster).build());
            });
            triggerPierceSet.remove(caster.getUniqueId());

            if (caster instanceof Player player) {
                // Players in game modes flagged invulnerable take no wear. Others lose one
                // durability per target, so a stab that hits nothing costs no durability.
                if (!player.getGameMode().isInvulnerable()) {
                    ItemStack lance = player.getEquipment().getItemInMainHand();
                    Material preDamageType = lance.getType();
                    EntityEquipment equip = player.getEquipment();
                    equip.setItemInMainHand(lance.damage(targets.size(), player));
                    if (equip.getItemInMainHand().isEmpty()) {
                        // Briefly restore the item type so the break effect can be shown
                        equip.setItemInMainHand(ItemStack.of(preDamageType));
                        player.playEffect(EntityEffect.BREAK_EQUIPMENT_MAIN_HAND);
                        equip.setItemInMainHand(ItemStack.empty());
                    }
                }

                // Every player pierce uses up the charge and starts polling for the next one.
                swingReadyPlayers.remove(caster.getUniqueId());
                prepareChargeDetection(player);
            }

            caster.getWorld().playSound(caster.getLocation(), Sound.ENTITY_PLAYER_ATTACK_STRONG, 1, 0.5f);
            caster.getWorld().playSound(caster.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1, 0.5f);
        }

        @EventHandler
        public void onMobEquipLance(EntityEquipmentChangedEvent event) {
            // Keeps a mob's LanceAttackGoal in step with its main hand. The old lance's goal is
            // removed before a new one is added at priority 0, so swapping one lance for another
            // replaces the goal.
            if (!(event.getEntity() instanceof Mob mob)) return;
            if (event.getEquipmentChanges().keySet().stream().noneMatch(slot -> slot == EquipmentSlot.HAND)) return;

            EntityEquipmentChangedEvent.EquipmentChange change = event.getEquipmentChanges().get(EquipmentSlot.HAND);

            if (ForgeryUpgrade.resolveForgeryFromItem(change.oldItem()) instanceof ShovelForgery) {
                Bukkit.getMobGoals().removeGoal(mob, CustomMobGoal.resolveKeyFor(LanceAttackGoal.ID));
            }

            if (ForgeryUpgrade.resolveForgeryFromItem(change.newItem()) instanceof ShovelForgery lance) {
                Bukkit.getMobGoals().addGoal(mob, 0, new LanceAttackGoal(mob, lance));
            }
        }
    }
}
