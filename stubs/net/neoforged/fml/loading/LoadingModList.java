// Stand-in for NeoForge's LoadingModList: the mods being loaded.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

public class LoadingModList {

    /**
     * The list starts empty in this stub and is filled only through the list that getMods returns,
     * whereas NeoForge's loader fills it with the mods it discovers.
     */
    private final List<ModInfo> mods = new ArrayList<>();

    public List<ModInfo> getMods() { return mods; }
}
