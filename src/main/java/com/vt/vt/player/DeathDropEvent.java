/*
 * Keeps a player's death drops from scattering and steers them back into the slots they came from.
 * At death, when the config option is on and keepInventory is off, each non-empty stack in the
 * main, armor and offhand lists, plus Curios slots if that mod is loaded, gets custom-data tags.
 * The tags hold the owner's UUID, the slot kind and the index, and for curios also the slot
 * identifier. The drops event then zeroes the motion of each drop and stacks all drops at the
 * death position. When a tagged item is picked up, the tags decide the outcome. A non-owner strips
 * them. The owner gets the stack put back into its original slot if that slot is free or can be
 * merged into; otherwise one retry is allowed before the tags are stripped. Respawn clears the
 * tags from each stack the player still holds.
 */
package com.vt.vt.player;

import com.vt.vt.config.ConfigCommon;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.GAME)
public class DeathDropEvent {

    // 基础死亡追踪标签
    private static final String TAG_OWNER = "VT_DeathOwner";
    /**
     * Together with TAG_OWNER, these are the only keys tagStack writes and cleanStackTag removes.
     * Any new key must also be removed there, or it stays on the item.
     */
    private static final String TAG_TYPE = "VT_SlotType";
    private static final String TAG_SLOT = "VT_SlotIndex";
    private static final String TAG_EXTRA = "VT_SlotExtra"; // 专用于存饰品槽位标识
    /**
     * This key is written after a first pickup that placed nothing, so the next attempt strips the
     * tags instead of retrying forever.
     */
    private static final String TAG_FAILED_ONCE = "VT_FailedOnce";

    /**
     * Ordered like Inventory.armor, so stored index 0 maps to FEET and 3 to HEAD when an armor
     * drop is restored.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };

    /**
     * This runs at LivingDeathEvent, before the inventory is dropped, so the tags travel with the
     * items into the drops.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get()) return;
            // With keepInventory on, the inventory does not drop, so no tags are written.
            if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;

            // Each stack records its position in its own list as TAG_SLOT. For example, hotbar
            // slot 3 stores main and 3, and the chestplate stores armor and 2.
            for (int i = 0; i < player.getInventory().items.size(); i++) {
                tagStack(player.getInventory().items.get(i), player, "main", i, null);
            }
            for (int i = 0; i < player.getInventory().armor.size(); i++) {
                tagStack(player.getInventory().armor.get(i), player, "armor", i, null);
            }
            for (int i = 0; i < player.getInventory().offhand.size(); i++) {
                tagStack(player.getInventory().offhand.get(i), player, "offhand", i, null);
            }
            // Curios slots are tagged through reflection; this does nothing when Curios is not
            // loaded.
            CuriosCompat.tagCuriosSlots(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeathDrops(LivingDropsEvent event) {
        // A cancelled drops event spawns nothing, so there is nothing to reposition.
        if (event.isCanceled()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get()) return;
            // Unlike the death handler, this does not check keepInventory. Each drop in the list
            // is stopped and placed 0.1 blocks above the player's feet, so the drops pile up at
            // one spot.
            for (ItemEntity drop : event.getDrops()) {
                drop.setDeltaMovement(0, 0, 0);
                drop.setPos(player.getX(), player.getY() + 0.1, player.getZ());
            }
        }
    }

    /**
     * Each path for a tagged item ends with setCanPickup FALSE, so vanilla pickup never runs on a
     * tagged item and this handler does the placing itself.
     */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemEntity drop = event.getItemEntity();
        // Items that still have a pickup delay are left alone until the delay runs out.
        if (drop.hasPickUpDelay()) return;
        ItemStack stack = drop.getItem();

        if (stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return;

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null || customData.isEmpty()) return;
        // copyTag is a snapshot, so later CustomData.update calls on the stack do not change tag;
        // failedOnce below is read from this snapshot.
        CompoundTag tag = customData.copyTag();

        if (!tag.contains(TAG_OWNER)) return;

        String ownerUUID = tag.getString(TAG_OWNER);
        // When a different player touches the item, its tags are stripped so it behaves as a
        // normal drop from then on. The 20-tick delay blocks this pickup and any other pickup for
        // a second.
        if (!ownerUUID.equals(player.getStringUUID())) {
            cleanStackTag(stack);
            drop.setItem(stack);
            drop.setPickUpDelay(20);
            event.setCanPickup(TriState.FALSE);
            return;
        }

