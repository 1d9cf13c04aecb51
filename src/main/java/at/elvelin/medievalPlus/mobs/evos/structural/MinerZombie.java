/*
 * Turns zombies in mineshafts into miners. After the shared StructuralEvo setup, the zombie gets
 * an iron pickaxe enchanted at a random level and passed to the first registered PickForgery when
 * there is one. It also gets a chainmail chestplate and leather boots, and the pickaxe drops 40%
 * of the time.
 */
package at.elvelin.medievalPlus.mobs.evos.structural;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.pickaxe.PickForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Zombie;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class MinerZombie implements StructuralEvo<Zombie>, ForgerySource {

    @Override
    public String id() {
        return "miner_zombie";
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull Zombie configureMob(Zombie mob) {
        mob = StructuralEvo.super.configureMob(mob);
        EntityEquipment equipment = mob.getEquipment();
        // Only the first PickForgery found is used; with none registered, the pickaxe keeps just
        // its enchantments.
        ForgeryUpgrade pickForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery-> forgery instanceof PickForgery).findFirst().orElse(null);
        // Levels run from 20 to 29: Math.random()*10 is below 10, so the cast adds 0 to 9 to 20.
        // true allows treasure enchantments.
        ItemStack pick = Bukkit.getItemFactory().enchantWithLevels(
                ItemStack.of(Material.IRON_PICKAXE),
                (int)(Math.random()*10+20),
                true,
                new Random()
        );
        // Here the pickaxe is enchanted before the forgery call, the reverse of DrownedPirate's
        // order.
        if(pickForgery != null) {
            pickForgery.applyForgery(pick);
        }
        equipment.setItemInMainHand(pick);
        equipment.setItemInMainHandDropChance(0.4f);
        // Only the chest and feet slots are set here; the helmet and leggings slots are not
        // touched.
        equipment.setChestplate(ItemStack.of(Material.CHAINMAIL_CHESTPLATE));
        equipment.setBoots(ItemStack.of(Material.LEATHER_BOOTS));
        return mob;
    }


    @Override
    public Structure structure() {
        return Structure.MINESHAFT;
    }

    @Override
    public int horizontalExpansion() {
        // 3 horizontally and 0 vertically, against DrownedPirate's 30 and 5.
        return 3;
    }

    @Override
    public int verticalExpansion() {
        return 0;
    }

    @Override
    public double defaultSpawnChance() {
        return 1;
    }

    @Override
    public String headURL() {
        return "dd96e8a1d98bba74ed5dc835649766f9f1e291c8d7cc5c7d9b1f12c351319098";
    }

    @Override
    public Component customName() {
        return Component.text("Miner Zombie", NamedTextColor.YELLOW);
    }

    @Override
    public List<Component> description() {
       return ItemUtils.applyDefaultLoreStyle(
               Component.text("Equipped with an enchanted Pick.")
       );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("pick");
    }
}
