// Stand-in for Minecraft's ServerLevel: its game rules.
package net.minecraft.server.level;

import net.minecraft.world.level.GameRules;

public class ServerLevel {

    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() { return gameRules; }
}
