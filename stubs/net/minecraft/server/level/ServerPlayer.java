// Stand-in for Minecraft's ServerPlayer, with the host's death and respawn as the mod sees them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import top.theillusivec4.curios.api.CuriosApi;

public class ServerPlayer extends Player {

    private final ServerLevel level;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel serverLevel() { return level; }

    /** Posts the death; unless keepInventory is on, every stack (Curios too) drops from the eyes; posts and returns the drops. */
    public List<ItemEntity> die() {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
        List<ItemEntity> drops = new ArrayList<>();
        if (!level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            List<List<ItemStack>> slots = new ArrayList<>(List.of(getInventory().items, getInventory().armor, getInventory().offhand));
            CuriosApi.getCuriosInventory(this).ifPresent(curios -> curios.getCurios().values().forEach(g -> slots.add(g.getStacks().stacks)));
            for (List<ItemStack> list : slots) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isEmpty()) continue;
                    ItemEntity drop = new ItemEntity(list.set(i, ItemStack.EMPTY));
                    drop.setPos(getX(), getY() + 1.32, getZ());
                    drop.setDeltaMovement(0.1, 0.2, -0.1);
                    drops.add(drop);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, drops));
        return drops;
    }

    public void respawn() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }
}
