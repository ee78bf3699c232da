// Stand-in for NeoForge's ModInfo: a loaded mod's id, version and owning file.
package net.neoforged.fml.loading.moddiscovery;

public class ModInfo {

    private final String modId;
    private final String version;
    private final ModFileInfo owningFile;

    public ModInfo(String modId, String version, String fileName) {
        this.modId = modId;
        this.version = version;
        owningFile = new ModFileInfo(new ModFile(fileName));
    }

    public String getModId() { return modId; }
    /**
     * This stub returns the version as a String, while NeoForge's ModInfo returns an
     * ArtifactVersion.
     */
    public String getVersion() { return version; }
    public ModFileInfo getOwningFile() { return owningFile; }

    public record ModFileInfo(ModFile getFile) {}

    public record ModFile(String getFileName) {}
}
