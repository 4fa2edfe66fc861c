// Stand-in for Minecraft's Player: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: profile (UUID and name), inventory, held items, sneaking, game mode and the open menu.
 * What the player was told (system and action-bar messages) is kept in {@link #messages}.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, or null when none is open. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Every message sent to this player, in order (chat and action bar alike). */
    public final List<Component> messages = new ArrayList<>();
    private boolean creative;
    private boolean spectator;
    protected int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public float getEyeHeight() { return 1.62f; }
    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        Inventory inventory = getInventory();
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        Inventory inventory = getInventory();
        if (hand == InteractionHand.MAIN_HAND) {
            if (Inventory.isHotbarSlot(inventory.selected)) inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isCreative() { return creative; }
    public boolean isSpectator() { return spectator; }

    public void setCreative(boolean creative) {
        this.creative = creative;
        if (creative) spectator = false;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
        if (spectator) creative = false;
    }

    /** Sneaking makes a use the "secondary" one (items act first, blocks are skipped). */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Whether the player may change blocks at the position with the stack (not a spectator). */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return !spectator;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Shows a message in chat or (actionBar) above the hotbar; kept in {@link #messages}. */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Throws the stack into the world in front of the player; the item entity, or null on the client or for nothing. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    /** Runs inventoryTick for every stack of the inventory (the server calls this once per tick for each player). */
    public void tickInventory() {
        inventory.tick();
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Opening a menu is the server's job: a player that is not a ServerPlayer opens nothing. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    /** Saves the inventory (vanilla slots: main 0-35, armour 100-103, off-hand -106), selected slot and game mode. */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = (CompoundTag) stack.save(level().registryAccess());
            entry.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? i - 36 + 100 : -106));
            list.add(entry);
        }
        tag.put("Inventory", list);
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("playerGameType", creative ? 1 : spectator ? 3 : 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.clearContent();
        ListTag list = tag.getList("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot");
            int index = slot >= 0 && slot < 36 ? slot : slot >= 100 && slot < 104 ? slot - 100 + 36 : slot == -106 ? 40 : -1;
            if (index >= 0) inventory.setItem(index, ItemStack.parseOptional(level().registryAccess(), entry));
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
        int mode = tag.getInt("playerGameType");
        setCreative(mode == 1);
        setSpectator(mode == 3);
    }

    /** Closes the open menu. */
    public void closeContainer() {
        doCloseContainer();
    }

    /** Tells the open menu it was closed and forgets it. */
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
}
