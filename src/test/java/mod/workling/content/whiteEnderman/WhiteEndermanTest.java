/*
 * Tests the white enderman in the shared booted overworld: breaking certain ore blocks angers only
 * nearby endermen of the matching kind, and the white enderman has its own stats but the ordinary
 * enderman's loot. Endermen spawn at y 200, and the ore is set just under the player's feet at y
 * 199.
 */
package mod.workling.content.whiteEnderman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.AllItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class WhiteEndermanTest {

    private static final ServerLevel LEVEL = StandInLauncher.boot().server().overworld();

    private static <E extends Enderman> E spawn(net.minecraft.world.entity.EntityType<E> type, double x) {
        // Every spawn is at y 200 and z 0, so spawns differ only in x.
        E enderman = type.create(LEVEL, EntitySpawnReason.TRIGGERED);
        enderman.setPos(x, 200, 0);
        LEVEL.addFreshEntity(enderman);
        return enderman;
    }

    /** The player breaks {@code ore} at his feet, as a block break does. */
    private static void breakOre(ServerPlayer player, Block ore) {
        // Always the block directly under a player standing at (0, 200, 0).
        BlockPos pos = new BlockPos(0, 199, 0);
        LEVEL.setBlockAndUpdate(pos, ore.defaultBlockState());
        // Asserting the break keeps a failed break from passing as a case where no enderman was
        // angered.
        assertTrue(player.gameMode.destroyBlock(pos));
    }

    @Test
    void oreCursesAngerOnlyTheirOwnEndermen() {
        ServerPlayer player = new ServerPlayer(LEVEL.getServer(), LEVEL, new GameProfile(UUID.randomUUID(), "Miner"));
        player.setPos(0, 200, 0);
        // black and white are 5 blocks away on either side, while far, at 40 blocks, shows that
        // endermen out of range stay calm.
        Enderman black = spawn(EntityTypes.ENDERMAN, 5);
        WhiteEnderman white = spawn(AllEntityTypes.WHITE_ENDERMAN.get(), -5);
        Enderman far = spawn(EntityTypes.ENDERMAN, 40);

        breakOre(player, AllBlocks.RAW_SHADOW_BLOCK.get());
        assertSame(player, black.getTarget());
        assertTrue(black.isAngryAt(player, LEVEL));
        assertNull(white.getTarget());
        assertNull(far.getTarget());
        // Each target is cleared after its check, so the next break starts with no enderman angry.
        black.setTarget(null);

        breakOre(player, AllBlocks.RADIANT_END_ORE.get());
        assertSame(player, white.getTarget());
        assertNull(black.getTarget());
        white.setTarget(null);

        // Each guard is shown on its own: the helmet is worn for this break and taken off before
        // the creative one.
        player.setItemSlot(EquipmentSlot.HEAD, AllItems.PRISMATIC_HELMET.asStack());
        breakOre(player, AllBlocks.SHADOW_END_ORE.get());
        player.setItemSlot(EquipmentSlot.HEAD, Items.AIR.getDefaultInstance());
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        breakOre(player, AllBlocks.RAW_RADIANCE_BLOCK.get());
        assertNull(black.getTarget());
        assertNull(white.getTarget());
        // Discarded so that later tests in the same level do not meet them.
        List.of(black, white, far).forEach(Enderman::discard);
    }

    @Test
    void whiteEndermanIsStrongerAndDropsTheEndermanLoot() {
        // At x 100, away from the endermen that the first test spawns between -5 and 40.
        WhiteEnderman white = spawn(AllEntityTypes.WHITE_ENDERMAN.get(), 100);
        assertEquals(60, white.getHealth());
        assertEquals(10.5, white.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertTrue(!AllEntityTypes.WHITE_ENDERMAN.get().isAllowedInPeaceful());
        assertEquals(2.9f, AllEntityTypes.WHITE_ENDERMAN.get().getHeight());

        white.kill(LEVEL);
        // A 2x2x2 box around the spawn point at (100, 200, 0).
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(99, 199, -1, 101, 201, 1));
        // The loot is at most one ender pearl, so an empty list also passes; the list is printed
        // if the check fails.
        assertTrue(drops.stream().allMatch(drop -> drop.getItem().is(Items.ENDER_PEARL) && drop.getItem().getCount() == 1),
                drops.toString());
        assertTrue(drops.size() <= 1);
    }
}
