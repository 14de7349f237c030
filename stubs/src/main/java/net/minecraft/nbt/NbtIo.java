// Stand-in for Minecraft's NbtIo: NBT trees as bytes, plain or gzipped in files.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    /**
     * Only these tag types exist here; Minecraft's NbtIo also handles short, float and the array
     * tags, which this stub rejects.
     */
    private static final int END = 0, BYTE = 1, INT = 3, LONG = 4, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10;

    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
            write(tag, new DataOutputStream(out));
        }
    }

    /**
     * Minecraft's readCompressed takes an NbtAccounter that bounds how much a read may take; this
     * stub takes none and sets no bound.
     */
    public static CompoundTag readCompressed(Path file) throws IOException {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file))) {
            return read(new DataInputStream(in));
        }
    }

    /**
     * Writes the root's type byte and then its payload with no name; Minecraft writes an empty
     * root name after the type byte, so the bytes differ from the game's files.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writeTag(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return (CompoundTag) readTag(in.readByte(), in);
    }

    /** For network buffers. */
    public static void write(ByteBuf buf, CompoundTag tag) {
        try {
            write(tag, new DataOutputStream(new ByteBufOutputStream(buf)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static CompoundTag read(ByteBuf buf) {
        try {
            return read(new DataInputStream(new ByteBufInputStream(buf)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int id(Tag tag) {
        return switch (tag) {
            case ByteTag b -> BYTE;
            case IntTag i -> INT;
            case LongTag l -> LONG;
            case DoubleTag d -> DOUBLE;
            case StringTag s -> STRING;
            case ListTag l -> LIST;
            case CompoundTag c -> COMPOUND;
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        };
    }

    private static void writeTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(id(tag));
        writePayload(tag, out);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag) {
            case ByteTag(byte value) -> out.writeByte(value);
            case IntTag(int value) -> out.writeInt(value);
            case LongTag(long value) -> out.writeLong(value);
            case DoubleTag(double value) -> out.writeDouble(value);
            case StringTag(String value) -> out.writeUTF(value);
            case ListTag list -> {
                // The count comes first and every element carries its own type byte; Minecraft's
                // ListTag writes one element type byte before the count and bare payloads after
                // it.
                out.writeInt(list.size());
                for (Tag element : list)
                    writeTag(element, out);
            }
            case CompoundTag compound -> {
                for (String key : compound.keySet()) {
                    out.writeByte(id(compound.get(key)));
                    out.writeUTF(key);
                    writePayload(compound.get(key), out);
                }
                out.writeByte(END);
            }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private static Tag readTag(int id, DataInput in) throws IOException {
        return switch (id) {
            case BYTE -> ByteTag.valueOf(in.readByte());
            case INT -> IntTag.valueOf(in.readInt());
            case LONG -> LongTag.valueOf(in.readLong());
            case DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case STRING -> StringTag.valueOf(in.readUTF());
            case LIST -> {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--)
                    list.add(readTag(in.readByte(), in));
                yield list;
            }
            case COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int type = in.readByte(); type != END; type = in.readByte())
                    compound.put(in.readUTF(), readTag(type, in));
                yield compound;
            }
            default -> throw new IOException("Unknown tag id " + id);
        };
    }
}
