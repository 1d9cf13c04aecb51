package at.elvelin.medievalPlus.items;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.pickaxe.PickaxeForgery;
import at.elvelin.medievalPlus.items.interfaces.ExtraConfigHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

/**
 * Lazily built singleton of all custom item templates and forgeries. It syncs forgeries.yml and
 * items.yml, hands both configs to the plugin, registers the listeners and adds the forgery
 * recipes. Disabled entries are kept apart, so old items can be turned into their legacy form.
 */
public class CustomItemRegistry
{
    
    private static CustomItemRegistry instance;
    
    /// one instance per discovered class, shared by every service type it is listed under
    private final Map<Class<?>, Object> discovered = new LinkedHashMap<>();
    
    /// enabled templates by id, in discovery order
    private final Map<String, AbstractCustomItemTemplate> templates = new LinkedHashMap<>();
    private final List<AbstractCustomItemTemplate> legacyTemplates = new ArrayList<>();
    private final List<ForgeryUpgrade> forgeries = new ArrayList<>();
    private final List<ForgeryUpgrade> legacyForgeries = new ArrayList<>();
    
    private CustomItemRegistry()
    {
    }
    
    public static CustomItemRegistry getInstance()
    {
        if (instance == null)
        {
            // Stored before setup: the DefaultForgery recipe asks this registry for all forgeries.
            instance = new CustomItemRegistry();
            instance.setup();
        }
        return instance;
    }
    
    private void setup()
    {
        final Set<AbstractCustomItemTemplate> templateCandidates = new LinkedHashSet<>(discover(AbstractCustomItemTemplate.class));
        for (CustomItemTemplate template : discover(CustomItemTemplate.class))
        {
            if (template instanceof AbstractCustomItemTemplate abstractTemplate)
                templateCandidates.add(abstractTemplate);
        }
        final List<ForgeryUpgrade> forgeryCandidates = discover(ForgeryUpgrade.class);
        
        /// SYNC CONFIGS: forgeries live in forgeries.yml, all other templates in items.yml
        final YamlConfiguration forgeriesConfig = loadConfig("forgeries.yml");
        final YamlConfiguration itemsConfig = loadConfig("items.yml");
        boolean forgeriesDirty = false;
        boolean itemsDirty = false;
        for (ForgeryUpgrade forgery : forgeryCandidates)
        {
            forgeriesDirty |= addDefaults(forgeriesConfig, forgeryConfigPath(forgery), forgery);
        }
        for (AbstractCustomItemTemplate template : templateCandidates)
        {
            if (!(template instanceof ForgeryUpgrade))
                itemsDirty |= addDefaults(itemsConfig, itemConfigPath(template), template);
        }
        if (forgeriesDirty) saveConfig(forgeriesConfig, "forgeries.yml");
        if (itemsDirty) saveConfig(itemsConfig, "items.yml");
        MedievalPlus.setForgeriesConfig(forgeriesConfig);
        MedievalPlus.setItemsConfig(itemsConfig);
        
        /// SPLIT INTO ENABLED AND LEGACY
        for (ForgeryUpgrade forgery : forgeryCandidates)
        {
            if (isEnabled(forgery)) forgeries.add(forgery);
            else legacyForgeries.add(forgery);
        }
        for (AbstractCustomItemTemplate template : templateCandidates)
        {
            if (isEnabled(template)) templates.put(template.id(), template);
            else legacyTemplates.add(template);
        }
        
        /// LISTENERS: pickaxe forgeries register themselves in their constructor
        final Set<Object> enabled = new LinkedHashSet<>(templates.values());
        enabled.addAll(forgeries);
        for (Object candidate : enabled)
        {
            if (candidate instanceof Listener listener && !(candidate instanceof PickaxeForgery))
                Bukkit.getPluginManager().registerEvents(listener, MedievalPlus.getPlugin());
        }
        
        /// RECIPES
        for (ForgeryUpgrade forgery : forgeries)
        {
            Bukkit.addRecipe(forgery.recipe());
        }
    }
    
    /**
     * Reads the service file of the type. A class listed under several types is instantiated only
     * once, so its constructor never runs twice.
     */
    private <T> List<T> discover(Class<T> type)
    {
        final List<T> found = new ArrayList<>();
        ServiceLoader.load(type, MedievalPlus.class.getClassLoader()).stream()
            .forEach(provider -> found.add(type.cast(discovered.computeIfAbsent(provider.type(), clazz -> provider.get()))));
        return found;
    }
    
