/*
 * An empty request from a client for a fresh copy of its growth data. handle passes it to
 * NetworkHandler.wrapHandler, and process answers the sender with a SyncGrowthDataPacket built
 * from the server-side player. It changes no state, so a repeated request only repeats the reply.
 */
package com.velranor.growth.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 客户端 → 服务端：请求最新成长数据。 */
public class RequestGrowthDataPacket {

    // ── 序列化方法 ──────────────────────────────────────────────────────

    public static void encode(RequestGrowthDataPacket msg, FriendlyByteBuf buf) {
        // 无字段，空包
    }

    public static RequestGrowthDataPacket decode(FriendlyByteBuf buf) {
        return new RequestGrowthDataPacket();
    }

    // ── 处理方法：在主线程执行，直接构建并回发 SyncGrowthDataPacket ──────

    public static void handle(RequestGrowthDataPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkHandler.wrapHandler(RequestGrowthDataPacket::process, msg, ctxSupplier);
    }

    private static void process(RequestGrowthDataPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();
        // A null sender leaves no player to read data from or reply to, so no sync is sent.
        if (player == null) return;

        SyncGrowthDataPacket sync = SyncGrowthDataPacket.fromPlayer(player);
        NetworkHandler.sendToPlayer(player, sync);
    }
}
