/*
 * A registrate that tags each registered entry with the creative tab current at that moment.
 * setCreativeTab changes the current tab, each later register call records its entry under that
 * tab in a static identity map, and isInCreativeTab answers from that map. Registration order
 * therefore decides which tab an entry belongs to.
 */
package mod.workling.foundation.data;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.RegistryEntry;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Workling's registrate. It remembers the creative tab that was current when each entry was
 * added, so a tab can list its own entries.
 */
public class WorklingRegistrate extends AbstractRegistrate<WorklingRegistrate> {

    /**
     * Static and identity-keyed: an entry matches only the very object that was registered, and
     * the map is shared by every instance of this registrate.
     */
    private static final Map<RegistryEntry<?, ?>, DeferredHolder<CreativeModeTab, CreativeModeTab>> TABS =
            new IdentityHashMap<>();

    /**
     * Null until setCreativeTab is called; entries registered while it is null are recorded under
     * no tab.
     */
    private DeferredHolder<CreativeModeTab, CreativeModeTab> currentTab;

    protected WorklingRegistrate(String modid) {
        super(modid);
    }

    public static WorklingRegistrate create(String modid) {
        return new WorklingRegistrate(modid);
    }

    /** Entries added from now on belong to {@code tab}. */
    public WorklingRegistrate setCreativeTab(DeferredHolder<CreativeModeTab, CreativeModeTab> tab) {
        currentTab = tab;
        return this;
    }

    @Override
    protected <R, T extends R, E extends RegistryEntry<R, T>> E register(String name,
            ResourceKey<? extends Registry<R>> type, Supplier<T> creator, Function<DeferredHolder<R, T>, E> entryFactory) {
        E entry = super.register(name, type, creator, entryFactory);
        if (currentTab != null)
            TABS.put(entry, currentTab);
        return entry;
    }

    public static boolean isInCreativeTab(RegistryEntry<?, ?> entry,
                                          DeferredHolder<CreativeModeTab, CreativeModeTab> tab) {
        // Holders are compared by reference. An entry with no recorded tab gives null, so it
        // matches only a null tab.
        return TABS.get(entry) == tab;
    }
}
