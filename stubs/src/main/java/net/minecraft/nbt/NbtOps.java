// Stand-in for Minecraft's NbtOps: lets codecs read and write NBT trees.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag empty() {
        // An empty compound stands for "no value" here; Minecraft's NbtOps gives EndTag for this.
        return new CompoundTag();
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag compound = new CompoundTag();
        values.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return switch (input) {
            case ByteTag(byte value) -> DataResult.success(value);
            case IntTag(int value) -> DataResult.success(value);
            case LongTag(long value) -> DataResult.success(value);
            case DoubleTag(double value) -> DataResult.success(value);
            case null, default -> DataResult.error(() -> "Not a number: " + input);
        };
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag(String value) ? DataResult.success(value)
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag list ? DataResult.success(list.stream())
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound))
            return DataResult.error(() -> "Not a compound: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : compound.keySet())
            map.put(key, compound.get(key));
        return DataResult.success(map);
    }

    public static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        return switch (tag) {
            case CompoundTag compound -> {
                Map<String, T> map = new LinkedHashMap<>();
                for (String key : compound.keySet())
                    map.put(key, convertTo(ops, compound.get(key)));
                yield ops.createMap(map);
            }
            case ListTag list -> ops.createList(list.stream().map(t -> convertTo(ops, t)));
            case StringTag(String value) -> ops.createString(value);
            // A byte goes to the target format as an int here, while Minecraft's NbtOps hands it
            // over as a byte.
            case ByteTag(byte value) -> ops.createInt(value);
            case IntTag(int value) -> ops.createInt(value);
            case LongTag(long value) -> ops.createLong(value);
            case DoubleTag(double value) -> ops.createDouble(value);
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        };
    }

    public static <T> Tag convertFrom(DynamicOps<T> ops, T value) {
        if (ops == (Object) INSTANCE)
            return ((Tag) value).copy();
        DataResult<Map<String, T>> map = ops.getMap(value);
        if (map.isSuccess()) {
            CompoundTag compound = new CompoundTag();
            map.getOrThrow().forEach((key, v) -> compound.put(key, convertFrom(ops, v)));
            return compound;
        }
        DataResult<Stream<T>> list = ops.getStream(value);
        if (list.isSuccess())
            return (Tag) INSTANCE.createList(list.getOrThrow().map(v -> convertFrom(ops, v)));
        DataResult<String> string = ops.getStringValue(value);
        if (string.isSuccess())
            return StringTag.valueOf(string.getOrThrow());
        Number number = ops.getNumberValue(value).getOrThrow();
        return number instanceof Double || number instanceof Float ? DoubleTag.valueOf(number.doubleValue())
                : number instanceof Long ? LongTag.valueOf(number.longValue()) : IntTag.valueOf(number.intValue());
    }
}
