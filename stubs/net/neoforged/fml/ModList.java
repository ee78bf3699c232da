// Stand-in for NeoForge's ModList: answers from the loading mod list.
package net.neoforged.fml;

import net.neoforged.fml.loading.FMLLoader;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return FMLLoader.getLoadingModList().getMods().stream().anyMatch(mod -> mod.getModId().equals(modId));
    }
}
