/*
 * Wraps the host's GameTestHelper so tests get a few extra calls. A new wrapper is built for each
 * run from the helper the host passes in. Positions given to its methods are relative to the test
 * structure and are turned into world positions with absolutePos or absoluteVec.
 */
package mod.workling.infrastructure.gametest;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * The game test helper that Workling's tests get: the host's helper plus server players and
 * spawns with a reason.
 */
public class WorklingGameTestHelper extends GameTestHelper {

	public WorklingGameTestHelper(GameTestHelper helper) {
		super(helper);
	}

	/**
	 * A server player of the given mode standing in the test's place. It is in the level but not
	 * on the player list, and each call makes a new account.
	 */
	public ServerPlayer makeMockServerPlayer(GameType gameType) {
		ServerPlayer player = new ServerPlayer(getLevel().getServer(), getLevel(),
			new GameProfile(UUID.randomUUID(), "test-mock-player"));
		player.gameMode.changeGameModeForPlayer(gameType);
		// Relative (0.5, 1, 0.5) is the centre of the origin block column, one block up.
		Vec3 pos = absoluteVec(new Vec3(0.5, 1, 0.5));
		player.setPos(pos.x, pos.y, pos.z);
		// Joins the level only; nothing here adds it to the server's player list.
		getLevel().addFreshEntity(player);
		return player;
	}

	public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos, EntitySpawnReason reason) {
		// atBottomCenterOf centres the entity in x and z on the block's floor, so relative (1, 2,
		// 3) becomes the absolute corner plus (0.5, 0, 0.5); the inherited Vec3 overload does the
		// spawn.
		return spawn(type, Vec3.atBottomCenterOf(absolutePos(pos)), reason);
	}
}
