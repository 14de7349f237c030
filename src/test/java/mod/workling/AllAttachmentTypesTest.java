/*
 * Checks the mod's player and block-entity attachments through the game's real save and load paths
 * in a booted game. Players are built straight against the overworld without joining. They are
 * saved with saveWithoutId into a tag, and the tag is loaded into a fresh player, so the tests
 * check serialisation rather than in-memory state. The last test uses the joined player instead,
 * to check syncing to the client and copying on respawn.
 */
package mod.workling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.content.contraptions.minecart.capability.MinecartController;
import mod.workling.content.equipment.backpack.PlayerGear;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.junit.jupiter.api.Test;

class AllAttachmentTypesTest {

    /**
     * Booted once and shared by every test here, so changes to the joined player carry from one
     * test to the next.
     */
    private static final StandInLauncher.Game GAME = StandInLauncher.boot();

    private static ServerPlayer player(String name) {
        ServerLevel level = GAME.server().overworld();
        // Neither added to the level nor to the player list; it serves only to hold data.
        return new ServerPlayer(GAME.server(), level, new GameProfile(UUID.randomUUID(), name));
    }

    private static CompoundTag save(Entity entity) {
        // Problems reported while writing are dropped rather than failing; the registry access
        // lets registry-bound values such as item stacks encode.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, GAME.server().registryAccess());
        entity.saveWithoutId(out);
        return out.buildResult();
    }

