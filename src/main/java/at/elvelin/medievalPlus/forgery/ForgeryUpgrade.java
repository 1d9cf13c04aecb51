/*
 * Turns a base weapon or tool into a "forged" variant, and also builds the paper template item
 * that triggers the change. Subclasses supply an id, name, group, default material, base materials
 * and extra stats, and the template item, its smithing recipe and its lore all come from these.
 * applyForgery clears component data left by earlier forging, records this forgery's id under
 * FORGERY_KEY, and merges its attribute modifiers into the material's default modifiers. After
 * that, applyExtraForgeryStats adds non-attribute data. The static helpers read FORGERY_KEY back
 * to find the current forgery, or to strip a legacy one, which LEGACY_STRIPPED then marks.
 */
package at.elvelin.medievalPlus.forgery;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AttributeItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.interfaces.ExtraConfigHolder;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.CustomModelData;
import io.papermc.paper.datacomponent.item.ItemAttributeModifiers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingTransformRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ForgeryUpgrade extends AttributeItemTemplate implements ExtraConfigHolder {

    /**
     * Persistent-data key whose string value is the id() of the forgery last applied; applyForgery
     * writes it and both static resolvers read it.
     */
    public static NamespacedKey FORGERY_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "applied_forgery");

    @Override
    public YamlConfiguration getAssociatedConfig() {
        return MedievalPlus.getForgeriesConfig();
    }

    @Override
    public String getConfigBasePath() {
        // The attribute settings sit under an "attributes" child of the path CustomItemRegistry
        // assigns to this forgery in the forgeries config.
        return CustomItemRegistry.forgeryConfigPath(this) + ".attributes";
    }

    @Override
    public @NotNull Material material() {
        return Material.PAPER;
    }

    @Override
    public @NotNull List<@NotNull Component> lore() {
        var lore = new ArrayList<Component>();
        // A heading such as "Axe Forgery" comes first, then a blank line, then one line per
        // attribute modifier as formatted by mapAttributeToLore.
        lore.add(Component.text(forgeryGroup() + " Forgery", NamedTextColor.DARK_GRAY));
        lore.add(Component.empty());
        lore.add(Component.text("When applied:", NamedTextColor.GRAY));
        attributeModifierMap().forEach((attribute, modifier) -> lore.add(mapAttributeToLore(attribute, modifier.getAmount(), modifier.getOperation())));
        return ItemUtils.applyDefaultLoreStyle(lore);
    }

    public abstract String forgeryId();

    public abstract String forgeryName();

    public abstract String forgeryGroup();

    public abstract @NotNull Material defaultItemType();

    public final @NotNull List<@NotNull Component> groupDescription() {
        var description = groupDetail();
        // Items are added to the list groupDetail returns, so implementations must return a
        // mutable list; the enchantment block shows only for EnchantmentAddition forgeries with at
        // least one enchantment.
        if (this instanceof EnchantmentAddition addition && !addition.additionalEnchantments().isEmpty()) {
            description.add(Component.empty());
            description.addAll(ItemUtils.applyDefaultLoreStyle(Component.text("Additional enchantments: ", NamedTextColor.GRAY),
                    Component.space().append(ItemUtils.buildWrappedLine(addition.additionalEnchantments().stream()
                    .map(enchantment -> enchantment.description().color(NamedTextColor.BLUE)).toList()))
            ));
        }

        return description;
    }

    protected abstract @NotNull List<@NotNull Component> groupDetail();

    @Override
    public @NotNull String id() {
        // Keeps the group's capitalisation, e.g. "forgeries.Axe.battle_axe", while both model data
        // paths lower-case it; the resolvers compare stored values against this exact string.
        return "forgeries." + forgeryGroup() + "." + forgeryId();
    }

    @Override
    public @NotNull Component customName() {
        return Component.text(forgeryName() + " Forging Template");
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setRarity(ItemRarity.RARE);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        });
        // Template model key, e.g. forgery_templates/axe/battle_axe under the plugin namespace,
        // set before super.configureItem runs.
        item.setData(DataComponentTypes.CUSTOM_MODEL_DATA, CustomModelData.customModelData().addString(new NamespacedKey(MedievalPlus.getPlugin(), "forgery_templates/" + forgeryGroup().toLowerCase() + "/" + forgeryId()).toString())
                .build());
        return super.configureItem(item);
    }

    protected abstract List<Material> baseChoice();

    public SmithingTransformRecipe recipe() {
        // The template slot needs an exact match of this forgery's template item, and the base may
        // be any material from baseChoice. No addition is needed, and the trailing true copies the
        // base item's data components into the result.
        return new SmithingTransformRecipe(key(), ItemStack.of(Material.DIAMOND_SWORD), new RecipeChoice.ExactChoice(getItem()), new RecipeChoice.MaterialChoice(baseChoice()), RecipeChoice.empty(), true);
    }

    public final String modelDataKey() {
        // Model key for the forged item itself, e.g. forged_weapons/axe/great_axe, which
        // applyForgery writes as the input's custom model data.
        return new NamespacedKey(MedievalPlus.getPlugin(), "forged_weapons/" + forgeryGroup().toLowerCase() + "/" + forgeryId()).toString();
    }

    private void resetDataOfForgedItem(ItemStack input) {
        // Returns each component a forgery may set to the material's default, so forging again
        // does not stack on an older forgery's tool, weapon or durability data.
        input.resetData(DataComponentTypes.TOOL);
        input.resetData(DataComponentTypes.WEAPON);
        input.resetData(DataComponentTypes.BLOCKS_ATTACKS);
        input.resetData(DataComponentTypes.MAX_DAMAGE);
        input.resetData(DataComponentTypes.CUSTOM_MODEL_DATA);
        // SWING_ANIMATION is only available on server versions that know spears
        if (Material.getMaterial("IRON_SPEAR") != null) {
            input.resetData(DataComponentTypes.SWING_ANIMATION);
        }
    }

    // resets the item's attributes to the default supplied by the ItemStack#of
    public ItemStack shaveOffForgeryModifiers(ItemStack input) {
        // Mutates and returns the same stack; lore is cleared too, while persistent data,
        // including FORGERY_KEY, stays.
        resetDataOfForgedItem(input);
        input.resetData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
        input.resetData(DataComponentTypes.LORE);
        return input;
    }

    public final ItemStack applyForgery(ItemStack input) {
        // Stripping first makes everything below start from the material defaults; FORGERY_KEY
        // survives the strip, so the old id is still readable here.
        shaveOffForgeryModifiers(input);
        // resolve the previously applied forgery if the key exists
        var prevForgeryId = input.getPersistentDataContainer().get(FORGERY_KEY, PersistentDataType.STRING);
        // An id that matches no registered forgery leaves prevForgery null.
        var prevForgery = prevForgeryId == null ? null
                : CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery.id().equals(prevForgeryId)).findFirst().orElse(null);

        input.setData(DataComponentTypes.CUSTOM_MODEL_DATA, CustomModelData.customModelData().addString(modelDataKey()).build());

        // Applies attributes to ItemMeta, includes vanilla ItemMeta cleanup before applying modifiers.
        input.editMeta(meta -> {
            meta.getPersistentDataContainer().set(FORGERY_KEY, PersistentDataType.STRING, id());
            // Once the marker is removed, resetLegacyForgeryItem no longer treats this item as
            // already stripped.
            meta.getPersistentDataContainer().remove(LEGACY_STRIPPED); // forced strip since forgery data was directly reset

            // A custom name that is already set is kept; otherwise the item name becomes the
            // material prefix plus the forgery name, e.g. "Iron Great Axe".
            if (meta.customName() == null) meta.itemName(resolveItemName(input.getType()));

            if (prevForgery != null) {
                prevForgery.attributeModifierMap().forEach(meta::removeAttributeModifier);
            }

            ItemAttributeModifiers attributeData = input.getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
            // The baseline is the fresh default stack's modifiers when a previous forgery is
            // known, when the meta still holds modifiers, or when the input has no attribute
            // component; otherwise the input's own component is used.
            if (prevForgery != null || input.getItemMeta().hasAttributeModifiers() || attributeData == null)
                attributeData = ItemStack.of(input.getType()).getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
            // Materials without default modifiers end the lambda here, so no forgery attributes
            // are written, though applyExtraForgeryStats still runs afterwards.
            if (attributeData == null) return;
            // mutable copy of the default attributes so matched entries can be removed
            var modifiers = new ArrayList<>(attributeData.modifiers());

            attributeModifierMap().forEach((attribute, modifier) -> {
                var possibleDefaultAttr = modifiers.stream().filter(entry -> entry.attribute() == attribute).findFirst();
                if (possibleDefaultAttr.isEmpty()) { // check if the attribute is part of the default item modifiers
                    // An attribute the defaults lack gets the forgery modifier unchanged; removing
                    // an equal one first makes this a replacement, not a second copy.
                    meta.removeAttributeModifier(attribute, modifier);
                    meta.addAttributeModifier(attribute, modifier);
                    return;
                }
                var defaultModifier = possibleDefaultAttr.get();
                // Removing the matched entry keeps it from being matched again in this pass.
                modifiers.remove(defaultModifier);
                // Default and forgery merge into one modifier: with a default attack damage amount
                // of 8 and Great Axe's 2.5, the item gets a single 10.5 modifier in the forgery's
                // slot group.
                var newModifier = createDefaultModifier(attribute, defaultModifier.modifier().getAmount() + modifier.getAmount(), modifier.getSlotGroup());
                meta.removeAttributeModifier(attribute, newModifier);
                meta.addAttributeModifier(attribute, newModifier);
            });
        });
        // Apply non-attribute stats
        applyExtraForgeryStats(input);
        return input;
    }

    protected @Nullable Component resolveItemName(Material material) {
        // Only the text before the first underscore is used: IRON_AXE gives "Iron", so a Battle
        // Axe becomes "Iron Battle Axe"; a name without an underscore is used whole.
        String materialName = material.name().split("_")[0];
        return Component.text(materialName.charAt(0) + materialName.substring(1).toLowerCase() + " " + forgeryName());
    }

    // Applies stats of the forgery but excludes attributes (handled in applyForgery).
    protected void applyExtraForgeryStats(ItemStack input) { }

    protected Component mapAttributeToLore(Attribute attribute, double amount, AttributeModifier.Operation operation) {
        // Worked example: -0.4 on attack speed with ADD_NUMBER shows as "-0.4 Attack Speed" in
        // red, 2.0 prints as "+2 ", and 0.25 with any other operation prints "+25.0% ".
        boolean positive = amount >= 0;
        if (!positive) amount *= -1;
        String sign = positive ? "+" : "-";
        boolean isAmountInt = amount == ((long) amount);
        String valueString = isAmountInt ? (int) amount + " " : amount + " ";
        // Only the colour flips for burning time, so "-1 Burning Time" shows blue; the sign still
        // follows the amount.
        if (attribute == Attribute.BURNING_TIME) positive = !positive;
        if (operation != AttributeModifier.Operation.ADD_NUMBER) valueString = (amount * 100) + "% ";
        // Title-cases each underscore-separated word of the key's value, so "attack_damage"
        // becomes "Attack Damage".
        String attributeString = Arrays.stream(attribute.key().value().split("_")).map(word -> word.toUpperCase().charAt(0) + word.substring(1)).collect(Collectors.joining(" "));
        NamedTextColor color = positive ? NamedTextColor.BLUE : NamedTextColor.RED;
        return Component.text(sign + valueString, color).append(Component.text(attributeString, color));
    }

    // Resolves the forgery based on the persistent data field.
    public static ForgeryUpgrade resolveForgeryFromItem(ItemStack item) {
        // Returns null for items never forged, for ids no longer registered, and for
        // DefaultForgery entries even when their id matches.
        if (!item.getPersistentDataContainer().has(FORGERY_KEY)) return null;
        var forgeryId = item.getPersistentDataContainer().get(FORGERY_KEY, PersistentDataType.STRING);
        var optionalForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> !(forgery instanceof DefaultForgery) && forgery.id().equals(forgeryId)).findFirst();
        return optionalForgery.orElse(null);
    }

    // marks items whose legacy forgery modifiers have already been stripped
    private static final NamespacedKey LEGACY_STRIPPED = new NamespacedKey(MedievalPlus.getPlugin(), "legacy_stripped");

    public static boolean resetLegacyForgeryItem(ItemStack item) {
        // Skips items without FORGERY_KEY or already marked, and only ids found among the legacy
        // forgeries are stripped.
        if (!item.getPersistentDataContainer().has(FORGERY_KEY) || item.getPersistentDataContainer().has(LEGACY_STRIPPED)) return false;
        var forgeryId = item.getPersistentDataContainer().get(FORGERY_KEY, PersistentDataType.STRING);
        var optionalForgery = CustomItemRegistry.getInstance().getLegacyForgeries().stream()
                .filter(forgery -> !(forgery instanceof DefaultForgery) && forgery.id().equals(forgeryId)).findFirst();
        if (optionalForgery.isEmpty()) return false;
        var legacyForgery = optionalForgery.get();
        // The legacy instance strips components and attributes while FORGERY_KEY stays; the marker
        // records the legacy id, and true tells the caller the stack changed.
        legacyForgery.shaveOffForgeryModifiers(item);
        item.editMeta(meta -> meta.getPersistentDataContainer().set(LEGACY_STRIPPED, PersistentDataType.STRING, legacyForgery.id()));
        return true;
    }

}
