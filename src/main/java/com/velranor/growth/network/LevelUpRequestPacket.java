/*
 * Carries one experience amount from client to server: handle passes the message through
 * NetworkHandler.wrapHandler to process, which applies it with GrowthLevelManager.performLevelUp.
 * Only after that does process build a SyncGrowthDataPacket, so the reply shows the player's state
 * after the level-up.
 */
package com.velranor.growth.network;

import com.velranor.growth.server.GrowthLevelManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 客户端 → 服务端：玩家请求将经验存入经验池并升级。 */
public class LevelUpRequestPacket {

    private final int inputXp;

    public LevelUpRequestPacket(int inputXp) {
        this.inputXp = inputXp;
    }

    // ── 序列化 ──────────────────────────────────────────────────────────

    public static void encode(LevelUpRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.inputXp);
    }

    public static LevelUpRequestPacket decode(FriendlyByteBuf buf) {
        // Reads the single field back in the same order that encode wrote it, because the buffer
        // carries no field names.
        return new LevelUpRequestPacket(buf.m_130242_());
    }

    // ── 处理：执行升级，然后回发 SyncGrowthDataPacket ───────────────────

    public static void handle(LevelUpRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkHandler.wrapHandler(LevelUpRequestPacket::process, msg, ctxSupplier);
    }

    private static void process(LevelUpRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();
        // With no sending player there is nobody to level up or to reply to, so the packet is
        // dropped.
        if (player == null) return;

        // 服务端校验输入经验并执行升级
        GrowthLevelManager.performLevelUp(player, msg.inputXp);

        // 将新数据同步回客户端
        SyncGrowthDataPacket sync = SyncGrowthDataPacket.fromPlayer(player);
        NetworkHandler.sendToPlayer(player, sync);
    }
}
