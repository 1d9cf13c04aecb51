/*
 * Dark-forest skeleton evo that carries a random special totem and turns every bow shot into
 * evoker-fang attacks. configureMob gives it an enchanted bow, a totem chosen from the same filter
 * that sourceItemIds reports, and lime Protection IV leather armour. onShootFangs reacts only to
 * shots from a living ForestSpirit. It schedules a line of 20 fangs along the shot's horizontal
 * direction and a per-tick task that trails the projectile, then bursts a 3x3 fang ring where the
 * projectile ends. summonFangs lifts each spawn point out of solid blocks and makes the shooter
 * the owner of the fangs.
 */
package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.CustomItemTemplate;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.totems.ShieldTotem;
import at.elvelin.medievalPlus.items.totems.SpecialTotem;
import at.elvelin.medievalPlus.items.totems.WoodenTotem;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EvokerFangs;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class ForestSpirit implements BiomeEvo<Skeleton>, ItemSource, Listener {
    @Override
    public String id() {
        return "forest_spirit";
    }

    @Override
    public @NotNull Class<Skeleton> entityClazz() {
        return Skeleton.class;
    }

    @Override
    public @NotNull Skeleton configureMob(Skeleton skeleton) {
        skeleton = BiomeEvo.super.configureMob(skeleton);
        EntityEquipment equipment = skeleton.getEquipment();

        // The bow's level-25 enchantments, with no treasure enchantments, are drawn from a Random
        // seeded with the world seed, so every spawn in a world starts from the same random
        // sequence.
        ItemStack bow = Bukkit.getItemFactory().enchantWithLevels(ItemStack.of(Material.BOW),
                25, false, new Random(skeleton.getWorld().getSeed()));
        equipment.setItemInMainHand(bow);

        // This filter (special totems, excluding wooden and shield totems) must stay identical to
        // the one in sourceItemIds, so the listed drops match what can be equipped.
        List<AbstractCustomItemTemplate> allTotems = CustomItemRegistry.getInstance()
                .getAllTemplates().stream()
                .filter(item -> item instanceof SpecialTotem && !(item instanceof WoodenTotem)
                        && !(item instanceof ShieldTotem))
                .toList();
        // With no matching totems, the off hand and boots are left as they are.
        if(!allTotems.isEmpty()) {
            // Math.random() is below 1, so the index always lies between 0 and size-1. The same
            // totem fills both the off hand and the boots slot, and only the boots copy gets a
            // guaranteed drop, which is the totem the description promises.
            CustomItemTemplate totem = allTotems.get((int) (Math.random() * allTotems.size()));
            equipment.setItemInOffHand(totem.getItem());
            equipment.setBoots(totem.getItem());
            equipment.setBootsDropChance(1.0f);
        }

        equipment.setChestplate(applyProtIV(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_CHESTPLATE), Color.LIME)));
        equipment.setLeggings(applyProtIV(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_LEGGINGS), Color.LIME)));

        skeleton.getAttribute(Attribute.ARMOR).setBaseValue(6);

        return skeleton;
    }

    /**
     * Modifies the given stack in place and returns it, so calls can be nested inside setter
     * arguments.
     */
    private ItemStack applyProtIV(ItemStack item) {
        item.addEnchantment(Enchantment.PROTECTION, 4);
        return item;
    }

    @Override
    public Biome biome() {
        return Biome.DARK_FOREST;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.085;
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A fiery spirit holding the power"),
                Component.text("of totems and magic."),
                Component.text("Drops the ")
                        .append(Component.text("special totem ", NamedTextColor.GREEN))
                        .append(Component.text("it used"))
        );
    }

    @Override
    public String headURL() {
        return "d9fff21ca5c8922114998a5af78db39fc8fcf062daef03d9ac4a71451feb4dab";
    }

    @Override
    public Component customName() {
        return Component.text("Forest Spirit", TextColor.color(0x56E20F));
    }

    @Override
    public List<String> sourceItemIds() {
        // Reports the ids of every totem configureMob can pick from, using the same filter.
        return CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(item -> item instanceof SpecialTotem && !(item instanceof WoodenTotem)
                        && !(item instanceof ShieldTotem))
                .map(AbstractCustomItemTemplate::id)
                .toList();
    }

    @EventHandler
    public void onShootFangs(EntityShootBowEvent event) {
        LivingEntity entity = event.getEntity();
        // Every bow shot on the server reaches this handler, so any shooter the registry does not
        // resolve to a ForestSpirit is ignored here.
        MedievalMob<?> possMob = CustomMobRegistry.getInstance()
                .obtainTemplateOfLivingMob(entity)
                .orElse(null);
        if(!(possMob instanceof ForestSpirit)) {
            return;
        }
        // Normalising before zeroing Y shortens the step on sloped shots: a velocity of (1, 1, 0)
        // becomes (0.707, 0.707, 0) and then (0.707, 0, 0). The fang line therefore covers less
        // ground when the shot is aimed up or down.
        @NotNull Vector shootDirection = event.getProjectile().getVelocity()
                .normalize().setY(0);
        entity.getWorld().playSound(entity.getLocation(), Sound.BLOCK_CAVE_VINES_PICK_BERRIES, 2.0f, 0.25f);
        // Line of fangs advancing along the horizontal shot direction
        Location startShootLoc = entity.getLocation().clone();
        // (long) i / 2 is integer division after the cast, so the delays are 0, 0, 1, 1, ... 9, 9:
        // two fangs per tick over ten ticks. Every task moves the one shared startShootLoc, so the
        // line advances one step per task. Each spawn uses a clone because summonFangs changes the
        // Y of the location it is given.
        for(int i = 0; i < 20; i++) {
            Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () -> {
                startShootLoc.add(shootDirection);
                // The projectile's Y is read when the task runs, so the height cap for each fang
                // follows the arrow's current height.
                this.summonFangs(startShootLoc.clone(), event.getProjectile().getY(), entity);
            }, (long) i / 2);
        }

        // Trail the projectile and burst fangs around it once it is gone
        Entity projectile = event.getProjectile();
        // The runnable starts one tick after the shot and repeats every tick until the projectile
        // is no longer valid.
        new BukkitRunnable(){

            @Override
            public void run() {
                projectile.getWorld().spawnParticle(Particle.DUST, projectile.getLocation(), 2, 0, 0, 0, 0.1, new Particle.DustOptions(Color.LIME, 2f));
                // An arrow stuck in a block stays valid, so it is removed here to make the
                // validity check below end the trail and trigger the burst.
                if(projectile instanceof AbstractArrow arrow) {
                    if(arrow.isInBlock()) {
                        projectile.remove();
                    }
                }
                if(projectile.isValid()) {
                    return;
                }
                // Inside the anonymous runnable, this is the runnable itself, which is why
                // cancel() stops only this timer and summonFangs must be reached through
                // ForestSpirit.this.
                this.cancel();

                projectile.getWorld().spawnParticle(Particle.EXPLOSION, projectile.getLocation(), 2);
                projectile.getWorld().playSound(projectile.getLocation(), Sound.ENTITY_EVOKER_FANGS_ATTACK, 2.0f, 2.0f);
                // x and z each run from -1 to 1, giving nine fangs: one on the projectile's last
                // position and one on each block around it.
                for(int x = -1; x < 2; x++) {
                    for(int z = -1; z < 2; z++) {
                        ForestSpirit.this.summonFangs(projectile.getLocation().add(x, 0, z),
                                projectile.getY(), entity);
                    }
                }
            }

        }.runTaskTimer(MedievalPlus.getPlugin(), 1, 1);
    }

    private void summonFangs(Location location, double maxY, LivingEntity caster) {
        // Raise the spawn point out of solid blocks, but not above maxY
        while(location.getBlock().getBoundingBox().contains(location.toVector()) && location.getY() < maxY) {
            location.setY(location.getY() + 0.5);
        }
        location.getWorld().spawn(location, EvokerFangs.class, (fangs) -> {
            fangs.setSilent(true);
            // Setting the caster as owner ties the fang damage to the skeleton that shot.
            fangs.setOwner(caster);
            fangs.getWorld().playSound(fangs.getLocation(), Sound.ENTITY_EVOKER_FANGS_ATTACK, 0.25f, 1.0f);
        });
    }
}
