package com.vt.vt.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigCommon {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // 死亡掉落物不散落，并由主人拾取回原槽位
    public static final ModConfigSpec.BooleanValue PREVENT_DEATH_DROP_SCATTER = BUILDER.define("preventDeathDropScatter", true);

    public static final ModConfigSpec SPEC = BUILDER.build();
}
