// Stand-in for Kaleidoscope Cookery's MillstoneBlockEntity: only the entity check the mod's mixin forwards to.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen;

import net.minecraft.world.entity.LivingEntity;

public class MillstoneBlockEntity {

    /** A removed entity can't be bound to the millstone. */
    public boolean canBindEntity(LivingEntity livingEntity) {
        return !livingEntity.isRemoved();
    }
}
