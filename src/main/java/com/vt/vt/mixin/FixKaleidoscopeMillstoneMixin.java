/*
 * Gives the millstone block entity a canBindEntity overload that takes a Mob, upcasts it and hands
 * it to the shadowed LivingEntity version.
 */
package com.vt.vt.mixin;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * 为古法工艺石磨补上 Mob 参数的 canBindEntity 重载，转发到 LivingEntity 版本。
 */
@Mixin(value = MillstoneBlockEntity.class, priority = 500)
public abstract class FixKaleidoscopeMillstoneMixin {

    @Shadow(remap = false)
    public abstract boolean canBindEntity(LivingEntity livingEntity);

    /**
     * The upcast to LivingEntity cannot fail, so any Mob is passed straight through.
     */
    public boolean canBindEntity(Mob mob) {
        return this.canBindEntity((LivingEntity) mob);
    }
}
