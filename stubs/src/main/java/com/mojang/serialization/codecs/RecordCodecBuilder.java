// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from its fields and their getters.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                    RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                    RecordCodecBuilder<O, F3> f3) {
        public MapCodec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return of(List.of(f1, f2, f3), v -> constructor.apply(cast(v[0]), cast(v[1]), cast(v[2])));
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                        RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public MapCodec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            return of(List.of(f1, f2, f3, f4), v -> constructor.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3])));
        }
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return of(List.of(f1), values -> constructor.apply(cast(values[0])));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return of(List.of(f1, f2), values -> constructor.apply(cast(values[0]), cast(values[1])));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    private static <O> MapCodec<O> of(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Void> encode(O input, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<Void> one = encodeField(field, input, ops, out);
                    // Stops at the first field that fails to encode and returns only that field's
                    // error; DataFixerUpper's record codecs still encode the other fields and join
                    // every error.
                    if (one.isError())
                        return one;
                }
                return DataResult.success(null);
            }

            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> one = fields.get(i).codec.decode(ops, input);
                    // Decoding also stops at the first failing field and keeps only its message,
                    // where DataFixerUpper decodes every field and joins the messages of all that
                    // fail.
                    if (one.isError())
                        return DataResult.error(() -> one.errorMessage().orElseThrow());
                    values[i] = one.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }
        };
    }

    private static <O, F, T> DataResult<Void> encodeField(RecordCodecBuilder<O, F> field, O input, DynamicOps<T> ops,
                                                         Map<String, T> out) {
        return field.codec.encode(field.getter.apply(input), ops, out);
    }
}
