package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.swords.GreatswordForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.CustomItemTemplate;
import at.elvelin.medievalPlus.items.totems.HuntersTotem;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class ForestGuardian implements BiomeEvo<Zombie>, ForgerySource {
    
    @Override
    public String id() {
        return "forest_guardian";
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    @Override
    public @NotNull Zombie configureMob(Zombie zombie) {
        // The shared setup runs first, so the equipment and attributes set below overwrite
        // anything it assigned.
        zombie = BiomeEvo.super.configureMob(zombie);
        EntityEquipment equipment = zombie.getEquipment();

        // The first registered HuntersTotem template is used. If none is registered, a plain totem
        // of undying goes in the off hand.
        CustomItemTemplate hunterTotem = CustomItemRegistry.getInstance()
                .getAllTemplates().stream()
                .filter(item -> item instanceof HuntersTotem)
                .findFirst().orElse(null);
        equipment.setItemInOffHand(hunterTotem == null ? ItemStack.of(Material.TOTEM_OF_UNDYING) : hunterTotem.getItem());
        equipment.setChestplate(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_CHESTPLATE), Color.GREEN));
        equipment.setLeggings(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_LEGGINGS), Color.GREEN));
        equipment.setBoots(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_BOOTS), Color.GREEN));

        // The registry's first GreatswordForgery is looked up. If there is none, the guardian
        // carries only the enchanted diamond sword.
        ForgeryUpgrade greatswordForgery = CustomItemRegistry.getInstance()
                .getAllForgeries().stream()
                .filter(forgery -> forgery instanceof GreatswordForgery)
                .findFirst().orElse(null);
        // The sword gets level-25 enchantments with treasure enchantments allowed, drawn from a
        // Random seeded with this zombie's own seed.
        ItemStack sword = Bukkit.getItemFactory().enchantWithLevels(
                ItemStack.of(Material.DIAMOND_SWORD), 25, true, new Random(zombie.getSeed())
        );
        equipment.setItemInMainHand(greatswordForgery == null ? sword : greatswordForgery.applyForgery(sword));

        // A drop chance of 1 makes the off-hand totem drop every time the guardian is killed.
        equipment.setItemInOffHandDropChance(1f);

        // Knockback resistance runs from 0 to 1, so 0.95 cancels 95% of knockback. The armour and
        // toughness values replace the zombie's base values rather than adding to them.
        zombie.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.95);
        zombie.getAttribute(Attribute.ARMOR).setBaseValue(15);
        zombie.getAttribute(Attribute.ARMOR_TOUGHNESS).setBaseValue(5);

        // Zombies can spawn as babies; forcing adult keeps this tank at full size.
        zombie.setAdult();

        return zombie;
    }

    @Override
    public Biome biome() {
        return Biome.DARK_FOREST;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.1;
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Mighty guardian of the forest"),
                Component.text("who does not yield easily.")
        );
    }

    @Override
    public String headURL() {
        return "523a4d47fc00b934908c7bdb901bc31acd41c0222a45c82880deba8510a1c2c3";
    }

    @Override
    public Component customName() {
        return Component.text("Forest Guardian", TextColor.color(0x019A46));
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("greatsword");
    }
}
