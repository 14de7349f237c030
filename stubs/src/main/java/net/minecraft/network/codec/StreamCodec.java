// Stand-in for Minecraft's StreamCodec: writes a value to a network buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> of(java.util.function.BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.accept(buffer, value);
            }
        };
    }

    static <B, V, T1> StreamCodec<B, V> composite(StreamCodec<? super B, T1> c1, Function<V, T1> g1,
                                                  Function<T1, V> constructor) {
        return of((buf, v) -> c1.encode(buf, g1.apply(v)), buf -> constructor.apply(c1.decode(buf)));
    }

    static <B, V, T1, T2> StreamCodec<B, V> composite(StreamCodec<? super B, T1> c1, Function<V, T1> g1,
                                                      StreamCodec<? super B, T2> c2, Function<V, T2> g2,
                                                      BiFunction<T1, T2, V> constructor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v));
            c2.encode(buf, g2.apply(v));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf)));
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buf, o) -> self.encode(buf, from.apply(o)), buf -> to.apply(self.decode(buf)));
    }
}
