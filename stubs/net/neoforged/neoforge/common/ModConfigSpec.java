// Stand-in for NeoForge's ModConfigSpec: boolean values with defaults, readable once the spec is registered.
package net.neoforged.neoforge.common;

public class ModConfigSpec {

    private boolean loaded;

    /** Called when the spec is registered. */
    public void load() { loaded = true; }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(spec, defaultValue); }
        public ModConfigSpec build() { return spec; }
    }

    public static class BooleanValue {
        private final ModConfigSpec spec;
        private boolean value;

        BooleanValue(ModConfigSpec spec, boolean value) {
            this.spec = spec;
            this.value = value;
        }

        public boolean get() {
            if (!spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(boolean value) { this.value = value; }
    }
}
