/*
 * Cherry-grove skeleton variant of the samurai. It reuses Samurai's armour, katana, health and
 * knockback setup, then puts the katana forgery's own item in the off hand with a guaranteed drop,
 * which makes it the katana forgery's source. Unlike the forest evos, its configureMob calls only
 * initializeSamurai and not the shared BiomeEvo setup.
 */
package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.swords.KatanaForgery;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.block.Biome;
import org.bukkit.entity.Skeleton;
import org.bukkit.inventory.EntityEquipment;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class KatanaSmith extends Samurai implements BiomeEvo<Skeleton>, ForgerySource {

    @Override
    public String id() {
        return "katana_smith";
    }

    @Override
    public @NotNull Class<Skeleton> entityClazz() {
        return Skeleton.class;
    }

    @Override
    public @NotNull Skeleton configureMob(Skeleton skeleton) {
        EntityEquipment equipment = skeleton.getEquipment();

        // initializeSamurai fills the armour and main-hand slots and sets health. This method adds
        // only the off-hand item on top of that.
        this.initializeSamurai(skeleton);

        // resolveKatanaForgery returns the instance cached by initializeSamurai just before, so
        // the registry is not searched twice.
        KatanaForgery forgery = this.resolveKatanaForgery();
        if (forgery != null) {
            equipment.setItemInOffHand(forgery.getItem());
        }
        // A drop chance of 1 makes the off-hand katana item always drop on death, which is the
        // template the description advertises.
        equipment.setItemInOffHandDropChance(1f);

        return skeleton;
    }

    @Override
    public Biome biome() {
        return Biome.CHERRY_GROVE;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.4;
    }

    @Override
    public String headURL() {
        return "aebc508e9509813007aaca0a349cddbff16348c2d39acee9f243e1490578c910";
    }

    @Override
    public Component customName() {
        return Component.text("Katana Smith");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A resiliant skeleton equipped with a katana."),
                Component.text("Drops a ")
                        .append(Component.text("Katana Template", NamedTextColor.BLUE))
                        .append(Component.text("."))
        );
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("katana");
    }
}
