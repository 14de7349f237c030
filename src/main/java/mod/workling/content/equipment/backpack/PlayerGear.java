/*
 * Per-player container of 26 gear slots, read from a player attachment through container(). On
 * disk it is saved as a list of only the filled slots; over the network it is sent as all 26
 * stacks in slot order.
 */
package mod.workling.content.equipment.backpack;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllAttachmentTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The gear a player wears besides armour: the backpack and jetpack slots (slot 1 holds the
 * jetpack, 24 its engine and 25 its fuel tank).
 */
public class PlayerGear extends SimpleContainer {

    /**
     * Slot count shared by both codecs and the constructor; changing it changes the network
     * layout, since every slot is always sent.
     */
    private static final int SIZE = 26;

    /**
     * One saved entry, pairing a slot index with its stack.
     */
    private record Slot(int slot, ItemStack stack) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("Slot").forGetter(Slot::slot),
                ItemStack.CODEC.fieldOf("Item").forGetter(Slot::stack)
        ).apply(i, Slot::new));
    }

    /** Only the filled slots are saved. */
    public static final MapCodec<PlayerGear> MAP_CODEC = Slot.CODEC.listOf().fieldOf("Items")
            .xmap(PlayerGear::new, PlayerGear::slots);

    /**
     * Writes every slot, empty or not, so reader and writer stay in step without indices; the
     * reader fills a fresh container of the same size.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerGear> STREAM_CODEC = StreamCodec.of(
            (buf, gear) -> {
                for (int i = 0; i < SIZE; i++)
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, gear.getItem(i));
            },
            buf -> {
                PlayerGear gear = new PlayerGear();
                for (int i = 0; i < SIZE; i++)
                    gear.setItem(i, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                return gear;
            });

    public PlayerGear() {
        super(SIZE);
    }

    private PlayerGear(List<Slot> slots) {
        this();
        // Entries whose index is outside 0..25 are dropped; if an index repeats, the later entry
        // wins.
        for (Slot slot : slots)
            if (slot.slot() >= 0 && slot.slot() < SIZE)
                setItem(slot.slot(), slot.stack());
    }

    private List<Slot> slots() {
        List<Slot> slots = new ArrayList<>();
        // Example: with only slots 1 and 25 filled, the result has two entries, for indices 1 and
        // 25.
        for (int i = 0; i < SIZE; i++)
            if (!getItem(i).isEmpty())
                slots.add(new Slot(i, getItem(i)));
        return slots;
    }

    /** The player's worn gear slots. */
    public static Container container(Player player) {
        return player.getData(AllAttachmentTypes.PLAYER_GEAR);
    }
}
