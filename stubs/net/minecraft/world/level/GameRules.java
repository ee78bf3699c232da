// Stand-in for Minecraft's GameRules: boolean rules by name, all off at start.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

public class GameRules {

    public static final String RULE_KEEPINVENTORY = "keepInventory";

    private final Set<String> on = new HashSet<>();

    public boolean getBoolean(String rule) { return on.contains(rule); }

    public void set(String rule, boolean value) {
        if (value) on.add(rule);
        else on.remove(rule);
    }
}
