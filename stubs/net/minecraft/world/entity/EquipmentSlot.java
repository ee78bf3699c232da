// Stand-in for Minecraft's EquipmentSlot: the armor slots in Inventory.armor order, then the offhand.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    FEET, LEGS, CHEST, HEAD, OFFHAND
}
