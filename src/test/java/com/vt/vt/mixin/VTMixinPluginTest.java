package com.vt.vt.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.entity.Mob;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

class VTMixinPluginTest {

    static final String MILLSTONE = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity";
    static final String FIX = "com.vt.vt.mixin.FixKaleidoscopeMillstoneMixin";
    static final ModInfo COOKERY = new ModInfo("kaleidoscope_cookery", "1.6.0", "cookery.jar");
    static final ModInfo COMPAT = new ModInfo("kaleidoscope_compat", "2.9.7-neoforge+mc1.21.1-Patch", "compat.jar");
    final VTMixinPlugin plugin = new VTMixinPlugin();

    boolean applies(String mixin, ModInfo... mods) throws Exception {
        FMLLoader.load(mods);
        return plugin.shouldApplyMixin(MILLSTONE, mixin);
    }

    @Test
    void realMixinAddsTheMobOverload() throws Exception {
        FMLLoader.load(COOKERY, COMPAT);
        Class<?> millstone = FMLLoader.loadTransformed(MILLSTONE);
        assertEquals(List.of("canBindEntity", "canBindEntity"), Arrays.stream(millstone.getDeclaredMethods()).map(Method::getName).toList());
        Method canBindEntity = millstone.getMethod("canBindEntity", Mob.class);
        Mob removed = new Mob();
        removed.discard();
        Object block = millstone.getConstructor().newInstance();
        assertEquals(List.of(true, false), List.of(canBindEntity.invoke(block, new Mob()), canBindEntity.invoke(block, removed)));
    }

    @Test
    void millstoneHotfixNeedsBothTargetVersions() throws Exception {
        assertTrue(applies(FIX, COOKERY, COMPAT));
        assertTrue(applies(FIX, new ModInfo("kaleidoscope_cookery", "1.6", "cookery-1.6.0.jar"), new ModInfo("kaleidoscope_compat", "2.9.7", "compat-8920105.jar")));
        assertFalse(applies(FIX, COOKERY));
        assertFalse(applies(FIX, COOKERY, new ModInfo("kaleidoscope_compat", "2.9.6", "compat.jar")));
        assertTrue(applies("com.vt.vt.mixin.OtherMixin"));
    }

    @Test
    void configuredMixinNeedsConfigured263() throws Exception {
        String mixin = "com.vt.vt.mixin.MixinNeoForgeConfig";
        assertFalse(applies(mixin));
        assertFalse(applies(mixin, new ModInfo("configured", "2.6.2", "configured-neoforge-1.21.1-2.6.2.jar")));
        assertTrue(applies(mixin, new ModInfo("configured", "2.6.3", "configured.jar")));
        assertTrue(applies(mixin, new ModInfo("configured", "2.6", "configured-neoforge-1.21.1-2.6.3.jar")));
    }

    @Test
    void noRenameWhenTheHotfixDoesNotApply() throws Exception {
        FMLLoader.load(COOKERY);
        ClassNode node = new ClassNode();
        MethodNode method = new MethodNode(0, "canBindEntity", "(Lnet/minecraft/world/entity/LivingEntity;)Z", null, null);
        node.methods.add(method);
        plugin.preApply(MILLSTONE, node, FIX, null);
        assertEquals("canBindEntity", method.name);
        method.name = "canBindEntity$internal";
        plugin.postApply(MILLSTONE, node, FIX, null);
        assertEquals("canBindEntity$internal", method.name);
    }
}
