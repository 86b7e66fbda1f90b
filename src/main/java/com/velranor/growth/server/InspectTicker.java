/*
 * Counts server ticks and, once per configured cycle, runs GrowthAttributeManager.repairMissing on
 * every online player. The counter is static, so one count is shared across the whole server.
 */
package com.velranor.growth.server;

import com.velranor.growth.GrowthMod;
import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.config.GrowthConfig;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 周期巡检：定期遍历在线玩家，补回缺失的成长属性。
 */
public class InspectTicker {

    private InspectTicker() {}

    /** 当前 tick 计数器，达到巡检周期时执行检查。 */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase keeps each server tick from being counted twice.
        if (event.phase != TickEvent.Phase.END) return;

        int cycle = GrowthConfig.inspectTickCycle();
        if (cycle <= 0) return; // 配置关闭

        tickCounter++;
        if (tickCounter < cycle) return;
        // With a cycle of 3 the counter goes 1, 2, 3 and then resets, so repairs run on every
        // third tick.
        tickCounter = 0;

        List<ServerPlayer> players = ServerTickerHelper.getOnlinePlayers();
        for (ServerPlayer player : players) {
            // Each player has its own try block, so one failure is logged and the rest of the list
            // is still checked.
            try {
                GrowthAttributeManager.repairMissing(player);
            } catch (Exception e) {
                GrowthMod.LOGGER.warn("成长属性巡检失败: player={}, reason={}",
                        player.m_36316_().getName(), e.toString());
            }
        }
    }
}