    private YamlConfiguration loadConfig(String fileName)
    {
        final File file = new File(MedievalPlus.getPlugin().getDataFolder(), fileName);
        return file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
    }
    
    private void saveConfig(YamlConfiguration config, String fileName)
    {
        try
        {
            config.save(new File(MedievalPlus.getPlugin().getDataFolder(), fileName));
        }
        catch (IOException e)
        {
            // The defaults still apply in memory for this run.
            MedievalPlus.getPlugin().getLogger().severe("Failed to save " + fileName + ": " + e.getMessage());
        }
    }
    
    /**
     * Writes "enabled", the default attribute amounts and the extra values (with their comments)
     * for a template without a section. An existing section is never changed. Returns whether
     * something was added.
     */
    private boolean addDefaults(YamlConfiguration config, String path, AbstractCustomItemTemplate template)
    {
        if (config.contains(path)) return false;
        
        config.set(path + ".enabled", true);
        if (template instanceof AttributeItemTemplate attributeTemplate)
        {
            attributeTemplate.defaultAttributeValueMap().forEach((attribute, modifier) ->
                config.set(attributeTemplate.getConfigBasePath() + "." + attribute.key().value(), modifier.getAmount()));
        }
        if (template instanceof ExtraConfigHolder holder)
        {
            holder.extraConfigPathValueMap().forEach((key, value) -> config.set(path + key, value));
            // A comment without a value has no key to sit on, so it is left out.
            holder.extraConfigPathCommentMap().forEach((key, comment) -> {
                if (config.contains(path + key)) config.setComments(path + key, List.of(comment));
            });
        }
        return true;
    }
    
    /**
     * A missing "enabled" key counts as enabled.
     */
    private boolean isEnabled(AbstractCustomItemTemplate template)
    {
        if (template instanceof ForgeryUpgrade forgery)
            return MedievalPlus.getForgeriesConfig().getBoolean(forgeryConfigPath(forgery) + ".enabled", true);
        return MedievalPlus.getItemsConfig().getBoolean(itemConfigPath(template) + ".enabled", true);
    }
    
    /**
     * Enabled forgeries, in discovery order.
     */
    public Collection<ForgeryUpgrade> getAllForgeries()
    {
        return Collections.unmodifiableList(forgeries);
    }
    
    /**
     * Forgeries disabled in forgeries.yml.
     */
    public Collection<ForgeryUpgrade> getLegacyForgeries()
    {
        return Collections.unmodifiableList(legacyForgeries);
    }
    
    /**
     * Enabled templates, forgery templates included, in discovery order.
     */
    public Collection<AbstractCustomItemTemplate> getAllTemplates()
    {
        return Collections.unmodifiableCollection(templates.values());
    }
    
    /**
     * Templates disabled in their config.
     */
    public Collection<AbstractCustomItemTemplate> getLegacyTemplates()
    {
        return Collections.unmodifiableList(legacyTemplates);
    }
    
    /**
     * The enabled template with that id, or null.
     */
    public @Nullable AbstractCustomItemTemplate get(String id)
    {
        return templates.get(id);
    }
    
    /**
     * The enabled template that built the item, or null for empty, plain or disabled items.
     */
    public @Nullable AbstractCustomItemTemplate getTemplateFromItem(@Nullable ItemStack item)
    {
        if (item == null || item.isEmpty()) return null;
        final String id = item.getPersistentDataContainer().get(AbstractCustomItemTemplate.ITEM_KEY, PersistentDataType.STRING);
        return id == null ? null : templates.get(id);
    }
    
    /**
     * E.g. "Forgeries.Axe.battle_axe".
     */
    public static String forgeryConfigPath(ForgeryUpgrade forgery)
    {
        return "Forgeries." + forgery.forgeryGroup() + "." + forgery.forgeryId();
    }
    
    /**
     * E.g. "Items.Totems.joker_totem"; the dot in the id nests one level deeper.
     */
    public static String itemConfigPath(AbstractCustomItemTemplate template)
    {
        return "Items." + template.id();
    }
}
