// Stand-in for Minecraft's CompoundTag: named values; a missing key reads "", 0 or false.
package net.minecraft.nbt;

import java.util.HashMap;

public class CompoundTag extends HashMap<String, Object> {

    public boolean contains(String key) { return containsKey(key); }
    public String getString(String key) { return (String) getOrDefault(key, ""); }
    public int getInt(String key) { return (Integer) getOrDefault(key, 0); }
    public boolean getBoolean(String key) { return (Boolean) getOrDefault(key, false); }
    public void putString(String key, String value) { put(key, value); }
    public void putInt(String key, int value) { put(key, value); }
    public void putBoolean(String key, boolean value) { put(key, value); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.putAll(this);
        return copy;
    }
}
