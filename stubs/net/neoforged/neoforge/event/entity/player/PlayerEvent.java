// Stand-in for NeoForge's PlayerEvent: PlayerRespawnEvent is posted when a player respawns.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public final class PlayerEvent {

    public static class PlayerRespawnEvent extends Event {
        private final Player player;

        public PlayerRespawnEvent(Player player) { this.player = player; }

        public Player getEntity() { return player; }
    }
}
