package mod.workling.infrastructure.gametest.tests;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.List;

import mod.workling.AllBlocks;
import mod.workling.AllEntityTypes;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolem;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlockEntity;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemNetwork;
import mod.workling.content.logistics.enderChest.EnderChestAccess;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

@GameTestGroup(path = "regressions")
public class TestRelease029Beta4EnderChest {

	private static int count(Container c, Item item) {
		int n = 0;
		for (int i = 0; i < c.getContainerSize(); i++)
			if (c.getItem(i)
				.is(item))
				n += c.getItem(i)
					.getCount();
		return n;
	}

	/**
	 * Attaches a server game packet listener to the mock player over an in-memory channel, so the
	 * player has a connection when the code under test uses one.
	 */
	static void connect(ServerPlayer player) {
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		new EmbeddedChannel(connection);
		new ServerGamePacketListenerImpl(player.level()
			.getServer(), connection, player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
	}

	// An ownerless ender chest is claimed by whoever uses it first, hoppers on it
	// then move that owner's ender inventory, and the owner is saved.
	@GameTest(template = "empty_platform", timeoutTicks = 300)
	public static void oldEnderChestIsClaimedByItsFirstUser(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		ServerPlayer first = helper.makeMockServerPlayer(GameType.SURVIVAL);
		ServerPlayer second = helper.makeMockServerPlayer(GameType.SURVIVAL);
		connect(first);
		connect(second);
		// Register the mock players for the online lookup.
		EnderChestAccess.TEST_ONLINE.put(first.getUUID(), first);
		EnderChestAccess.TEST_ONLINE.put(second.getUUID(), second);
		// Unregisters the mock players, on both the failure and the success path.
		Runnable cleanup = () -> {
			EnderChestAccess.TEST_ONLINE.remove(first.getUUID());
			EnderChestAccess.TEST_ONLINE.remove(second.getUUID());
		};

		// A hopper above feeds apples into the chest, a hopper below drains it
		// east into a regular chest.
		BlockPos chestRel = new BlockPos(2, 2, 2);
		BlockPos above = chestRel.above();
		BlockPos below = chestRel.below();
		BlockPos out = new BlockPos(3, 1, 2);
		helper.setBlock(chestRel, Blocks.ENDER_CHEST);
		helper.setBlock(out, Blocks.CHEST);
		level.setBlock(helper.absolutePos(below),
			Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
		level.setBlock(helper.absolutePos(above),
			Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN), Block.UPDATE_ALL);

		HopperBlockEntity top = (HopperBlockEntity) helper.getBlockEntity(above, BlockEntity.class);
		top.setItem(0, new ItemStack(Items.APPLE, 4));
		// Diamonds in the first player's ender inventory that the hoppers should
		// drain once the chest is claimed.
		first.getEnderChestInventory()
			.setItem(3, new ItemStack(Items.DIAMOND, 2));
		EnderChestBlockEntity chest = (EnderChestBlockEntity) helper.getBlockEntity(chestRel, BlockEntity.class);

		List<String> problems = new ArrayList<>();
		// A one-element array, because the lambdas can only read effectively final locals.
		boolean[] claimed = { false };

		// While nobody has used the chest, hoppers get no access to it.
		helper.runAfterDelay(40, () -> {
			claimed[0] = true;
			Container hopper = (Container) helper.getBlockEntity(above, BlockEntity.class);
			if (EnderChestAccess.owner(chest) != null || count(hopper, Items.APPLE) != 4)
				problems.add("an ownerless chest gave access: owner " + EnderChestAccess.owner(chest) + ", hopper "
					+ count(hopper, Items.APPLE));

			// The first click claims the chest, the second player's click keeps
			// the first owner.
			first.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 2, 0))));
			second.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(2, 2, 4))));
			TestRelease028Beta1.click(helper, first, chestRel, ItemStack.EMPTY, Direction.NORTH);
			TestRelease028Beta1.click(helper, second, chestRel, ItemStack.EMPTY, Direction.SOUTH);

			if (!first.getUUID()
				.equals(EnderChestAccess.owner(chest)))
				problems.add("owner after the clicks " + EnderChestAccess.owner(chest) + " instead of the first player");

			// The owner survives a save and reload of the block entity.
			CompoundTag saved = chest.saveWithFullMetadata(level.registryAccess());
			BlockEntity loaded = BlockEntity.loadStatic(chest.getBlockPos(), chest.getBlockState(), saved,
				level.registryAccess());
			if (!(loaded instanceof EnderChestBlockEntity copy) || !first.getUUID()
				.equals(EnderChestAccess.owner(copy)))
				problems.add("the owner was not saved with the chest");

			// Cleanup here covers only the failure path. The success path cleans up in the
			// succeedWhen check.
			if (!problems.isEmpty()) {
				cleanup.run();
				helper.fail(String.join("; ", problems));
			}
		});

		// This check is retried every tick until it passes or the test times out. Each fail just
		// means not yet, so cleanup runs only once every condition holds.
		helper.succeedWhen(() -> {
			if (!claimed[0])
				helper.fail("not clicked yet");
			Container target = (Container) helper.getBlockEntity(out, BlockEntity.class);
			// All 4 apples and both diamonds in the east chest, with the owner's ender inventory
			// empty, show that the hoppers moved items through the first player's ender inventory.
			if (count(target, Items.APPLE) != 4 || count(target, Items.DIAMOND) != 2
				|| !first.getEnderChestInventory()
					.isEmpty())
				helper.fail("hoppers on the claimed chest: out " + count(target, Items.APPLE) + " apples / "
					+ count(target, Items.DIAMOND) + " diamonds");
			// The second player clicked too, so an untouched inventory shows the claim was not
			// handed over.
			if (!second.getEnderChestInventory()
				.isEmpty())
				helper.fail("the second player's ender inventory was touched");

			cleanup.run();
		});
	}

	// A Stock Link on the side of a placed ender chest lets the Stocker pull
	// items out of its placer's ender inventory.
	@GameTest(template = "empty_platform", timeoutTicks = 1600)
	public static void stockerEmptiesAnEnderChestThroughASideLink(WorklingGameTestHelper helper) {
		ServerLevel level = helper.getLevel();
		ServerPlayer owner = helper.makeMockServerPlayer(GameType.SURVIVAL);
		connect(owner);
		EnderChestAccess.TEST_ONLINE.put(owner.getUUID(), owner);

		// The Stocker's chest sits at (1, 1, 1), the ender chest is placed on the
		// ground at (5, 1, 4) and the Stock Link goes on its east side.
		BlockPos homeRel = new BlockPos(1, 1, 1);
		// Y 0 is the platform itself, so clicking its top face places the ender chest at y 1.
		BlockPos groundRel = new BlockPos(5, 0, 4);
		BlockPos chestRel = groundRel.above();
		BlockPos linkRel = chestRel.east();
		// Clears an 8 by 8 area, three blocks high, above the platform so nothing blocks the golem
		// or the placement.
		for (int x = 0; x <= 7; x++)
			for (int z = 0; z <= 7; z++)
				for (int y = 1; y <= 3; y++)
					helper.setBlock(new BlockPos(x, y, z), Blocks.AIR);
		helper.setBlock(homeRel, AllBlocks.REDSTONE_GOLEM_CHEST.getDefaultState());
		RedstoneGolemChestBlockEntity home = (RedstoneGolemChestBlockEntity) helper.getBlockEntity(homeRel,
			BlockEntity.class);

		owner.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(5, 1, 6))));
		TestRelease028Beta1.click(helper, owner, groundRel, new ItemStack(Items.ENDER_CHEST), Direction.UP);
		// If placement failed, unregister the player and stop at once, because the later steps
		// need the chest.
		if (!(level.getBlockEntity(helper.absolutePos(chestRel)) instanceof EnderChestBlockEntity chest)) {
			EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
			helper.fail("the ender chest was not placed");
			return;
		}

		// The golem and the chest are linked both ways, and the golem starts on the chest's top.
		RedstoneGolem golem = helper.spawn(AllEntityTypes.REDSTONE_GOLEM.get(), homeRel.above(),
			EntitySpawnReason.TRIGGERED);
		golem.setChest(helper.absolutePos(homeRel));
		home.linkGolem(golem.getUUID());
		Vec3 top = AndesiteGolem.chestTop(golem.getChestPos());
		golem.snapTo(top.x, top.y, top.z, 0, 0);

		List<String> problems = new ArrayList<>();
		int[] step = { 0 };

		// Waits until the Stocker's chest has a frequency to tune to. The step flag then makes
		// this body run only once.
		helper.onEachTick(() -> {
			if (step[0] != 0 || home.link == null || home.link.freqId == null)
				return;
			step[0] = 1;
			// First click tunes the Stock Link on the Stocker's chest,
			// the second one, while crouching, puts it on the side of the ender
			// chest. The same route as a player using it.
			ItemStack link = AllBlocks.STOCK_LINK.asStack();
			// The click tunes this same stack, which is then reused to place the link.
			TestRelease028Beta1.click(helper, owner, homeRel, link, Direction.UP);
			if (!LogisticallyLinkedBlockItem.isTuned(link))
				problems.add("the Stock Link was not tuned on the Stocker's chest");
			// Without crouching, clicking the ender chest would open it instead of placing the
			// link.
			owner.setShiftKeyDown(true);
			TestRelease028Beta1.click(helper, owner, chestRel, link, Direction.EAST);
			owner.setShiftKeyDown(false);

			BlockState state = level.getBlockState(helper.absolutePos(linkRel));
			if (!AllBlocks.STOCK_LINK.has(state))
				problems.add("no Stock Link on the chest's side: " + state);
			else if (!helper.absolutePos(linkRel)
				.relative(PackagerLinkBlock.getConnectedDirection(state)
					.getOpposite())
				.equals(chest.getBlockPos()))
				problems.add("the Stock Link is not attached to the chest");
			if (!owner.getUUID()
				.equals(EnderChestAccess.owner(chest)))
				problems.add("the chest did not keep its placer");

			// Stock the owner's ender inventory once the link is in place.
			owner.getEnderChestInventory()
				.setItem(0, new ItemStack(Items.COBBLESTONE, 64));

			if (!problems.isEmpty()) {
				EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
				helper.fail(String.join("; ", problems));
			}
		});

		helper.succeedWhen(() -> {
			if (step[0] == 0)
				helper.fail("the Stocker's chest has no frequency yet");
			// Used only in the failure message, to show whether the chest was listed as a source.
			boolean source = RedstoneGolemNetwork.sources(level, home)
				.stream()
				.anyMatch(s -> s.pos()
					.equals(chest.getBlockPos()));
			int atHome = count(home.getContainer(), Items.COBBLESTONE);
			// Success needs all 64 cobblestone in the Stocker's chest and nothing left in the
			// ender inventory.
			if (atHome != 64 || !owner.getEnderChestInventory()
				.isEmpty())
				helper.fail("Stocker: home " + atHome + " cobblestone, ender "
					+ count(owner.getEnderChestInventory(), Items.COBBLESTONE) + ", source listed " + source + ", task "
					+ golem.getTask());
			EnderChestAccess.TEST_ONLINE.remove(owner.getUUID());
		});
	}

}
