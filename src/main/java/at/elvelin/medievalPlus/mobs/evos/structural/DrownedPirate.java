/*
 * Turns Drowned near shipwrecks into pirates. After the shared StructuralEvo setup, a Drowned
 * whose main hand is empty or holds a fishing rod gets a sword. The sword is copper where the
 * server has that material and golden otherwise, forged with the first registered SaberForgery and
 * then enchanted at a random level. The off hand is then set to a fishing rod.
 */
package at.elvelin.medievalPlus.mobs.evos.structural;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.swords.SaberForgery;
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
import org.bukkit.entity.Drowned;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class DrownedPirate implements StructuralEvo<Drowned>, ForgerySource {

    @Override
    public String id() {
        return "drowned_pirate";
    }

    @Override
    public @NotNull Class<Drowned> entityClazz() {
        return Drowned.class;
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull Drowned configureMob(Drowned mob) {
        mob = StructuralEvo.super.configureMob(mob);
        EntityEquipment equipment = mob.getEquipment();
        ItemStack mainHand = equipment.getItemInMainHand();
        // Only the first SaberForgery found is used; with none registered, the sword is enchanted
        // without forging.
        ForgeryUpgrade saberUpgrade = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery-> forgery instanceof SaberForgery).findFirst().orElse(null);
        // Any other main-hand item is kept unchanged and gets no enchanting.
        if(mainHand.isEmpty() || mainHand.getType() == Material.FISHING_ROD) {
            ItemStack saber = copperOrGoldenSword();
            if(saberUpgrade != null) {
                saber = saberUpgrade.applyForgery(saber);
            }
            // Forging happens before enchanting, so the enchantments land on the forged item.
            // Levels run from 1 to 31, and true lets treasure enchantments be chosen.
            saber = Bukkit.getItemFactory().enchantWithLevels(
                    saber,
                    (int)(Math.random()*31+1),
                    true,
                    new Random()
            );
            equipment.setItemInMainHand(saber);
            equipment.setItemInMainHandDropChance(0.4f);
        }
        // This is set whatever the main-hand check decided, so a rod replaced by the saber
        // reappears in the off hand.
        equipment.setItemInOffHand(ItemStack.of(Material.FISHING_ROD));
        return mob;
    }

    // Copper swords only exist on newer server versions
    private ItemStack copperOrGoldenSword() {
        // Looked up by name so the class still runs where no COPPER_SWORD constant exists.
        // getMaterial then returns null and gold is used.
        Material copper = Material.getMaterial("COPPER_SWORD");
        return ItemStack.of(copper != null ? copper : Material.GOLDEN_SWORD);
    }

    @Override
    public Structure structure() {
        return Structure.SHIPWRECK;
    }

    @Override
    public int horizontalExpansion() {
        // 30 horizontally and 5 vertically, against MinerZombie's 3 and 0.
        return 30;
    }

    @Override
    public int verticalExpansion() {
        return 5;
    }

    @Override
    public double defaultSpawnChance() {
        return 1;
    }

    @Override
    public String headURL() {
        return "154bdaf6fd4fede6b97c45ce679450e24e48260c95bc7e17d4b540218d6ba549";
    }

    @Override
    public Component customName() {
        return Component.text("Drowned Pirate", NamedTextColor.DARK_AQUA);
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Equipped with an enchanted copper saber.")
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("saber");
    }
}