        String type = tag.getString(TAG_TYPE);
        int slot = tag.getInt(TAG_SLOT);
        // extra is only written for curios stacks, so it is null for every other kind.
        String extra = tag.contains(TAG_EXTRA) ? tag.getString(TAG_EXTRA) : null;

        // The work is done on a tag-free copy so the drop's own stack stays unchanged until the
        // outcome is known. Whatever count is left in restoreStack was not placed.
        ItemStack restoreStack = stack.copy();
        cleanStackTag(restoreStack);

        // Each branch below either zeroes restoreStack or shrinks it, and the difference from
        // initialCount is the number placed.
        int initialCount = restoreStack.getCount();

        // A curios stack with no stored identifier matches no branch and places nothing.
        if ("curios".equals(type) && extra != null) {
            CuriosCompat.restoreCurio(player, extra, slot, restoreStack);
        }
        else if ("armor".equals(type)) {
            if (slot >= 0 && slot < ARMOR_SLOTS.length) {
                EquipmentSlot eqSlot = ARMOR_SLOTS[slot];
                // Only an empty armor slot is filled; an occupied one is never merged into or
                // swapped.
                if (player.getItemBySlot(eqSlot).isEmpty()) {
                    player.setItemSlot(eqSlot, restoreStack.copy());
                    restoreStack.setCount(0);
                }
            }
        } else if ("offhand".equals(type)) {
            if (player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty()) {
                player.setItemSlot(EquipmentSlot.OFFHAND, restoreStack.copy());
                restoreStack.setCount(0);
            }
        } else if ("main".equals(type)) {
            // A stored index outside the current main list is ignored.
            if (slot >= 0 && slot < player.getInventory().items.size()) {
                ItemStack target = player.getInventory().items.get(slot);
                if (target.isEmpty()) {
                    player.getInventory().items.set(slot, restoreStack.copy());
                    restoreStack.setCount(0);
                } else if (ItemStack.isSameItemSameComponents(target, restoreStack)) {
                    if (target.getCount() < target.getMaxStackSize()) {
                        int space = target.getMaxStackSize() - target.getCount();
                        int toAdd = Math.min(space, restoreStack.getCount());
                        target.grow(toAdd);
                        restoreStack.shrink(toAdd);
                    }
                }
            }
        }

        // Example: a drop of 20 with 6 left over gives placedCount 14.
        int placedCount = initialCount - restoreStack.getCount();

