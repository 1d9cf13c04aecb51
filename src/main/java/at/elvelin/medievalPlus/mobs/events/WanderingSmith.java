/*
 * Configures a wandering trader as a smith whose offers are forged weapons and forgery templates
 * taken from the custom item registry. configureMob sets a custom head that never drops and a
 * colored name, then replaces the recipes with those from createOffers, which are rolled anew for
 * each trader. Up to two distinct sword forgeries and one shield forgery are picked at random. The
 * first large scythe and default forgeries are looked up, and prices are drawn at random, mostly
 * through createEmeraldOffer. A missing forgery or a null forged item just leaves its offer out.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.forgery.DefaultForgery;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.hoe.LargeScytheForgery;
import at.elvelin.medievalPlus.forgery.shield.ShieldForgery;
import at.elvelin.medievalPlus.forgery.swords.SwordForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class WanderingSmith implements MedievalMob<WanderingTrader> {
    public static String ID = "wandering_smith";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<WanderingTrader> entityClazz() {
        return WanderingTrader.class;
    }

    @Override
    public @NotNull WanderingTrader configureMob(WanderingTrader mob) {
        EntityEquipment equipment = mob.getEquipment();
        // The texture string is split over two literals that join into one.
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/d7485d8" +
                "4c5861f848b9cf45722388d8b95bffb406b101b88e4b989cfc67528a5"));
        equipment.setHelmetDropChance(0f);
        mob.setCustomNameVisible(false);
        mob.customName(Component.text("Wandering Smith", TextColor.color(0x2E2F36)));
        // Replaces any offers the trader already had.
        mob.setRecipes(createOffers());
        return mob;
    }

    private List<MerchantRecipe> createOffers() {
        CustomItemRegistry registry = CustomItemRegistry.getInstance();
        Collection<ForgeryUpgrade> allForgeries = registry.getAllForgeries();
        // Offers are appended in a fixed order: forged swords, scythe and shield first, then the
        // template sales, then the default forgery.
        List<MerchantRecipe> offers = new ArrayList<>();

        // select 2 random sword forgeries
        List<ForgeryUpgrade> swordForgeries = allForgeries.stream()
                .filter(f -> f instanceof SwordForgery)
                .collect(Collectors.toList());

        // Removing each pick from the candidate list keeps the two swords distinct. With one
        // candidate only one is taken, and with none the loop ends at once.
        List<ForgeryUpgrade> selectedSwords = new ArrayList<>();
        for (int i = 0; i < 2 && !swordForgeries.isEmpty(); i++)
            selectedSwords.add(swordForgeries.remove((int) (Math.random() * swordForgeries.size())));

        // get large scythe forgery
        LargeScytheForgery largeScythe = allForgeries.stream()
                .filter(f -> f instanceof LargeScytheForgery)
                .map(f -> (LargeScytheForgery) f)
                .findFirst()
                .orElse(null);

        // get default forgery
        ForgeryUpgrade defaultForgery = allForgeries.stream()
                .filter(f -> f instanceof DefaultForgery)
                .findFirst()
                .orElse(null);

        // select random shield forgery
        List<ForgeryUpgrade> shieldForgeries = allForgeries.stream()
                .filter(f -> f instanceof ShieldForgery)
                .toList();
        // The index (int)(random * size) lies in 0..size-1, so 3 shield forgeries give 0, 1 or 2.
        ForgeryUpgrade shieldForgery = shieldForgeries.isEmpty() ? null :
                shieldForgeries.get((int) (Math.random() * shieldForgeries.size()));

        // create sword recipes
        for (ForgeryUpgrade forgery : selectedSwords) {
            // Each chosen sword forgery yields an iron and a diamond version, and a null result
            // skips that offer. Iron costs 5 to 11 emeralds and diamond 20 to 34, with 2 uses
            // each.
            ItemStack ironSword = forgery.applyForgery(ItemStack.of(Material.IRON_SWORD));
            ItemStack diamondSword = forgery.applyForgery(ItemStack.of(Material.DIAMOND_SWORD));

            if (ironSword != null)
                offers.add(createRecipe(ironSword, 2, createEmeraldOffer(5, 7)));
            if (diamondSword != null)
                offers.add(createRecipe(diamondSword, 2, createEmeraldOffer(20, 15)));

        }

        // create large scythe recipe
        if (largeScythe != null) {
            // The forged diamond hoe costs 20 to 39 emeralds, with 2 uses.
            ItemStack scythe = largeScythe.applyForgery(ItemStack.of(Material.DIAMOND_HOE));
            if (scythe != null)
                offers.add(createRecipe(scythe, 2, createEmeraldOffer(20, 20)));
        }

        // create shield recipe
        if (shieldForgery != null) {
            // The forged shield costs 8 to 12 emeralds, with 2 uses.
            ItemStack shield = shieldForgery.applyForgery(ItemStack.of(Material.SHIELD));
            if (shield != null)
                offers.add(createRecipe(shield, 2, createEmeraldOffer(8, 5)));
        }

        // create custom item sale recipes
        for (ForgeryUpgrade forgery : selectedSwords) {
            // Each selected sword forgery's own item is sold once for 18 to 41 emeralds, matching
            // the forged swords offered above.
            ItemStack template = forgery.getItem();
            offers.add(createRecipe(template, 1, createEmeraldOffer(18, 24)));
        }

        if (largeScythe != null)
            offers.add(createRecipe(largeScythe.getItem(), 1, createEmeraldOffer(18, 24)));

        // The shield template sells once for 12 to 16 emeralds.
        if (shieldForgery != null)
            offers.add(createRecipe(shieldForgery.getItem(), 1, createEmeraldOffer(12, 5)));

        // default forgery recipe
        if (defaultForgery != null)
            offers.add(createRecipe(defaultForgery.getItem(), 12,
                    ItemStack.of(Material.EMERALD, (int) (Math.random() * 5 + 5))));

        // The default forgery item, when registered, is the last offer: 12 uses at 5 to 9
        // emeralds, rolled inline.
        return offers;
    }

    /**
     * Builds a single-ingredient trade with the given maximum number of uses.
     */
    private MerchantRecipe createRecipe(ItemStack result, int maxUses, ItemStack ingredient) {
        MerchantRecipe recipe = new MerchantRecipe(result, maxUses);
        recipe.addIngredient(ingredient);
        return recipe;
    }

    /**
     * The amount is minPrice plus a truncated random part below priceRange, so it lies in
     * minPrice..minPrice+priceRange-1. For (5, 7), a roll of 0.99 gives 6.93 + 5 = 11.93, which
     * truncates to 11.
     */
    private ItemStack createEmeraldOffer(int minPrice, int priceRange) {
        return ItemStack.of(Material.EMERALD, (int) (Math.random() * priceRange + minPrice));
    }
}
