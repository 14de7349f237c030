// Stand-in for Minecraft's ComponentSerialization: components saved as {"translate": key, "with": [...]} or
// {"text": text}; arguments are saved as text.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;

public final class ComponentSerialization {
    /**
     * Every value is a list of strings here, so the key is saved as a one-item list; Minecraft's
     * codec writes translate and text as plain strings.
     */
    public static final Codec<Component> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).xmap(
            map -> map.containsKey("translate")
                    ? Component.translatable(map.get("translate").getFirst(), map.getOrDefault("with", List.of()).toArray())
                    : Component.literal(map.getOrDefault("text", List.of("")).getFirst()),
            component -> component instanceof MutableComponent mutable && mutable.isTranslatable()
                    ? Map.of("translate", List.of(mutable.text()),
                            "with", mutable.args().stream().map(String::valueOf).toList())
                    : Map.of("text", List.of(component.getString())));

    private ComponentSerialization() {}
}
