// Stand-in for DataFixerUpper's DynamicOps: the tree format (NBT, JSON) that codecs read and write.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createBoolean(boolean value);

    T createInt(int value);

    T createLong(long value);

    T createDouble(double value);

    T createString(String value);

    T createList(Stream<T> values);

    /** Keys keep their order. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        // Tests intValue, where DataFixerUpper tests byteValue: 256 reads as true here and as
        // false there.
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }
}
