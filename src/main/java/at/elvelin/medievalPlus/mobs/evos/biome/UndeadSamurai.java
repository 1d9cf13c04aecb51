/*
 * Cherry-grove zombie variant of the samurai. It applies the shared Samurai gear and stats, then
 * lets the zombie break doors and forces it to be an adult so it always spawns at full size.
 */
package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.block.Biome;
import org.bukkit.entity.Zombie;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class UndeadSamurai extends Samurai implements BiomeEvo<Zombie>, ForgerySource {

    @Override
    public String id() {
        return "undead_samurai";
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    @Override
    public @NotNull Zombie configureMob(Zombie zombie) {
        this.initializeSamurai(zombie);

        // Door breaking lets the samurai get into houses instead of waiting outside.
        zombie.setCanBreakDoors(true);

        // Zombies can otherwise spawn as babies, which would shrink the armoured samurai.
        zombie.setAdult();

        return zombie;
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
        return "cd0de5889663141b8452de730c694682e50fa5c69c1247705bef2a4e06672931";
    }

    @Override
    public Component customName() {
        return Component.text("Undead Samurai");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("A resiliant zombie equipped with a katana."));
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("katana");
    }
}
