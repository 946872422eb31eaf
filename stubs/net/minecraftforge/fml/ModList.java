// Stand-in for Forge 47's net.minecraftforge.fml.ModList, not the real class: the ids of the loaded
// mods, as the stand-in launcher sets them.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private Set<String> loaded = Set.of();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void setLoaded(Collection<String> modIds) {
        this.loaded = Set.copyOf(modIds);
    }

    public boolean isLoaded(String modId) {
        return this.loaded.contains(modId);
    }
}
