/*
 * Lazily created singleton that discovers MedievalMob implementations through ServiceLoader. It
 * keeps the enabled ones by id in registration order and registers those that are also listeners
 * with Bukkit. Construction first syncs mobs.yml, writing enabled and spawn_chance defaults for
 * evo mobs that lack a section. Registration comes afterwards, since register reads that config.
 * Lookups map a living entity's stored KEY id back to its template.
 */
package at.elvelin.medievalPlus.mobs;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.mobs.evos.MobEvo;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

public class CustomMobRegistry {

    private static CustomMobRegistry instance;

    @Getter
    private YamlConfiguration mobsConfig;

    private final Map<String, MedievalMob<?>> mobRegistry = new LinkedHashMap<>();

    private CustomMobRegistry() {
        // The config must be synced before register runs, because register reads the enabled flag
        // from it.
        syncMobsConfig();
        ServiceLoader<MedievalMob> loader = ServiceLoader.load(MedievalMob.class, getClass().getClassLoader());
        for (MedievalMob<?> mob : loader) {
            register(mob);
        }
    }

    public static CustomMobRegistry getInstance() {
        if (instance == null) {
            instance = new CustomMobRegistry();
        }
        return instance;
    }

    private void syncMobsConfig() {
        File file = new File(MedievalPlus.getPlugin().getDataFolder(), "mobs.yml");
        // A missing file starts as an empty config, which is filled and saved below.
        mobsConfig = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        boolean dirty = false;
        var loader = ServiceLoader.load(MedievalMob.class, getClass().getClassLoader());
        for (MedievalMob<?> mob : loader) {
            if (!(mob instanceof MobEvo<?> evo)) continue;
            String path = configPath(mob);
            // Existing sections are never overwritten, so edited values survive restarts.
            if (mobsConfig.contains(path)) continue;
            dirty = true;
            mobsConfig.set(path + ".enabled", true);
            mobsConfig.set(path + ".spawn_chance", evo.defaultSpawnChance());
        }
        // The file is written only when at least one default was added. A failed save is logged,
        // and the in-memory defaults are still used.
        if (dirty) {
            try {
                mobsConfig.save(file);
            } catch (IOException e) {
                MedievalPlus.getPlugin().getLogger().severe("Failed to save mobs.yml: " + e.getMessage());
            }
        }
    }

    private void register(MedievalMob<?> mob) {
        // A missing flag defaults to true, and mobs that are not evos are always registered
        // regardless of the flag.
        boolean enabled = mobsConfig.getBoolean(configPath(mob) + ".enabled", true)
                || !(mob instanceof MobEvo);
        if (!enabled) {
            MedievalPlus.getPlugin().getLogger().info("Mob '" + mob.id() + "' is disabled in config, skipping.");
            return;
        }
        // A later mob with the same id replaces the earlier one in the map.
        mobRegistry.put(mob.id(), mob);
        if (mob instanceof Listener listener) {
            Bukkit.getPluginManager().registerEvents(listener, MedievalPlus.getPlugin());
        }
    }

    /**
     * Returns the config path prefix for a mob's settings (e.g. {@code "Mobs.goblin"}).
     */
    public String configPath(MedievalMob<?> mob) {
        return "Mobs." + mob.id();
    }

    public Set<MedievalMob<?>> getAllMobs() {
        // Returns a copy, so callers cannot change the registry through it.
        return new LinkedHashSet<>(mobRegistry.values());
    }

    @Nullable
    public MedievalMob<?> getMob(String id) {
        return mobRegistry.get(id);
    }

    public Optional<MedievalMob<?>> obtainTemplateOfLivingMob(LivingEntity livingEntity) {
        // Empty when the entity carries no tag or when its stored id is not registered, e.g. a mob
        // whose evo is disabled in config.
        if(!livingEntity.getPersistentDataContainer().has(MedievalMob.KEY))
            return Optional.empty();

        return Optional.ofNullable(getMob(livingEntity.getPersistentDataContainer().get(MedievalMob.KEY, PersistentDataType.STRING)));
    }
}
