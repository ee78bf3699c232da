// Stand-in for Minecraft's Entity: UUID, position, velocity and removal.
package net.minecraft.world.entity;

import java.util.UUID;

public class Entity {

    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double dx, dy, dz;
    private boolean removed;

    public String getStringUUID() { return uuid.toString(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
}
