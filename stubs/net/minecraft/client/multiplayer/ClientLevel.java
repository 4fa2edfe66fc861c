// Stand-in for Minecraft's ClientLevel: only what this mod calls.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The client's copy of a server level: blocks and block entity data arrive through block updates. */
public class ClientLevel extends Level {
    /** Copies every block, and each block entity's update tag, from the server level, and attaches itself to it. */
    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true);
        gameTime = source.getGameTime();
        source.getBlocks().forEach((pos, state) -> setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE));
        for (BlockEntity be : source.getBlockEntities()) {
            BlockEntity mine = getBlockEntity(be.getBlockPos());
            if (mine != null) mine.handleUpdateTag(be.getUpdateTag(registryAccess()), registryAccess());
        }
        source.setClientLevel(this);
    }

    /** A block update from the server: the state, then the server block entity's update packet if it makes one. */
    public void receiveBlockUpdate(BlockPos pos, BlockState state, @Nullable BlockEntity serverBlockEntity) {
        setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity mine = getBlockEntity(pos);
        if (serverBlockEntity != null && mine != null && serverBlockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            mine.onDataPacket(packet, registryAccess());
        }
    }
}
