/*
 * Builds a "growth" command tree with query, set, reset and reload branches, each handed to a
 * private static helper that reads or writes a player's growth data through CapabilityHandler. The
 * write helpers follow one order: update the in-memory data, reapply attributes with
 * GrowthAttributeManager, persist to GrowthDataStore, then send a SyncGrowthDataPacket to the
 * player. reload runs the other way: it treats GrowthDataStore as the source and copies its
 * entries back into each online player's data. Each helper's return value is the command's result
 * count.
 */
package com.velranor.growth.command;

import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.capability.CapabilityHandler;
import com.velranor.growth.capability.IPlayerGrowthData;
import com.velranor.growth.config.GrowthConfig;
import com.velranor.growth.network.NetworkHandler;
import com.velranor.growth.network.SyncGrowthDataPacket;
import com.velranor.growth.server.GrowthDataStore;
import com.velranor.growth.server.ServerTickerHelper;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class GrowthCommand {
    private GrowthCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // query with no argument targets the command's own source player; the optional player
        // argument and the set, reset and reload branches all carry the same requires check with
        // 2, and the level argument's integer(0) bound rejects negative values before set runs.
        dispatcher.register(
            Commands.m_82127_("growth")
                // 自己查询
                .then(Commands.m_82127_("query")
                    .executes(ctx -> query(ctx.getSource(), ctx.getSource().m_81375_()))
                    // 管理员 query [player]
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> query(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                // 改等级
                .then(Commands.m_82127_("set")
                    .requires(src -> src.m_6761_(2))
                    .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
                            .executes(ctx -> set(ctx.getSource(), EntityArgument.m_91477_(ctx, "players"),
                                IntegerArgumentType.getInteger(ctx, "level"))))))
                // 重置玩家：总等级和库存经验都清零，并重新应用属性
                .then(Commands.m_82127_("reset")
                    .requires(src -> src.m_6761_(2))
                    .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                        .executes(ctx -> reset(ctx.getSource(), EntityArgument.m_91477_(ctx, "players")))))
                // 重载玩家数据存储
                .then(Commands.m_82127_("reload")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> reload(ctx.getSource())))
        );
    }

    /**
     * Returns 0 and sends a red failure message when the target has no growth data; otherwise it
     * reports the name, current level, configured maximum and stored XP, and returns 1.
     */
    private static int query(CommandSourceStack source, ServerPlayer target) {
        IPlayerGrowthData data = CapabilityHandler.getData(target);
        if (data == null) {
            source.m_81352_(Component.m_237115_("growth.command.query_fail").m_130940_(ChatFormatting.RED));
            return 0;
        }
        int level = data.getCharacterLevel();
        // The maximum is read from the live config on each query, so it follows config changes
        // rather than any value stored with the player.
        int max = GrowthConfig.characterMaxLevel();
        int pool = data.getStoredXp();
        source.m_288197_(() -> Component.m_237110_("growth.command.query_result",
            target.m_36316_().getName(), level, max, pool), false);
        return 1;
    }

    private static int set(CommandSourceStack source,
                           Collection<ServerPlayer> players, int level) {
        // Clamps into [0, characterMaxLevel]: with a maximum of 200, a request of 350 becomes 200,
        // and 120 stays 120.
        int clamped = Math.max(0, Math.min(level, GrowthConfig.characterMaxLevel()));
        for (ServerPlayer player : players) {
            IPlayerGrowthData data = CapabilityHandler.getData(player);
            if (data == null) continue;
            // 先写入内存，再应用属性
            data.setCharacterLevel(clamped);
            GrowthAttributeManager.applyAll(player);
            // 写入数据存储 + 推送客户端
            GrowthDataStore.set(player.m_20148_(), clamped, data.getStoredXp());
            // The packet is built from the player only after the memory, attribute and store
            // writes above.
            NetworkHandler.sendToPlayer(player, SyncGrowthDataPacket.fromPlayer(player));
        }
        // The success message shows the clamped level, not the raw argument.
        source.m_288197_(() -> Component.m_237110_("growth.command.set_result", clamped), true);
        // Players skipped for missing data are still counted, because the result is the size of
        // the whole selection.
        return players.size();
    }

    // 重置指定玩家成长：总等级=0、库存经验=0；写入数据存储 + 重新应用属性 + 推送客户端
    private static int reset(CommandSourceStack source,
                             Collection<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            IPlayerGrowthData data = CapabilityHandler.getData(player);
            if (data == null) continue;
            data.setCharacterLevel(0);
            data.setStoredXp(0);
            GrowthAttributeManager.applyAll(player);
            // Memory and the data store are both zeroed before the client is notified, so a later
            // reload reads back the same zeros.
            GrowthDataStore.set(player.m_20148_(), 0, 0);
            NetworkHandler.sendToPlayer(player, SyncGrowthDataPacket.fromPlayer(player));
        }
        source.m_288197_(() -> Component.m_237115_("growth.command.reset_result"), true);
        // As with set, the count covers every selected player, including any skipped for missing
        // data.
        return players.size();
    }

    // 重载数据存储，并推送所有在线玩家
    private static int reload(CommandSourceStack source) {
        // The store is reloaded first so that the ensure calls below read the fresh entries.
        GrowthDataStore.reload();
        int count = 0;
        for (ServerPlayer player : ServerTickerHelper.getOnlinePlayers()) {
            IPlayerGrowthData data = CapabilityHandler.getData(player);
            if (data != null) {
                // 以数据存储为准重新对齐内存数据
                GrowthDataStore.Entry e = GrowthDataStore.ensure(player.m_20148_(), player.m_36316_().getName());
                data.setCharacterLevel(e.character_level);
                data.setStoredXp(e.stored_xp);
            }
            // Attributes are reapplied and the packet is sent even when the player has no
            // capability data, so count equals the number of online players.
            GrowthAttributeManager.applyAll(player);
            NetworkHandler.sendToPlayer(player, SyncGrowthDataPacket.fromPlayer(player));
            count++;
        }
        // Copied into an effectively final local so the message lambda can capture it.
        final int synced = count;
        source.m_288197_(() -> Component.m_237110_("growth.command.reload_result", synced), true);
        return count;
    }
}
