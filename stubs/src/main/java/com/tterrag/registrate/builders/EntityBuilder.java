// Stand-in for Registrate's EntityBuilder: an entity type's properties and renderer, built into an EntityEntry.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.EntityEntry;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public class EntityBuilder<T extends Entity, P> {
    protected final AbstractRegistrate<?> owner;
    protected final String name;
    private final EntityType.EntityFactory<T> factory;
    private final MobCategory category;
    private UnaryOperator<EntityType.Builder<T>> properties = b -> b;

    public EntityBuilder(AbstractRegistrate<?> owner, String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
        this.category = category;
    }

    public EntityBuilder<T, P> properties(UnaryOperator<EntityType.Builder<T>> properties) {
        UnaryOperator<EntityType.Builder<T>> before = this.properties;
        this.properties = b -> properties.apply(before.apply(b));
        return this;
    }

    /** Gives the living entity type its attributes when NeoForge asks for them. */
    @SuppressWarnings("unchecked")
    public EntityBuilder<T, P> attributes(Supplier<AttributeSupplier.Builder> attributes) {
        owner.onModBus(bus -> bus.addListener(EntityAttributeCreationEvent.class, event -> event.put(
                (EntityType<? extends LivingEntity>) owner.<EntityType<?>>get(name, Registries.ENTITY_TYPE),
                attributes.get().build())));
        return this;
    }

    /** The client renderer, registered when the client asks for entity renderers. */
    @SuppressWarnings("unchecked")
    public EntityBuilder<T, P> renderer(
            Supplier<Function<EntityRendererProvider.Context, EntityRenderer<? super T, ?>>> renderer) {
        // Each call adds its own listener, on either side; Registrate keeps only the last renderer
        // given and listens for it on the client only.
        owner.onModBus(bus -> bus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> event
                .registerEntityRenderer((EntityType<T>) owner.<EntityType<?>>get(name, Registries.ENTITY_TYPE),
                        context -> (EntityRenderer<T, ?>) renderer.get().apply(context))));
        return this;
    }

    public EntityEntry<T> register() {
        return owner.entry(name, Registries.ENTITY_TYPE, () -> properties.apply(EntityType.Builder.of(factory, category))
                .build(ResourceKey.create(Registries.ENTITY_TYPE, owner.id(name))), EntityEntry::new);
    }
}
