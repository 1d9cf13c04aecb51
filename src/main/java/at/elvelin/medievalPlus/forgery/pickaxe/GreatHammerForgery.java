/*
 * Defines the Great Hammer pickaxe forgery. As an event listener, it also gives trial spawners
 * that are ejecting rewards a chance to drop its item. Each item spawn is checked against the
 * block just below it. The first spawn at a location while that spawner is in EJECTING_REWARD
 * state rolls once and locks that exact location for 200 ticks. On a successful roll, the forged
 * item drops 10 ticks later.
 */
package at.elvelin.medievalPlus.forgery.pickaxe;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.TrialSpawner;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.EquipmentSlotGroup;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class GreatHammerForgery extends PickaxeForgery implements Listener {
  public static final String ID = "great_hammer";
  // A roll succeeds when Math.random() is at most this value, so about one qualifying spawn in
  // five yields the item.
  private static final double TRIAL_DROP_CHANCE = 0.2;

  @Override
  public String forgeryId() {
    return ID;
  }

  @Override
  public String forgeryName() {
    return "Great Hammer";
  }

  @Override
  protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
    // Two main-hand modifiers, in insertion order: 6 attack damage and -0.6 attack speed.
    LinkedHashMap<Attribute, AttributeModifier> attrMap = new LinkedHashMap<>();
    attrMap.put(
        Attribute.ATTACK_DAMAGE,
        createDefaultModifier(Attribute.ATTACK_DAMAGE, 6d, EquipmentSlotGroup.MAINHAND));
    attrMap.put(
        Attribute.ATTACK_SPEED,
        createDefaultModifier(Attribute.ATTACK_SPEED, -.6d, EquipmentSlotGroup.MAINHAND));
    return attrMap;
  }

  // Locations that have already rolled, matched by Location equality, so only a spawn at the exact
  // same position is skipped. A delayed task removes each entry again.
  private final List<Location> triggeredDropChance = new ArrayList<>();

  @EventHandler
  public void onTrialDrop(ItemSpawnEvent event) {
    if (triggeredDropChance.contains(event.getLocation())) {
      return;
    }
    // Looks 0.1 below the spawn point, so an item spawning at the spawner's top face resolves to
    // the spawner block rather than the air above it.
    Block trialSpawner = event.getLocation().add(0, -0.1, 0).getBlock();
    if (trialSpawner.getType() != Material.TRIAL_SPAWNER) {
      return;
    }
    TrialSpawner spawner = (TrialSpawner) trialSpawner.getBlockData();
    if (spawner.getTrialSpawnerState() != TrialSpawner.State.EJECTING_REWARD) {
      return;
    }
    // Only one roll per ejecting spawner location for a while
    Location spawnLocation = event.getLocation();
    // The lock is taken before the roll, so a failed roll also blocks further rolls at this spot
    // until the removal task runs 20 * 10 = 200 ticks later.
    triggeredDropChance.add(spawnLocation);
    Bukkit.getScheduler()
        .runTaskLater(
            MedievalPlus.getPlugin(),
            () -> triggeredDropChance.remove(spawnLocation),
            20 * 10);
    if (Math.random() > TRIAL_DROP_CHANCE) {
      return;
    }
    Bukkit.getScheduler()
        .runTaskLater(
            MedievalPlus.getPlugin(),
            () -> {
              Location location = spawnLocation.clone().add(0, 0.2, 0);
              // The item is dropped 0.2 above the recorded spawn point.
              location.getWorld().dropItem(location, getItem());
            },
            10);
  }
}
