// Stand-in for Minecraft's Item: a name and its max stack size.
package net.minecraft.world.item;

public record Item(String name, int maxStackSize) {
}
