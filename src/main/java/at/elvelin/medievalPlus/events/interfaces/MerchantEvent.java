/*
 * Base for overworld events that spawn a single merchant mob. The mob is chosen by matching
 * merchantId() against the ids of all registered mobs, and a goat-horn sound announces it.
 */
package at.elvelin.medievalPlus.events.interfaces;

import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;

import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class MerchantEvent extends OverworldEvent {
    protected abstract String merchantId();

    @Override
    public void trigger(@NotNull Location location, @NotNull Player player) {
        final CustomMobRegistry mobRegistry = CustomMobRegistry.getInstance();
        // The first registered mob whose id equals merchantId() is used, so duplicate ids resolve
        // to whichever the registry lists first.
        Optional<MedievalMob<?>> potMerchant = mobRegistry.getAllMobs().stream()
                .filter(mob -> mob.id().equals(merchantId()))
                .findFirst();
        // A merchant id that is not registered fails loudly here, before anything is spawned.
        if (potMerchant.isEmpty())
            throw new IllegalArgumentException("Merchant Event %s cannot find merchant with id %s".formatted(id(), merchantId()));
        potMerchant.get().spawnMob(location);
        location.getWorld().playSound(location, Sound.ITEM_GOAT_HORN_SOUND_1, 3.5f, 1.2f);
    }

    @Override
    public MpEventType eventType() {
        return MpEventType.MERCHANT;
    }
}
