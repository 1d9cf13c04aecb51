/*
 * Turns a Drowned tied to shipwrecks into a pirate variant. configureMob gives it a custom head
 * and, when its hand is empty or holds a fishing rod, a forged and enchanted saber. It always puts
 * a fishing rod in the off hand. The other methods supply the menu icon, the structure binding and
 * the forgery id it is a source of.
 */
package at.elvelin.medievalPlus.mobs.evos;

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

    @Override
    public @NotNull Drowned configureMob(Drowned mob) {
        EntityEquipment equipment = mob.getEquipment();

        // set custom head
        equipment.setHelmet(ItemUtils.createCustomHead(
            "http://textures.minecraft.net/texture/154bdaf6fd4fede6b97c45ce679450e24e48260c95bc7e17d4b540218d6ba549"
        ));

        ItemStack mainHand = equipment.getItemInMainHand();

        // Takes the first registered forgery that is a SaberForgery, or null when none is
        // registered; then the sword below stays plain.
        ForgeryUpgrade saberUpgrade = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof SaberForgery)
                .findFirst()
                .orElse(null);

        // Only an empty hand or a fishing rod is replaced; any other spawned weapon is kept, and
        // its drop chance is left as it was.
        if (mainHand.isEmpty() || mainHand.getType() == Material.FISHING_ROD) {
            ItemStack saber = copperOrGoldenSword();

            // apply saber upgrade
            if (saberUpgrade != null) {
                saber = saberUpgrade.applyForgery(saber);
            }

            // enchant sword
            saber = Bukkit.getItemFactory().enchantWithLevels(saber, (int) (Math.random() * 31 + 1), true, new Random());

            // The enchant step above draws levels as (int)(random * 31 + 1), giving 1 to 31; a
            // draw of 0.5 gives 16.5, cast to 16. Treasure enchantments are allowed.
            equipment.setItemInMainHand(saber);
            equipment.setItemInMainHandDropChance(0.4f);
        }

        equipment.setItemInOffHand(ItemStack.of(Material.FISHING_ROD));
        // A zero drop chance keeps the custom head from dropping on death.
        equipment.setHelmetDropChance(0f);

        return mob;
    }

    private ItemStack copperOrGoldenSword() {
        // getMaterial returns null when the running server has no COPPER_SWORD material, so the
        // golden sword is the fallback.
        Material copper = Material.getMaterial("COPPER_SWORD");

        return ItemStack.of(copper != null ? copper : Material.GOLDEN_SWORD);
    }


    @Override
    public Structure structure() {
        return Structure.SHIPWRECK;
    }

    @Override
    public int distance() {
        return 70;
    }

    @Override
    public double defaultSpawnChance() {
        return 1;
    }

    @Override
    public Material iconType() {
        return Material.DROWNED_SPAWN_EGG;
    }

    @Override
    public Component iconName() {
        return Component.text("Drowned Pirate", NamedTextColor.DARK_AQUA);
    }

    @Override
    public List<Component> description() {
        return List.of(
                Component.text("Equipped with an enchanted copper saber.")
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("saber");
    }
}
