// Stand-in for Minecraft's Level: a world's entities, on the server or the client side.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    private final boolean clientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Puts the entity into this level's entity list; the server side also tells the client. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    /** Advances the level by one tick. */
    public void tick() {
        gameTime++;
        for (Entity entity : getAllEntities())
            if (!entity.isRemoved())
                entity.tick();
    }
}