        if (placedCount > 0) {
            // take plays the pickup animation for the placed count. broadcastChanges sends the
            // changed slots of the open menu to the client.
            player.take(drop, placedCount);
            player.containerMenu.broadcastChanges();

            // When everything is placed, the entity is removed. Otherwise the tag-free remainder
            // replaces the drop's item, so after 30 ticks it goes through normal pickup.
            if (restoreStack.isEmpty()) {
                drop.discard();
            } else {
                cleanStackTag(restoreStack);
                drop.setItem(restoreStack);
                drop.setPickUpDelay(30);
            }
            event.setCanPickup(TriState.FALSE);
        } else {
            // Nothing was placed. On the first failure the stack is marked with TAG_FAILED_ONCE
            // and retried after 30 ticks. On the second failure all tags are stripped, and after
            // 10 ticks the plain item can be picked up normally.
            boolean failedOnce = tag.getBoolean(TAG_FAILED_ONCE);
            if (!failedOnce) {
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putBoolean(TAG_FAILED_ONCE, true));
                drop.setItem(stack);
                drop.setPickUpDelay(30);
                event.setCanPickup(TriState.FALSE);
            } else {
                cleanStackTag(stack);
                drop.setItem(stack);
                drop.setPickUpDelay(10);
                event.setCanPickup(TriState.FALSE);
            }
        }
    }

    /**
     * Any death tags still on the respawned player's stacks, including curios, are removed, so
     * they cannot steer later pickups.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            for (ItemStack s : player.getInventory().items) cleanStackTag(s);
            for (ItemStack s : player.getInventory().armor) cleanStackTag(s);
            for (ItemStack s : player.getInventory().offhand) cleanStackTag(s);
            CuriosCompat.cleanCuriosInventory(player);
        }
    }

    /**
     * Null and empty stacks get no tags. extra is written only when it is non-null, so non-curios
     * stacks never carry TAG_EXTRA.
     */
    private static void tagStack(ItemStack stack, ServerPlayer player, String type, int slot, String extra) {
        if (stack == null || stack.isEmpty()) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString(TAG_OWNER, player.getStringUUID());
            tag.putString(TAG_TYPE, type);
            tag.putInt(TAG_SLOT, slot);
            if (extra != null) tag.putString(TAG_EXTRA, extra);
        });
    }

    /**
     * Stacks without custom data are skipped, so no new component is added. Removing a key the
     * compound lacks does nothing.
     */
    private static void cleanStackTag(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(TAG_OWNER);
            tag.remove(TAG_TYPE);
            tag.remove(TAG_SLOT);
            tag.remove(TAG_EXTRA);
            tag.remove(TAG_FAILED_ONCE);
        });
    }

    /**
     * Curios is reached only through reflection, so this code runs without that mod. Each method
     * first checks IS_LOADED and catches any Throwable, returning quietly if a step fails.
     */
    private static class CuriosCompat {
        /**
         * This is read once, when the class is initialised.
         */
        private static final boolean IS_LOADED = ModList.get().isLoaded("curios");

        public static void tagCuriosSlots(ServerPlayer player) {
            if (!IS_LOADED) return;
            try {
                // The reflective chain works like this: getCuriosInventory(player) gives an
                // Optional handler. Its getCurios map goes from slot identifier to a stacks
                // handler. That handler's getStacks object provides getSlots and getStackInSlot.
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);
                if (opt.isPresent()) {
                    Object handler = opt.get();
                    Method getCurios = handler.getClass().getMethod("getCurios");
                    Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);

                    for (Map.Entry<?, ?> entry : curiosMap.entrySet()) {
                        // The map key is stored as TAG_EXTRA and the index within that
                        // identifier's stacks as TAG_SLOT, so restoreCurio can find the same slot
                        // again.
                        String identifier = (String) entry.getKey();
                        Object stacksHandler = entry.getValue();
                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object dynamicStacks = getStacks.invoke(stacksHandler);
                        Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                        int slots = (int) getSlots.invoke(dynamicStacks);
                        Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);

                        for (int i = 0; i < slots; i++) {
                            ItemStack curioStack = (ItemStack) getStackInSlot.invoke(dynamicStacks, i);
                            if (!curioStack.isEmpty()) {
                                DeathDropEvent.tagStack(curioStack, player, "curios", i, identifier);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }

        /**
         * Returns true and zeroes stackToRestore's count only when the stored slot exists and is
         * empty. The caller reads the count, not the return value.
         */
        public static boolean restoreCurio(ServerPlayer player, String identifier, int slotIndex, ItemStack stackToRestore) {
            if (!IS_LOADED) return false;
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);
                if (!opt.isPresent()) return false;

                Object handler = opt.get();
                Method getCurios = handler.getClass().getMethod("getCurios");
                Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);
                // If the identifier is not in the map, the item stays unplaced.
                Object stacksHandler = curiosMap.get(identifier);
                if (stacksHandler == null) return false;

                Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                Object dynamicStacks = getStacks.invoke(stacksHandler);
                Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                int slots = (int) getSlots.invoke(dynamicStacks);

                // An index outside the handler's slot range counts as no room.
                if (slotIndex >= 0 && slotIndex < slots) {
                    Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                    ItemStack current = (ItemStack) getStackInSlot.invoke(dynamicStacks, slotIndex);
                    if (current.isEmpty()) {
                        Method setStackInSlot = dynamicStacks.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
                        // A copy goes into the slot so that setting stackToRestore's count to 0
                        // afterwards does not empty the curio.
                        setStackInSlot.invoke(dynamicStacks, slotIndex, stackToRestore.copy());
                        stackToRestore.setCount(0);
                        return true;
                    }
                }
            } catch (Throwable ignored) {}
            // This is reached on any reflective failure, a missing slot or an occupied one.
            return false;
        }

        /**
         * Walks the same chain as tagging but visits every slot, empty ones included, because
         * cleanStackTag skips empty stacks itself.
         */
        public static void cleanCuriosInventory(ServerPlayer player) {
            if (!IS_LOADED) return;
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);
                if (opt.isPresent()) {
                    Object handler = opt.get();
                    Method getCurios = handler.getClass().getMethod("getCurios");
                    Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);
                    for (Object stacksHandler : curiosMap.values()) {
                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object dynamicStacks = getStacks.invoke(stacksHandler);
                        Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                        int slots = (int) getSlots.invoke(dynamicStacks);
                        Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                        for (int i = 0; i < slots; i++) {
                            ItemStack s = (ItemStack) getStackInSlot.invoke(dynamicStacks, i);
                            DeathDropEvent.cleanStackTag(s);
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }
    }
}
