// Stand-in for Minecraft's AbstractContainerMenu: in the game it sends changed slots to the client; there is none here.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {

    public void broadcastChanges() {
    }
}
