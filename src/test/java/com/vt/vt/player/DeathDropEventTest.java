package com.vt.vt.player;

import static net.minecraft.core.component.DataComponents.CUSTOM_DATA;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.vt.vt.config.ConfigCommon;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class DeathDropEventTest {

    static final Item SWORD = new Item("sword", 1), BREAD = new Item("bread", 64);
    final ServerPlayer player = new ServerPlayer(new ServerLevel());
    final List<ItemStack> items = player.getInventory().items;

    @BeforeEach
    void load() throws Exception {
        FMLLoader.load(new ModInfo("curios", "9.0.15", "curios.jar"));
        ConfigCommon.PREVENT_DEATH_DROP_SCATTER.set(true);
        player.setPos(1, 64, 1);
    }

    static CompoundTag tag(ItemEntity drop) {
        return drop.getItem().has(CUSTOM_DATA) ? drop.getItem().get(CUSTOM_DATA).copyTag() : new CompoundTag();
    }

    static ItemStack sword() {
        return new ItemStack(SWORD, 1);
    }

    ItemEntity dieWithSword() {
        items.set(3, sword());
        return player.die().get(0);
    }

    @Test
    void startRegistersConfigAndSubscriber() {
        assertTrue(ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get());
        assertEquals(player.getStringUUID(), tag(dieWithSword()).getString("VT_DeathOwner"));
    }

    @Test
    void configOffLeavesDropsAlone() {
        ConfigCommon.PREVENT_DEATH_DROP_SCATTER.set(false);
        ItemEntity drop = dieWithSword();
        assertTrue(tag(drop).isEmpty());
        assertEquals(0.2, drop.dy);
    }

    @Test
    void deathTagsEverySlotUnlessKeepInventory() {
        player.setItemSlot(CHEST, sword());
        player.setItemSlot(OFFHAND, sword());
        items.set(3, new ItemStack(BREAD, 5));
        List<ItemEntity> drops = player.die();
        String[] expected = {"main3", "armor2", "offhand0"};
        for (int i = 0; i < 3; i++) assertEquals(expected[i], tag(drops.get(i)).getString("VT_SlotType") + tag(drops.get(i)).getInt("VT_SlotIndex"));
        player.serverLevel().getGameRules().set(GameRules.RULE_KEEPINVENTORY, true);
        items.set(3, sword());
        assertTrue(player.die().isEmpty());
        assertFalse(items.get(3).has(CUSTOM_DATA));
    }

    @Test
    void dropsLandAtFeetUnlessCancelled() {
        ItemEntity drop = dieWithSword();
        assertArrayEquals(new double[] {1, 64.1, 1, 0, 0, 0}, new double[] {drop.getX(), drop.getY(), drop.getZ(), drop.dx, drop.dy, drop.dz}, 1e-9);
        Consumer<LivingDropsEvent> cancel = event -> event.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDropsEvent.class, cancel);
        assertEquals(0.2, dieWithSword().dy);
        NeoForge.EVENT_BUS.unregister(cancel);
    }

    @Test
    void ownerGetsDropsBackIntoTheirSlots() {
        player.setItemSlot(HEAD, sword());
        player.setItemSlot(OFFHAND, sword());
        items.set(3, new ItemStack(BREAD, 40));
        for (ItemEntity drop : player.die()) {
            assertEquals(TriState.FALSE, drop.playerTouch(player));
            assertTrue(drop.isRemoved());
        }
        for (ItemStack stack : List.of(items.get(3), player.getItemBySlot(HEAD), player.getItemBySlot(OFFHAND))) {
            assertFalse(stack.isEmpty() || stack.has(CUSTOM_DATA));
        }
        ItemEntity bread = player.die().get(0);
        items.set(3, new ItemStack(BREAD, 30));
        bread.playerTouch(player);
        assertEquals(64, items.get(3).getCount());
        assertEquals(6, bread.getItem().getCount());
        assertTrue(tag(bread).isEmpty());
        assertEquals(30, bread.pickupDelay);
    }

    @Test
    void takenSlotKeepsTagsOnceThenStripsThem() {
        player.setItemSlot(FEET, sword());
        ItemEntity boots = player.die().get(0);
        player.setItemSlot(FEET, new ItemStack(BREAD, 1));
        assertEquals(TriState.FALSE, boots.playerTouch(player));
        boots.playerTouch(player);
        assertTrue(tag(boots).getBoolean("VT_FailedOnce") && tag(boots).contains("VT_DeathOwner"));
        assertEquals(30, boots.pickupDelay);
        boots.pickupDelay = 0;
        boots.playerTouch(player);
        assertTrue(tag(boots).isEmpty());
        assertEquals(10, boots.pickupDelay);
    }

    @Test
    void strangerStripsTagsAndIsRefusedOnce() {
        ItemEntity drop = dieWithSword();
        assertEquals(TriState.FALSE, drop.playerTouch(new ServerPlayer(new ServerLevel())));
        assertTrue(tag(drop).isEmpty());
        assertEquals(20, drop.pickupDelay);
    }

    @Test
    void respawnStripsTags() {
        items.set(0, dieWithSword().getItem());
        player.respawn();
        assertFalse(items.get(0).has(CUSTOM_DATA));
    }

    @Test
    void curioGoesBackToItsSlotOnlyWhenFree() {
        CuriosApi.DynamicStackHandler rings = CuriosApi.addSlots(player, "ring", 2);
        rings.setStackInSlot(1, sword());
        ItemEntity ring = player.die().get(0);
        assertEquals("curios ring 1", tag(ring).getString("VT_SlotType") + " " + tag(ring).getString("VT_SlotExtra") + " " + tag(ring).getInt("VT_SlotIndex"));
        rings.setStackInSlot(1, new ItemStack(BREAD, 1));
        ring.playerTouch(player);
        assertTrue(tag(ring).getBoolean("VT_FailedOnce"));
        rings.setStackInSlot(1, ItemStack.EMPTY);
        ring.pickupDelay = 0;
        ring.playerTouch(player);
        assertTrue(ring.isRemoved());
        assertFalse(rings.getStackInSlot(1).isEmpty() || rings.getStackInSlot(1).has(CUSTOM_DATA));
        rings.setStackInSlot(0, dieWithSword().getItem());
        player.respawn();
        assertFalse(rings.getStackInSlot(0).has(CUSTOM_DATA));
    }
}
