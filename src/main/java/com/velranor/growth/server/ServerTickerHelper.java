/*
 * Gives InspectTicker a list of online server players, or an empty list when no server is running.
 */
package com.velranor.growth.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 获取在线玩家列表的工具类。
 */
public final class ServerTickerHelper {

    private ServerTickerHelper() {}

    /** 获取所有在线服务端玩家；若服务器不可用返回空列表。 */
    public static List<ServerPlayer> getOnlinePlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return new ArrayList<>();
        // The result is a new ArrayList, so callers loop over a copy and not the server's own
        // list.
        return new ArrayList<>(server.m_6846_().m_11314_());
    }
}
