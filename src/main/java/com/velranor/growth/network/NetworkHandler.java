/*
 * Sets up the mod's single Forge network channel, registers the three packet types with ids in a
 * fixed order, and offers shortcuts for sending packets. The two client-to-server requests and the
 * one server-to-client sync packet all pass their handling through wrapHandler, so their work runs
 * as queued work on the receiving side rather than directly in the network callback. register must
 * run the same way on client and server so that both sides give each class the same id.
 */
package com.velranor.growth.network;

import com.velranor.growth.GrowthMod;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {

    /**
     * Both the client and the server predicate accept only this exact string, so a peer whose
     * channel reports any other version fails the check.
     */
    private static final String PROTOCOL_VERSION = "1";

    /** 全局唯一通道。 */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(GrowthMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Incremented once per registration, so the ids come out as 0 for the data request, 1 for the
     * level-up request and 2 for the sync packet; reordering the calls below changes the ids.
     */
    private static int packetId = 0;

    /** 禁止外部实例化。 */
    private NetworkHandler() {}

    /** 注册所有包。 */
    public static void register() {
        // C→S：请求最新数据
        CHANNEL.registerMessage(packetId++,
                RequestGrowthDataPacket.class,
                RequestGrowthDataPacket::encode,
                RequestGrowthDataPacket::decode,
                RequestGrowthDataPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // C→S：请求升级
        CHANNEL.registerMessage(packetId++,
                LevelUpRequestPacket.class,
                LevelUpRequestPacket::encode,
                LevelUpRequestPacket::decode,
                LevelUpRequestPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        // S→C：同步成长数据 & 属性面板内容
        CHANNEL.registerMessage(packetId++,
                SyncGrowthDataPacket.class,
                SyncGrowthDataPacket::encode,
                SyncGrowthDataPacket::decode,
                SyncGrowthDataPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    // ── 便捷发包方法 ─────────────────────────────────────────────────────

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        // The distributor is built around this one player, so only that player's connection
        // receives the message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    // ── 线程调度包装：确保 handle 始终在正确的线程执行 ───────────────────

    public static <T> void wrapHandler(BiConsumer<T, Supplier<NetworkEvent.Context>> inner,
                                        T msg,
                                        Supplier<NetworkEvent.Context> ctx) {
        // Both the inner handler and the context supplier are captured, so the inner code can
        // still read the context, such as its direction, when the queued work finally runs.
        ctx.get().enqueueWork(() -> inner.accept(msg, ctx));
        // Marked handled right away, after queueing but before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
