// Stand-in for NeoForge's ModConfigSpec: boolean values with defaults, readable once the spec is registered.
package net.neoforged.neoforge.common;

public class ModConfigSpec {

    private boolean loaded;

    /** Called when the spec is registered. */
    public void load() { loaded = true; }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        /**
         * This stub ignores the path and keeps only the default, whereas NeoForge stores the value
         * in the config under that path.
         */
        public BooleanValue define(String path, boolean defaultValue) { return spec.new BooleanValue(defaultValue); }
        public ModConfigSpec build() { return spec; }
    }

    public class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(boolean value) { this.value = value; }
    }
}
