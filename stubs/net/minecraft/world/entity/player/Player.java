// Stand-in for Minecraft's Player: its inventory, open menu and equipment slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {

    private final Inventory inventory = new Inventory();
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();

    public Inventory getInventory() { return inventory; }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.OFFHAND ? inventory.offhand.get(0) : inventory.armor.get(slot.ordinal());
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else inventory.armor.set(slot.ordinal(), stack);
    }

    /** In the game this shows the pickup to the clients; there are none here. */
    public void take(Entity entity, int amount) {
    }
}
