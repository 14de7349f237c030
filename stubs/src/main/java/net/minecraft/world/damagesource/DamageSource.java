// Stand-in for Minecraft's DamageSource: what hurt an entity, and who.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Set<String> tags;
    private final Entity entity;

    public DamageSource(String msgId, Set<String> tags, Entity entity) {
        this.msgId = msgId;
        this.tags = tags;
        this.entity = entity;
    }

    public String getMsgId() {
        return msgId;
    }

    /** Tags are named like DamageTypeTags' ids, such as "is_fire". */
    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) {
        // Matches the path only, ignoring the namespace; Minecraft tests the damage type against
        // the full tag.
        return hasTag(tag.location().getPath());
    }
}
