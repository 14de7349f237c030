// Stand-in for Minecraft's SynchedEntityData: an entity's values that its client copies are kept in step with.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** The last id given out per entity class; a subclass goes on from its nearest superclass. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(Map<Integer, DataItem<?>> items) {
        this.items = items;
    }

    /**
     * Ids have no upper bound here, while Minecraft's defineId throws past 254.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            if (LAST_IDS.containsKey(c)) {
                id = LAST_IDS.get(c) + 1;
                break;
            }
        LAST_IDS.put(type, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) Objects.requireNonNull(items.get(accessor.id()), () -> "Undefined data " + accessor.id());
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /**
     * Never calls the entity's onSyncedDataUpdated, here or on the receiving copy, unlike
     * Minecraft's set.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
        }
    }

    /** Hands the values set since the last call (all of them when asked) to a client copy's data. */
    public void sendTo(SynchedEntityData copy, boolean all) {
        items.forEach((id, item) -> {
            if (all || item.dirty)
                item.sendTo(copy.items.get(id));
            item.dirty = false;
        });
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        private void sendTo(DataItem<?> other) {
            if (other != null)
                ((DataItem<T>) other).value = accessor.serializer().copy(value);
        }
    }

    public static class Builder {
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        /**
         * A repeated id silently replaces the earlier item here; Minecraft's builder throws on a
         * duplicate id.
         */
        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
