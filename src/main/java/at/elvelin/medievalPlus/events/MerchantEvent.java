/*
 * Base for events that spawn one merchant mob: subclasses name the mob through merchantId, and
 * trigger finds it in CustomMobRegistry, spawns it at the given location and plays a goat horn
 * there. It fixes the event type to MERCHANT and sets a default distance range of 10 to 50.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.Sound;

public abstract class MerchantEvent implements MedievalEvent {

    protected abstract String merchantId();

    @Override
    public void trigger(Location location) {
        CustomMobRegistry mobRegistry = CustomMobRegistry.getInstance();
        // Linear scan by id over every registered mob; if ids repeat, the first match wins.
        Optional<MedievalMob<?>> potMerchant = mobRegistry.getAllMobs().stream().filter(mob -> mob.id().equals(merchantId())).findFirst();
        if (potMerchant.isEmpty())
            throw new IllegalArgumentException("Merchant Event " + id() + " cannot find merchant with id " + merchantId());

        MedievalMob<?> merchant = potMerchant.get();
        merchant.spawnMob(location);

        location.getWorld().playSound(location, Sound.ITEM_GOAT_HORN_SOUND_1, 3.5f, 1.2f);
    }

    @Override
    public MpEventType eventType() {
        return MpEventType.MERCHANT;
    }

    @Override
    public double minDistance() {
        return 10;
    }

    @Override
    public double maxDistance() {
        return 50;
    }
}
