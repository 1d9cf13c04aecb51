/*
 * Turns a piglin brute into an enlarged centurion in trimmed diamond armor, holding an enchanted
 * diamond shovel as a lance and a bastion loot bundle from BastionLooter. configureMob builds all
 * of this; resolveLanceForgery picks a random ShovelForgery for the lance, and applyTrim puts the
 * netherite snout trim on each armor piece. Both held items always drop and the head never does;
 * scale, knockback resistance and a damage modifier finish the setup.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.mobs.evos.gladiator.BastionLooter;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.PiglinBrute;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class PiglinCenturion implements MedievalMob<PiglinBrute>, BastionLooter {
    public static final String ID = "piglin_centurion";

    public PiglinCenturion() {}

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<PiglinBrute> entityClazz() {
        return PiglinBrute.class;
    }

    @Override
    public @NotNull PiglinBrute configureMob(PiglinBrute mob) {
        mob.setAdult();

        EntityEquipment equipment = mob.getEquipment();
        // Only the custom head drop chance is set to zero; the armor keeps the default chance.
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/e552b8006f49d163a795e47b67508bae58017a3682f667f8ce0f06b04522c4f1"));

        // place a diamond armor
        equipment.setChestplate(applyTrim(ItemStack.of(Material.DIAMOND_CHESTPLATE)));
        equipment.setLeggings(applyTrim(ItemStack.of(Material.DIAMOND_LEGGINGS)));
        equipment.setBoots(applyTrim(ItemStack.of(Material.DIAMOND_BOOTS)));

        // put diamond lance in one hand/random forgery
        ShovelForgery forgery = resolveLanceForgery();
        ItemStack lance = ItemStack.of(Material.DIAMOND_SHOVEL);
        if (forgery != null) {
            forgery.applyForgery(lance);
        }
        // Math.random()*5+1 lies in [1,6), so Sharpness is 1 to 5; the unsafe form is used because
        // Sharpness does not normally apply to shovels.
        lance.addUnsafeEnchantment(Enchantment.SHARPNESS, (int)(Math.random()*5 + 1));
        // Unbreaking comes out as level 1 or 2, both allowed on a shovel, so the checked
        // addEnchantment form is enough here.
        lance.addEnchantment(Enchantment.UNBREAKING, (int)(Math.random()*2 + 1));
        equipment.setItemInMainHand(lance);
        // The bundle is generated for the spawn location and this mob.
        equipment.setItemInOffHand(generateBastionLootBundle(mob.getLocation(), mob));

        // patch drop chances
        equipment.setHelmetDropChance(0F);
        equipment.setItemInMainHandDropChance(1.0F);
        equipment.setItemInOffHandDropChance(1.0F);

        // make it bigger and more knockback resistant, with a slight damage nerf
        mob.getAttribute(Attribute.SCALE).setBaseValue(1.2F);
        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.9F);
        // ADD_SCALAR adds amount times the base, so with a base of 10 the damage becomes 10 +
        // 10*(-0.2) = 8.
        mob.getAttribute(Attribute.ATTACK_DAMAGE).addModifier(new AttributeModifier(
                new NamespacedKey(MedievalPlus.getPlugin(), "piglin_centurion_debuff"), -0.2,
                AttributeModifier.Operation.ADD_SCALAR));

        return mob;
    }

    private ShovelForgery resolveLanceForgery(){
        // find all available shovel forgeries and pick a random one
        List<ShovelForgery> forgeries = CustomItemRegistry.getInstance().getAllForgeries()
                .stream()
                .filter(forgery -> forgery instanceof ShovelForgery)
                .map(forgery -> (ShovelForgery) forgery)
                .toList();

        // With no shovel forgeries registered the lance stays a plain enchanted shovel.
        if (forgeries.isEmpty()) {
            return null;
        }

        // The index is in [0, size) after truncation; with three forgeries a random 0.7 picks
        // index 2.
        return forgeries.get((int) (Math.random()*forgeries.size()));
    }

    private ItemStack applyTrim(ItemStack input) {
        input.editMeta(itemMeta -> {
            // The cast needs an armor item; every caller passes a diamond armor piece.
            ArmorMeta armorMeta = (ArmorMeta) itemMeta;
            armorMeta.setTrim(new ArmorTrim(TrimMaterial.NETHERITE, TrimPattern.SNOUT));
        });
        return input;
    }

    public Component customName() {
        return Component.text("Piglin Centurion", TextColor.color(0x191768));
    }
}
