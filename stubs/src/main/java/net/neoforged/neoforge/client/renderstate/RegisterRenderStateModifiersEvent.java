// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: posted on the mod bus for mods to add what they need to
// the render states that renderers of a class extract.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    private record Modifier(Class<?> rendererClass, BiConsumer<?, ?> modifier) {
    }

    private static final List<Modifier> MODIFIERS = new ArrayList<>();

    /** Takes the raw renderer class, as a generic renderer class such as LivingEntityRenderer.class can only be raw. */
    @SuppressWarnings("rawtypes")
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            Class<? extends EntityRenderer> rendererClass, BiConsumer<E, S> modifier) {
        MODIFIERS.add(new Modifier(rendererClass, modifier));
    }

    /** Runs on a state just extracted the modifiers registered for the renderer's class or one it extends. */
    @SuppressWarnings("unchecked")
    public static <E extends Entity, S extends EntityRenderState> void apply(EntityRenderer<E, S> renderer, E entity,
                                                                             S state) {
        for (Modifier modifier : MODIFIERS)
            if (modifier.rendererClass().isInstance(renderer))
                ((BiConsumer<E, S>) modifier.modifier()).accept(entity, state);
    }
}
