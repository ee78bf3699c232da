/*
 * Decides whether two mixins are applied, based on which mods are loading and in which versions,
 * and renames one millstone method around mixin application. shouldApplyMixin sends mixins whose
 * class names contain MixinNeoForge or FixKaleidoscopeMillstoneMixin to their own checks and lets
 * every other mixin through. Each check reads the loading mod list from FMLLoader and matches the
 * mod's version string or jar file name by substring. For the millstone class, preApply and
 * postApply repeat the millstone check. They rename the LivingEntity canBindEntity overload to
 * canBindEntity$internal before merging and restore its name afterwards, so the two hooks work as
 * a pair. Nothing is cached, so every check rescans the mod list.
 */
package com.vt.vt.mixin;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class VTMixinPlugin implements IMixinConfigPlugin {

    public static final Logger LOGGER = LogUtils.getLogger();
    
    // 目标模组的 MODID、版本号与文件名常量
    private static final String CONFIGURED_MOD_ID = "configured";
    /**
     * Either constant is enough: the check accepts a version string that contains the version or a
     * file name that contains the file stem.
     */
    private static final String TARGET_CONFIGURED_VERSION = "2.6.3";
    private static final String TARGET_CONFIGURED_FILE = "configured-neoforge-1.21.1-2.6.3";

    private static final String TARGET_COOKERY_MOD_ID = "kaleidoscope_cookery";
    private static final String TARGET_COMPAT_MOD_ID = "kaleidoscope_compat";
    /**
     * Both mods are matched by substring against their version string and also against their jar
     * file name.
     */
    private static final String TARGET_COOKERY_VERSION = "1.6.0";
    private static final String TARGET_COMPAT_VERSION = "2.9.7-neoforge+mc1.21.1-Patch";
    /**
     * Dotted class name, compared with targetClassName in preApply and postApply.
     */
    private static final String TARGET_MILLSTONE_CLASS = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.MillstoneBlockEntity";

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // 1. Configured 兼容拦截
        if (mixinClassName.contains("MixinNeoForge")) {
            // This is a substring match, so every mixin class whose name contains MixinNeoForge
            // goes through this check.
            return this.shouldApplyConfiguredMixin();
        }
        
        // 2. 古法工艺 v1.6.0 Mixin 精准版本拦截
        if (mixinClassName.contains("FixKaleidoscopeMillstoneMixin")) {
            return this.shouldApplyMillstoneHotfix();
        }

        // Mixins that match neither name are never filtered by this plugin.
        return true;
    }

    private boolean shouldApplyConfiguredMixin() {
        // findFirst means that if several entries carry this id, only the first is inspected.
        Optional<? extends ModInfo> configuredOpt = FMLLoader.getLoadingModList().getMods().stream()
                .filter(mod -> mod.getModId().equals(CONFIGURED_MOD_ID))
                .findFirst();

        if (configuredOpt.isEmpty()) {
            LOGGER.info("[VT-TextMatrix] Configured mod NOT present. Skipping MixinNeoForgeConfig.");
            // If the mod is absent, the mixin is skipped without any version check.
            return false;
        }

        ModInfo modInfo = configuredOpt.get();
        String versionStr = modInfo.getVersion().toString();
        String fileName = modInfo.getOwningFile().getFile().getFileName();

        // The check uses contains, not equals. For example, version 2.6.3 matches, and so does a
        // file name containing configured-neoforge-1.21.1-2.6.3 whatever its version string; 2.6.2
        // in both fails.
        boolean isTargetConfigured = versionStr.contains(TARGET_CONFIGURED_VERSION) || fileName.contains(TARGET_CONFIGURED_FILE);

        if (isTargetConfigured) {
            LOGGER.info("[VT-TextMatrix] Detected target Configured mod [{}] (Version: {}). Applying MixinNeoForgeConfig safely.", fileName, versionStr);
            return true;
        } else {
            LOGGER.info("[VT-TextMatrix] Configured present but version mismatch (File: {}, Version: {}). Skipping MixinNeoForgeConfig.", fileName, versionStr);
            return false;
        }
    }

    private boolean shouldApplyMillstoneHotfix() {
        // The list is fetched once and then streamed twice, once for each mod id.
        List<ModInfo> modList = FMLLoader.getLoadingModList().getMods();

        Optional<? extends ModInfo> cookeryOpt = modList.stream()
                .filter(mod -> mod.getModId().equals(TARGET_COOKERY_MOD_ID))
                .findFirst();

        Optional<? extends ModInfo> compatOpt = modList.stream()
                .filter(mod -> mod.getModId().equals(TARGET_COMPAT_MOD_ID))
                .findFirst();

        // Both mods must be loaded; if either is missing, the mixin is skipped and nothing is
        // logged.
        if (cookeryOpt.isEmpty() || compatOpt.isEmpty()) {
            return false;
        }

        ModInfo cookeryInfo = cookeryOpt.get();
        ModInfo compatInfo = compatOpt.get();

        String cookeryVer = cookeryInfo.getVersion().toString();
        String cookeryFile = cookeryInfo.getOwningFile().getFile().getFileName();

        String compatVer = compatInfo.getVersion().toString();
        String compatFile = compatInfo.getOwningFile().getFile().getFileName();

        // 版本号字串或文件名字串任一匹配即可
        boolean isTargetCookery = cookeryVer.contains(TARGET_COOKERY_VERSION) || cookeryFile.contains(TARGET_COOKERY_VERSION);
        // On the compat side, a file name that contains one more fixed marker also counts as a
        // match, even when the version string differs.
        boolean isTargetCompat = compatVer.contains(TARGET_COMPAT_VERSION) || compatFile.contains(TARGET_COMPAT_VERSION) || compatFile.contains("8920105");

        // Both sides must match. A matching cookery version paired with any other compat version
        // skips the mixin.
        if (isTargetCookery && isTargetCompat) {
            LOGGER.warn("[VT-Compat] Detected collision between [{}] and [{}]. Applying FixKaleidoscopeMillstoneMixin.", cookeryFile, compatFile);
            return true;
        } else {
            LOGGER.info("[VT-Compat] Mod versions mismatch target collision pair (Cookery: {}, Compat: {}). Skipping hotfix.", cookeryFile, compatFile);
            return false;
        }
    }

    /**
     * The remaining hooks do nothing. Returning null from getRefMapperConfig and getMixins leaves
     * the default refmap and adds no extra mixins.
     */
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }

    // ==========================================
    // 3. ASM 底层重命名（应用前改名避开描述符冲突，应用后还原）
    // ==========================================
    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // This hook runs for each mixin applied to any class, so the target name is checked first.
        // Rerunning the same version check ties the rename to the pair of mods that admits the
        // millstone mixin.
        if (TARGET_MILLSTONE_CLASS.equals(targetClassName) && this.shouldApplyMillstoneHotfix()) {
            // A missing node or method list leaves the class untouched.
            if (targetClass == null || targetClass.methods == null) return;

            for (MethodNode method : targetClass.methods) {
                // The method must match both the name and the JVM descriptor (takes LivingEntity,
                // returns boolean), so other overloads of the same name keep their names.
                if ("canBindEntity".equals(method.name) && "(Lnet/minecraft/world/entity/LivingEntity;)Z".equals(method.desc)) {
                    // The method is renamed in place on the ClassNode, and postApply searches for
                    // exactly this name to undo it.
                    method.name = "canBindEntity$internal";
                    LOGGER.info("[VT-Compat] Renamed LivingEntity overload to avoid Mixin descriptor collision.");
                    // Only the first match is renamed.
                    break;
                }
            }
        }
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // Same gate as preApply, so the name is restored only for the target and mod pair where it
        // was changed.
        if (TARGET_MILLSTONE_CLASS.equals(targetClassName) && this.shouldApplyMillstoneHotfix()) {
            if (targetClass == null || targetClass.methods == null) return;

            for (MethodNode method : targetClass.methods) {
                // The match is by name only; the first method named canBindEntity$internal gets
                // canBindEntity back.
                if ("canBindEntity$internal".equals(method.name)) {
                    method.name = "canBindEntity";
                    LOGGER.info("[VT-Compat] Restored LivingEntity overload name back to canBindEntity.");
                    break;
                }
            }
        }
    }
}
