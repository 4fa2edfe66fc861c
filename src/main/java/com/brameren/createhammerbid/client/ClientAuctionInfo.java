/*
 * Holds the latest auction info per block position on the client: a payload marked present stores
 * or replaces the entry for its position, one marked absent removes it, and get returns null for
 * positions with no entry.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.network.AuctionInfoPayload;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/** Client-side cache of auction info, by position. */
public final class ClientAuctionInfo {

    private static final Map<BlockPos, AuctionInfoPayload> INFOS = new HashMap<>();

    public static void accept(AuctionInfoPayload p) {
        if (p.present()) INFOS.put(p.pos(), p);
        else INFOS.remove(p.pos());
    }

    @Nullable
    public static AuctionInfoPayload get(BlockPos pos) {
        return INFOS.get(pos);
    }

    private ClientAuctionInfo() {
    }
}
