// Stand-in for Minecraft's Player: a living entity played by an account, with two hands and a game mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private boolean shiftKeyDown;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public abstract GameType gameMode();

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Fewer attributes than Minecraft's player gets, which also has luck and the block and
        // entity interaction ranges, among others.
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    /** The main hand is the selected hotbar slot of the inventory. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
            detectEquipmentUpdates();
        }
        else
            super.setItemSlot(slot, stack);
    }

    /** Throws the stack from the player's eyes the way they face, not to be picked up for two seconds. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty())
            return null;
        // Unlike Minecraft, the throw has no random spread, ignores the pitch and never records
        // the thrower.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        double yaw = Math.toRadians(getYRot());
        item.setDeltaMovement(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3);
        level().addFreshEntity(item);
        return item;
    }

    /** Only a server player opens menus; see {@link net.minecraft.server.level.ServerPlayer}. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null)
            return;
        containerMenu = null;
        menu.removed(this);
    }

    /** A player taken out of the level closes the menu it has open. */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        closeContainer();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only the two inventories are saved; Minecraft's player also stores the selected slot,
        // experience, abilities and more.
        super.addAdditionalSaveData(output);
        inventory.save(output.list("Inventory", ItemStackWithSlot.CODEC));
        enderChestInventory.storeAsSlots(output.list("EnderItems", ItemStackWithSlot.CODEC));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.load(input.listOrEmpty("Inventory", ItemStackWithSlot.CODEC));
        enderChestInventory.fromSlots(input.listOrEmpty("EnderItems", ItemStackWithSlot.CODEC));
    }

    /** The arm the player holds the main hand in: the right, the default option. */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /** The last action bar message, as the player's client shows it. */
    public net.minecraft.network.chat.Component overlayMessage;

    public void sendOverlayMessage(net.minecraft.network.chat.Component message) {
        overlayMessage = message;
    }

    @Override
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.literal(gameProfile.name());
    }
}
