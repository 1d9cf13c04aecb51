package at.elvelin.medievalPlus.utils;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Shared helpers for lore styling and for building items.
 */
public class ItemUtils
{
    /** Longest plain-text width of a line built by buildWrappedLines. */
    private static final int MAX_LINE_WIDTH = 40;
    
    /**
     * Returns a new mutable list with one line per input: white where a line has no colour, italic
     * off. Restyling a styled line changes nothing.
     */
    public static List<Component> applyDefaultLoreStyle(Component... lines)
    {
        return applyDefaultLoreStyle(Arrays.asList(lines));
    }
    
    /**
     * Same as the varargs form.
     */
    public static List<Component> applyDefaultLoreStyle(List<Component> lines)
    {
        List<Component> styled = new ArrayList<>(lines.size());
        for (Component line : lines)
        {
            styled.add(line.colorIfAbsent(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false));
        }
        return styled;
    }
    
    /**
     * Joins the parts into one line, separated by ", ".
     */
    public static Component buildWrappedLine(List<? extends Component> parts)
    {
        return Component.join(JoinConfiguration.separator(Component.text(", ")), parts);
    }
    
    /**
     * Joins the parts with ", " into lines of at most MAX_LINE_WIDTH characters; a part is never
     * split, and every line but the last ends with a comma.
     */
    public static List<Component> buildWrappedLines(List<? extends Component> parts)
    {
        List<Component> lines = new ArrayList<>();
        List<Component> current = new ArrayList<>();
        int width = 0;
        for (Component part : parts)
        {
            int partWidth = PlainTextComponentSerializer.plainText().serialize(part).length();
            if (!current.isEmpty() && width + 2 + partWidth > MAX_LINE_WIDTH)
            {
                lines.add(buildWrappedLine(current).append(Component.text(",")));
                current = new ArrayList<>();
                width = 0;
            }
            width += (current.isEmpty() ? 0 : 2) + partWidth;
            current.add(part);
        }
        if (!current.isEmpty())
            lines.add(buildWrappedLine(current));
        return lines;
    }
    
    /**
     * Returns a player head showing the skin at the given texture URL. The profile UUID is derived
     * from the URL, so equal URLs give equal heads.
     */
    public static ItemStack createCustomHead(String textureUrl)
    {
        PlayerProfile profile = Bukkit.createProfile(UUID.nameUUIDFromBytes(textureUrl.getBytes(StandardCharsets.UTF_8)));
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + textureUrl + "\"}}}";
        profile.setProperty(new ProfileProperty("textures", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
        
        ItemStack head = ItemStack.of(Material.PLAYER_HEAD);
        head.editMeta(meta -> ((SkullMeta) meta).setPlayerProfile(profile));
        return head;
    }
    
    /**
     * Colours leather armour; other items stay as they are. Returns the same stack.
     */
    public static ItemStack dyeItem(ItemStack item, Color color)
    {
        item.editMeta(meta -> {
            if (meta instanceof LeatherArmorMeta leatherMeta)
                leatherMeta.setColor(color);
        });
        return item;
    }
    
    /**
     * An icon with an item name and lore, like BasicGUIElement.itemRepresentation().
     */
    public static ItemStack createBasicUIItem(Material type, Component name, List<Component> lore)
    {
        ItemStack item = ItemStack.of(type);
        item.editMeta(meta -> {
            meta.itemName(name);
            meta.lore(lore);
        });
        return item;
    }
    
    /**
     * An icon with an item name only.
     */
    public static ItemStack createWithBasicName(Material type, Component name)
    {
        ItemStack item = ItemStack.of(type);
        item.editMeta(meta -> meta.itemName(name));
        return item;
    }
}