    private static ServerPlayer load(CompoundTag tag) {
        // A new player receives the tag, so nothing passes from the saved instance except through
        // the tag.
        ServerPlayer loaded = player("Loaded");
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, GAME.server().registryAccess(), tag));
        return loaded;
    }

    @Test
    void playerValuesSurviveASaveAndALoad() {
        ServerPlayer player = player("Saver");
        UUID owner = UUID.randomUUID();
        // One value of each kind: a flag, a UUID, and an item in gear slot 1.
        player.setData(AllAttachmentTypes.ARMOR_HIDDEN, true);
        player.setData(AllAttachmentTypes.ENDER_CHEST_OWNER, owner);
        PlayerGear.container(player).setItem(1, new ItemStack(Items.DIAMOND, 3));

        ServerPlayer loaded = load(save(player));
        assertTrue(loaded.getData(AllAttachmentTypes.ARMOR_HIDDEN));
        assertEquals(owner, loaded.getData(AllAttachmentTypes.ENDER_CHEST_OWNER));
        ItemStack gear = PlayerGear.container(loaded).getItem(1);
        // The message prints the stack when the item or the count differ.
        assertTrue(gear.is(Items.DIAMOND) && gear.getCount() == 3, gear.toString());
    }

    /** Origins and couplings have no setters yet, so they come from saved data and must save back the same. */
    @Test
    void originsAndCouplingsLoadAndSaveBackUnchanged() {
        // Builds the stored shape by hand: an Origins list of entries holding a three-int Pos and
        // a block id, plus a coupling with four ints under Leading, each keyed by its type's id.
        CompoundTag origin = new CompoundTag();
        ListTag pos = new ListTag();
        List.of(1, 64, -3).forEach(i -> pos.add(IntTag.valueOf(i)));
        origin.put("Pos", pos);
        origin.put("Block", StringTag.valueOf("minecraft:stone"));
        ListTag origins = new ListTag();
        origins.add(origin);
        CompoundTag originsTag = new CompoundTag();
        originsTag.put("Origins", origins);
        CompoundTag coupling = new CompoundTag();
        ListTag uuid = new ListTag();
        List.of(1, 2, 3, 4).forEach(i -> uuid.add(IntTag.valueOf(i)));
        coupling.put("Leading", uuid);
        CompoundTag attachments = new CompoundTag();
        attachments.put("workling:dirt_path_origins", originsTag);
        attachments.put("workling:minecart_controller", coupling);

        // tagWith starts from a saved blank player, so every other key that a player load reads is
        // present.
        ServerPlayer loaded = load(tagWith(attachments));
        assertFalse(loaded.getData(AllAttachmentTypes.DIRT_PATH_ORIGINS).isEmpty());
        // Equality of the whole compound means no key is added, dropped or rewritten on the way
        // back out.
        assertEquals(attachments, save(loaded).get(AttachmentHolder.ATTACHMENTS_KEY));
    }

    private static CompoundTag tagWith(CompoundTag attachments) {
        CompoundTag tag = save(player("Template"));
        tag.put(AttachmentHolder.ATTACHMENTS_KEY, attachments);
        return tag;
    }

    @Test
    void defaultsAreLeftOutOfTheSaveButTheOwnerIsNot() {
        ServerPlayer player = player("Empty");
        // Reading a missing attachment gives its default; the save below must then leave all of
        // these out.
        player.getData(AllAttachmentTypes.ARMOR_HIDDEN);
        player.getData(AllAttachmentTypes.PLAYER_GEAR);
        player.getData(AllAttachmentTypes.DIRT_PATH_ORIGINS);
        // The controller default is the shared EMPTY instance, not a fresh object.
        assertSame(MinecartController.EMPTY, player.getData(AllAttachmentTypes.MINECART_CONTROLLER));
        // No attachments key at all means each default above was skipped.
        assertFalse(save(player).contains(AttachmentHolder.ATTACHMENTS_KEY));

        // Unlike the others, the owner is written even when only its default was read, and it is
        // the sole key.
        player.getData(AllAttachmentTypes.ENDER_CHEST_OWNER);
        CompoundTag attachments = (CompoundTag) save(player).get(AttachmentHolder.ATTACHMENTS_KEY);
        assertEquals(List.of("workling:ender_chest_owner"), List.copyOf(attachments.keySet()));
        assertEquals(new UUID(0, 0), load(save(player)).getData(AllAttachmentTypes.ENDER_CHEST_OWNER));
    }

    @Test
    void anEnderChestKeepsItsOwnerThroughASaveAndALoad() {
        // Built without a level; only the position and state are needed for the save and load.
        EnderChestBlockEntity chest = new EnderChestBlockEntity(new BlockPos(2, 1, 2), Blocks.ENDER_CHEST.defaultBlockState());
        UUID owner = UUID.randomUUID();
        chest.setData(AllAttachmentTypes.ENDER_CHEST_OWNER, owner);
        // Full metadata includes the id and position, so loadStatic can choose the block entity
        // class from the tag.
        CompoundTag saved = chest.saveWithFullMetadata(GAME.server().registryAccess());
        BlockEntity loaded = BlockEntity.loadStatic(chest.getBlockPos(), chest.getBlockState(), saved,
                GAME.server().registryAccess());
        assertTrue(loaded instanceof EnderChestBlockEntity);
        assertEquals(owner, loaded.getData(AllAttachmentTypes.ENDER_CHEST_OWNER));
    }

    @Test
    void gearAndHiddenArmourReachTheClientAndOutliveDeath() {
        // The player already on the list, whose client copy is GAME.client().player.
        ServerPlayer player = GAME.server().getPlayerList().getPlayers().getFirst();
        player.setData(AllAttachmentTypes.ARMOR_HIDDEN, true);
        // A fresh gear set replaces the attachment, holding five stone in slot 24.
        PlayerGear gear = new PlayerGear();
        gear.setItem(24, new ItemStack(Items.STONE, 5));
        player.setData(AllAttachmentTypes.PLAYER_GEAR, gear);
        player.setData(AllAttachmentTypes.ENDER_CHEST_OWNER, UUID.randomUUID());

        // Read straight after the sets with no tick between them, so flag and gear must reach the
        // client at once while the owner stays on the server.
        var client = GAME.client().player;
        assertTrue(client.getData(AllAttachmentTypes.ARMOR_HIDDEN));
        assertEquals(5, PlayerGear.container(client).getItem(24).getCount());
        assertFalse(client.hasData(AllAttachmentTypes.ENDER_CHEST_OWNER));

        // Respawn after a kill builds a new server player; flag and gear must carry over, the
        // owner must not, and the client must get a new player object that already holds both.
        ServerPlayer respawned = GAME.server().getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertTrue(respawned.getData(AllAttachmentTypes.ARMOR_HIDDEN));
        assertTrue(PlayerGear.container(respawned).getItem(24).is(Items.STONE));
        assertFalse(respawned.hasData(AllAttachmentTypes.ENDER_CHEST_OWNER));
        var clientAfter = GAME.client().player;
        assertTrue(clientAfter != client && clientAfter.getData(AllAttachmentTypes.ARMOR_HIDDEN));
        assertTrue(PlayerGear.container(clientAfter).getItem(24).is(Items.STONE));
        // Reset so the shared player does not carry the flag into other tests.
        respawned.setData(AllAttachmentTypes.ARMOR_HIDDEN, false);
    }
}
