/*
 * Defines a nether mob-wave event that spawns one "piglin_centurion" and five "piglin_gladiator"
 * mobs, but only in nether wastes or crimson forest biomes. The inherited trigger spawns every mob
 * in mobIdCountMap first and then calls onSpawn. onSpawn plays the arrival sounds, turns nearby
 * zombified piglins against the triggering player and shows a burst of yellow dust. The icon
 * methods describe the event for display. As a ForgerySource, it reports every registered shovel
 * forgery as a possible drop.
 */
package at.elvelin.medievalPlus.events.implementations.nether;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.interfaces.NetherEvent;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * AutoService writes a service-provider entry for MedievalEvent, so a ServiceLoader lookup can
 * find this class without it being listed by hand.
 */
@AutoService(MedievalEvent.class)
public class CenturionPatrolEvent extends NetherEvent implements ForgerySource {
    public static final String ID = "centurion_patrol_event";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public boolean canTrigger(@NotNull Location location) {
        // super.canTrigger limits the event to the nether environment, and the biome test is added
        // on top of that, so both must hold. The biome is read from the block at the exact trigger
        // location.
        return super.canTrigger(location) &&
                (location.getBlock().getBiome() == Biome.NETHER_WASTES || location.getBlock().getBiome() == Biome.CRIMSON_FOREST);
    }

    @Override
    protected Map<String, Integer> mobIdCountMap() {
        // Map.of returns an immutable map whose iteration order is unspecified, so the centurion
        // is not guaranteed to spawn before the gladiators. Each entry is spawned count times at
        // the same location.
        return Map.of("piglin_centurion", 1, "piglin_gladiator", 5);
    }

    @Override
    protected void onSpawn(@NotNull Location location, @NotNull Player player) {
        location.getWorld().playSound(location, Sound.ENTITY_PIGLIN_BRUTE_AMBIENT, 3f, 0.3f);
        location.getWorld().playSound(location, Sound.MUSIC_DISC_PIGSTEP, 3f, 1.2f);
        // The pigstep disc is stopped 200 ticks later, which is 10 seconds at 20 ticks per second.
        // Only players within 50 blocks of the location when the task runs have the sound stopped.
        Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(),
                () -> location.getWorld().getNearbyPlayers(location, 50).forEach(localPlayer ->
                        localPlayer.stopSound(Sound.MUSIC_DISC_PIGSTEP)), 20 * 10);

        // This runs after the wave has spawned, so any zombified piglin within 2 blocks, including
        // a freshly spawned one, targets the triggering player.
        location.getWorld().getNearbyEntitiesByType(PigZombie.class, location, 2)
                .forEach(pigZombie -> pigZombie.setTarget(player));

        // 500 dust particles are spread by up to 2 blocks on each axis around a point 3 blocks
        // above the location, each with a dust size of 3.
        location.getWorld().spawnParticle(Particle.DUST, location.clone().add(0, 3, 0),
                500, 2, 2, 2, 2, new Particle.DustOptions(Color.YELLOW, 3f));
    }

    @Override
    public Material iconType() {
        return Material.DIAMOND_SHOVEL;
    }

    @Override
    public Component iconName() {
        return Component.text("Centurion Patrol", TextColor.color(0x2840dd));
    }

    @Override
    public List<Component> iconLore() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A ")
                        .append(
                                Component.text("powerful centurion ", NamedTextColor.GOLD)
                        ).append(Component.text("accompanied by gladiators.")),
                Component.text("Patrolling through the nether wastes or crimson forest."),
                Component.text("Will drop his ")
                        .append(Component.text("diamond lance ", NamedTextColor.BLUE))
                        .append(Component.text("and "))
                        .append(Component.text("bastion loot", NamedTextColor.BLUE))
                        .append(Component.text("."))
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        // The list is rebuilt from the registry on every call, so forgeries registered later are
        // included. It is empty when no ShovelForgery is registered.
        return CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof ShovelForgery)
                .map(ForgeryUpgrade::forgeryId).toList();
    }
}
