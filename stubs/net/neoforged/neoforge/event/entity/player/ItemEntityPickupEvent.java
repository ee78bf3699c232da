// Stand-in for NeoForge's ItemEntityPickupEvent: Pre is posted when a player touches a drop.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Here the outer class is final and no event, unlike NeoForge, where Pre extends an abstract
 * ItemEntityPickupEvent base.
 */
public final class ItemEntityPickupEvent {

    public static class Pre extends Event {
        private final Player player;
        private final ItemEntity itemEntity;
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player, ItemEntity itemEntity) {
            this.player = player;
            this.itemEntity = itemEntity;
        }

        public Player getPlayer() { return player; }
        public ItemEntity getItemEntity() { return itemEntity; }
        public TriState canPickup() { return canPickup; }
        public void setCanPickup(TriState canPickup) { this.canPickup = canPickup; }
    }
}
