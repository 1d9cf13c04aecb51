// Stand-in of the Paper API (not the real server): what players and mobs do, as the game would report it.
package standin;

import io.papermc.paper.event.player.PrePlayerAttackEntityEvent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Player;
import org.bukkit.entity.Trident;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PiglinBarterEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import java.util.List;

public final class Host
{
    private Host()
    {
    }

    private static int now()
    {
        return StandinServer.get().currentTick();
    }

    private static void act(Player player)
    {
        EntityState.of(player).lastActionTick = now();
    }

    /**
     * A player attacks an entity: PrePlayerAttackEntityEvent; the attack cooldown restarts (so the
     * damage handlers read it restarted, as on the host); the damage (an Interaction only gets the
     * event), the arm swing.
     * @return the damage event, or null when the attack was cancelled or ignored
     */
    public static EntityDamageEvent attack(Player player, Entity target, boolean critical)
    {
        act(player);
        PrePlayerAttackEntityEvent pre = new PrePlayerAttackEntityEvent(player, target, target instanceof LivingEntity || target instanceof Interaction);
        StandinServer.get().callEvent(pre);
        if (pre.isCancelled())
            return null;
        float charge = player.getAttackCooldown();
        double amount = player.getAttribute(Attribute.ATTACK_DAMAGE).getValue() * (0.2 + charge * charge * 0.8) * (critical ? 1.5 : 1);
        EntityState.of(player).lastSwingTick = now();
        DamageSource source = DamageSource.builder(DamageType.PLAYER_ATTACK).withCausingEntity(player).withDirectEntity(player).build();
        EntityDamageEvent event = null;
        if (target instanceof LivingEntity)
            event = Damage.hurt(EntityState.of(target), amount, source, DamageCause.ENTITY_ATTACK, critical);
        else if (target instanceof Interaction)
            StandinServer.get().callEvent(event = new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK, source, amount, false, critical));
        StandinServer.get().callEvent(new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING));
        return event;
    }

    /** A player swings at air: only the arm swing. */
    public static PlayerAnimationEvent swing(Player player)
    {
        act(player);
        PlayerAnimationEvent event = new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING);
        StandinServer.get().callEvent(event);
        return event;
    }

    /** A player right-clicks an entity: PlayerInteractAtEntityEvent, then PlayerInteractEntityEvent. */
    public static PlayerInteractEntityEvent interactEntity(Player player, Entity target, EquipmentSlot hand)
    {
        act(player);
        Vector at = player.getEyeLocation().toVector().subtract(target.getLocation().toVector());
        StandinServer.get().callEvent(new PlayerInteractAtEntityEvent(player, target, at, hand));
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, target, hand);
        StandinServer.get().callEvent(event);
        return event;
    }

    /** A player clicks air or a block (block null for air). */
    public static PlayerInteractEvent interact(Player player, Action action, Block block, EquipmentSlot hand)
    {
        act(player);
        ItemStack item = player.getInventory().getItem(hand);
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item.isEmpty() ? null : item, block, hand);
        StandinServer.get().callEvent(event);
        return event;
    }

    /** A player places the held block at the block: set first, reverted when cancelled, else one item is used. */
    public static BlockPlaceEvent placeBlock(Player player, Block block, EquipmentSlot hand)
    {
        act(player);
        ItemStack item = player.getInventory().getItem(hand);
        Material before = block.getType();
        block.setType(item.getType());
        Block against = block.getLocation().add(0, -1, 0).getBlock();
        BlockPlaceEvent event = new BlockPlaceEvent(block, against, item.clone(), player, hand);
        StandinServer.get().callEvent(event);
        if (event.isCancelled())
            block.setType(before);
        else if (!player.getGameMode().isInvulnerable())
            player.getInventory().setItem(hand, item.subtract());
        return event;
    }

    /** A player moves; handlers may change or cancel the move. */
    public static PlayerMoveEvent move(Player player, Location to)
    {
        act(player);
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to.clone());
        StandinServer.get().callEvent(event);
        if (!event.isCancelled())
            player.teleport(event.getTo());
        return event;
    }

    public static void sneak(Player player, boolean sneaking)
    {
        act(player);
        player.setSneaking(sneaking);
    }

    /** A player raises (true) or lowers the shield in the hand. */
    public static void block(Player player, EquipmentSlot hand, boolean raised)
    {
        act(player);
        EntityState state = EntityState.of(player);
        state.props.put("Blocking", raised);
        state.props.put("ActiveItem", raised ? player.getInventory().getItem(hand).clone() : ItemStack.empty());
    }

    /** A mob or player shoots the bow in its main hand: EntityShootBowEvent, then the arrow is launched. */
    public static EntityShootBowEvent shootBow(LivingEntity shooter, float force)
    {
        Location eye = shooter.getEyeLocation();
        EntityState arrow = Entities.create(org.bukkit.entity.EntityType.ARROW, eye, null);
        ((Arrow) arrow.self).setShooter(shooter);
        arrow.velocity = eye.getDirection().multiply(force * 3);
        EntityShootBowEvent event = new EntityShootBowEvent(shooter, shooter.getEquipment().getItemInMainHand().clone(), arrow.self, force);
        StandinServer.get().callEvent(event);
        if (!event.isCancelled())
            Entities.add(arrow, SpawnReason.DEFAULT);
        return event;
    }

    /** A player throws the trident in the main hand: ProjectileLaunchEvent; launched, it leaves the hand. */
    public static Trident throwTrident(Player player)
    {
        act(player);
        ItemStack item = player.getInventory().getItemInMainHand();
        Location eye = player.getEyeLocation();
        EntityState trident = Entities.create(org.bukkit.entity.EntityType.TRIDENT, eye, null);
        ((AbstractArrow) trident.self).setItemStack(item.clone());
        ((Trident) trident.self).setShooter(player);
        ((Trident) trident.self).setLoyaltyLevel(item.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.LOYALTY));
        trident.velocity = eye.getDirection().multiply(2.5);
        if (Entities.add(trident, SpawnReason.DEFAULT) && !player.getGameMode().isInvulnerable())
            player.getInventory().setItemInMainHand(ItemStack.empty());
        return (Trident) trident.self;
    }

    /** A piglin barters the input for the outcome: PiglinBarterEvent; unless cancelled, the outcome drops. */
    public static PiglinBarterEvent barter(Piglin piglin, ItemStack input, List<ItemStack> outcome)
    {
        PiglinBarterEvent event = new PiglinBarterEvent(piglin, input, new java.util.ArrayList<>(outcome));
        StandinServer.get().callEvent(event);
        if (!event.isCancelled())
            for (ItemStack item : event.getOutcome())
                Entities.dropItem(piglin.getWorld(), piglin.getLocation(), item);
        return event;
    }

    /**
     * A mob picks up an item entity: EntityPickupItemEvent; unless cancelled, the stack goes to its
     * slot (a wearable's equippable slot, else the main hand) and the item entity is removed.
     */
    public static org.bukkit.event.entity.EntityPickupItemEvent pickUp(LivingEntity mob, org.bukkit.entity.Item item)
    {
        org.bukkit.event.entity.EntityPickupItemEvent event = new org.bukkit.event.entity.EntityPickupItemEvent(mob, item, 0);
        StandinServer.get().callEvent(event);
        if (!event.isCancelled())
        {
            ItemStack stack = item.getItemStack();
            io.papermc.paper.datacomponent.item.Equippable wearable = stack.getData(io.papermc.paper.datacomponent.DataComponentTypes.EQUIPPABLE);
            mob.getEquipment().setItem(wearable == null ? EquipmentSlot.HAND : wearable.slot(), stack);
            item.remove();
        }
        return event;
    }

    public static boolean mount(Entity rider, Entity vehicle)
    {
        return vehicle.addPassenger(rider);
    }

    public static boolean dismount(Entity rider)
    {
        return rider.leaveVehicle();
    }

    /** Kills an entity through the damage path. */
    public static EntityDamageEvent kill(LivingEntity entity)
    {
        EntityState state = EntityState.of(entity);
        state.noDamageTicks = 0;
        return Damage.hurt(state, Float.MAX_VALUE, DamageSource.builder(Damage.type("generic_kill")).build(), DamageCause.KILL, false);
    }

    /** The view of the inventory a player has open, or null. */
    public static org.bukkit.inventory.InventoryView openView(Player player)
    {
        return (org.bukkit.inventory.InventoryView) EntityState.of(player).props.get("OpenView");
    }

    /**
     * A player clicks a slot of the open view (raw slot: the top inventory first, then the player's
     * main rows and hotbar): InventoryClickEvent; unless cancelled, the stack goes onto the cursor.
     */
    public static org.bukkit.event.inventory.InventoryClickEvent click(Player player, int rawSlot)
    {
        act(player);
        org.bukkit.inventory.InventoryView view = openView(player);
        org.bukkit.event.inventory.InventoryClickEvent event = new org.bukkit.event.inventory.InventoryClickEvent(view, rawSlot);
        StandinServer.get().callEvent(event);
        int top = view.getTopInventory().getSize();
        org.bukkit.inventory.Inventory clicked = rawSlot < top ? view.getTopInventory() : view.getBottomInventory();
        int slot = rawSlot < top ? rawSlot : rawSlot - top < 27 ? rawSlot - top + 9 : rawSlot - top - 27;
        if (!event.isCancelled() && clicked.getItem(slot) != null)
        {
            EntityState.of(player).props.put("Cursor", clicked.getItem(slot));
            clicked.setItem(slot, null);
        }
        return event;
    }

    /** The boss bars shown to a player. */
    public static List<net.kyori.adventure.bossbar.BossBar> bossBars(Player player)
    {
        return List.copyOf(EntityState.of(player).bossBars);
    }
}
