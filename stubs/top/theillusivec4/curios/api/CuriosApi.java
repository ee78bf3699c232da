// Stand-in for the Curios API: an entity's named slot groups, each a row of stacks, reached by the mod through reflection.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class CuriosApi {

    /**
     * This stub keeps slot groups in a static map keyed by entity and never removes them, unlike
     * Curios, which keeps them on the entity itself.
     */
    private static final Map<LivingEntity, CuriosItemHandler> INVENTORIES = new HashMap<>();

    public static Optional<CuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.ofNullable(INVENTORIES.get(entity));
    }

    /** Gives the entity a slot group of this many empty slots. */
    public static DynamicStackHandler addSlots(LivingEntity entity, String identifier, int size) {
        // addSlots exists only in this stub, whereas Curios builds an entity's slot groups from
        // its own slot setup. Calling it again with the same identifier replaces the earlier
        // group.
        CurioStacksHandler group = new CurioStacksHandler();
        group.stacks.stacks.addAll(Collections.nCopies(size, ItemStack.EMPTY));
        INVENTORIES.computeIfAbsent(entity, e -> new CuriosItemHandler()).curios.put(identifier, group);
        return group.stacks;
    }

    public static class CuriosItemHandler {
        private final Map<String, CurioStacksHandler> curios = new HashMap<>();

        public Map<String, CurioStacksHandler> getCurios() { return curios; }
    }

    public static class CurioStacksHandler {
        private final DynamicStackHandler stacks = new DynamicStackHandler();

        public DynamicStackHandler getStacks() { return stacks; }
    }

    public static class DynamicStackHandler {
        public final List<ItemStack> stacks = new ArrayList<>();

        public int getSlots() { return stacks.size(); }
        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
    }
}
