package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.*;

class CustomMobProbe2Test extends ServerTest
{
    @Test
    void probeEvents() throws Exception
    {
        Player p = join("Steve");
        for (String ev : new String[] {"horse_merchant_event", "traveling_druid_event", "wandering_smith_event", "thief_event", "evil_knight_raid_event", "silence_rattler_event"})
        {
            console("triggerevent " + ev + " Steve");
        }
        Worlds.nether().setBiome(0, 64, 0, org.bukkit.block.Biome.NETHER_WASTES);
        System.out.println("MSG " + messages("CONSOLE"));
        for (Entity e : Entities.inWorld(Worlds.overworld()))
        {
            String tag = e.getPersistentDataContainer().get(new NamespacedKey("medievalplus", "custom_mob"), PersistentDataType.STRING);
            System.out.println("ENT " + e + " tag=" + tag + " at " + e.getLocation());
            if (e instanceof LivingEntity l && l.getEquipment() != null)
                for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HAND, EquipmentSlot.OFF_HAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST})
                    System.out.println("   " + s + " " + String.valueOf(l.getEquipment().getItem(s)).substring(0, Math.min(200, String.valueOf(l.getEquipment().getItem(s)).length())));
            if (e instanceof org.bukkit.inventory.Merchant m) System.out.println("   recipes " + m.getRecipes().size());
        }
    }
}
