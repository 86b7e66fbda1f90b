/*
 * Handles character growth on the server: vanilla experience is paid into a per-player XP pool,
 * and the pool buys character levels at config-defined costs up to the configured cap.
 * previewStorage runs the same spending loop on plain numbers, with no side effects, for the input
 * field. performLevelUp checks the request, takes the XP from the player, spends the pool, writes
 * the result to the capability and to GrowthDataStore, and then reapplies the attribute bonuses.
 * The static formulas at the bottom convert between a vanilla level plus progress and a total XP
 * figure.
 */
package com.velranor.growth.server;

import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.capability.CapabilityHandler;
import com.velranor.growth.capability.IPlayerGrowthData;
import com.velranor.growth.config.GrowthConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 成长等级核心逻辑：经验校验、预览计算、升级执行。
 */
public final class GrowthLevelManager {

    private GrowthLevelManager() {}

    /**
     * 升级预览结果，携带累积消耗后的剩余经验池。
     */
    public static class StoragePreview {
        /** 可升几级 */
        public final int gainLevels;
        /** 扣除升级消耗后的经验池剩余量 */
        public final int poolXp;
        /** 预计升级后的目标等级 */
        public final int targetLevel;

        public StoragePreview(int gainLevels, int poolXp, int targetLevel) {
            this.gainLevels = gainLevels;
            this.poolXp = poolXp;
            this.targetLevel = targetLevel;
        }
    }

    /**
     * 基于"经验池累积"模型预览升级结果。
     * 输入经验直接加入经验池，然后按池剩余 vs 下一级消耗计算可升级数。
     *
     * @param currentLevel 当前角色等级
     * @param poolXp       当前角色经验池数量
     * @param inputXp      输入框填入的经验值
     * @return 预览结果（升级数 + 剩余池 + 目标等级）
     */
    public static StoragePreview previewStorage(int currentLevel, int poolXp, int inputXp) {
        int maxLevel = GrowthConfig.characterMaxLevel();
        // Negative pool or input values count as 0, so the preview never shrinks the pool.
        int tempPool = Math.max(0, poolXp) + Math.max(0, inputXp);
        int tempLevel = Math.min(Math.max(0, currentLevel), maxLevel);
        int gain = 0;
        // Levels are bought one at a time, each at the cost of the next level. For example, if the
        // pool is 30 and the input is 50, and the costs are 60 and then 40, the loop buys one
        // level, stops with 20 left, and returns gain 1.
        while (tempLevel < maxLevel) {
            int cost = GrowthConfig.levelUpCost(tempLevel + 1);
            if (tempPool >= cost) {
                tempPool -= cost;
                tempLevel++;
                gain++;
            } else {
                break;
            }
        }
        return new StoragePreview(gain, tempPool, tempLevel);
    }

    /**
     * 执行升级：扣除玩家原版经验点，将经验存入经验池，并自动升级角色。
     * 必须在服务端主线程调用。
     *
     * @param player  服务端玩家
     * @param inputXp 要存入经验池的经验值
     * @return true=执行成功
     */
    public static boolean performLevelUp(ServerPlayer player, int inputXp) {
        // The player guard comes first, so none of the state below is read or changed when it
        // fails.
        if (player == null || player.m_9236_().f_46443_) return false;

        IPlayerGrowthData data = CapabilityHandler.getData(player);
        if (data == null) return false;

        int currentLevel = data.getCharacterLevel();
        int maxLevel = GrowthConfig.characterMaxLevel();

        // 已满级
        if (currentLevel >= maxLevel) return false;

        // 至少要存入 1
        if (inputXp < 1) return false;
        // Every check happens before removePlayerTotalXp, so a rejected request never costs the
        // player any experience.
        if (inputXp > getPlayerTotalXp(player)) return false;

        // 扣除等效原版总经验
        removePlayerTotalXp(player, inputXp);

        // 进池后尝试升级
        int tempPool = data.getStoredXp() + inputXp;
        int level = currentLevel;

        // The same spending rule as previewStorage, so the preview matches the result for
        // non-negative inputs. The stored pool here is not clamped, however.
        while (level < maxLevel) {
            int cost = GrowthConfig.levelUpCost(level + 1);
            if (tempPool < cost) break;
            tempPool -= cost;
            level++;
        }

        // The capability, GrowthDataStore and the attribute bonuses are all updated from the same
        // level and pool values, and the bonuses last, so that they reflect the new level.
        data.setStoredXp(tempPool);
        data.setCharacterLevel(level);
        GrowthDataStore.set(player.m_20148_(), level, tempPool);
        GrowthAttributeManager.applyAll(player);

        return true;
    }

    /**
     * 从玩家总经验中扣除指定数量，并重新设置等级与当前等级进度。
     */
    private static void removePlayerTotalXp(ServerPlayer player, int amount) {
        // The total is clamped at 0. The level and the remainder are then derived from it, so the
        // level, progress and total written below agree with each other. For example, a total of
        // 360 gives level 16, whose start is 352, leaving a remainder of 8.
        int newTotal = Math.max(0, getPlayerTotalXp(player) - amount);
        int newLevel = getLevelFromTotalXp(newTotal);
        int xpAtLevelStart = getXpTotalNeededForLevel(newLevel);
        int newProgress = Math.max(0, newTotal - xpAtLevelStart);

        player.m_9174_(newLevel);
        player.m_8985_(newProgress);
        player.f_36079_ = newTotal;
    }

    // ── Minecraft 原版经验计算公式 ───────────────────────────────────────

    /** 升级到 level 所需的总经验值（累计）。 */
    public static int getXpTotalNeededForLevel(int level) {
        // Cumulative XP, with a separate formula for each level band. For example, level 16 needs
        // 256 + 96 = 352, level 17 needs (42.5 − 40.5) × 17 + 360 = 394, and level 32 needs (144 −
        // 162.5) × 32 + 2220 = 1628.
        if (level <= 16) return level * level + 6 * level;
        if (level <= 31) return (int)((level * 2.5D - 40.5D) * level + 360);
        return (int)((level * 4.5D - 162.5D) * level + 2220);
    }

    /** 玩家实际拥有的原版总经验，由等级与当前等级进度算出（附魔、铁砧花费等级时 totalExperience 不会减少）。 */
    public static int getPlayerTotalXp(Player player) {
        int level = player.f_36078_;
        // The size of the current level's span. For example, at level 16 it is 394 − 352 = 42, so
        // a progress fraction of 0.5 adds 21.
        int levelXp = getXpTotalNeededForLevel(level + 1) - getXpTotalNeededForLevel(level);
        return getXpTotalNeededForLevel(level) + Math.round(player.f_36080_ * levelXp);
    }

    /** 给定总经验值，反推当前等级。 */
    public static int getLevelFromTotalXp(int totalXp) {
        int level = 0;
        while (totalXp >= getXpTotalNeededForLevel(level + 1)) {
            level++;
            // This cap stops the loop at level 2000 no matter how large totalXp is.
            if (level >= 2000) break;
        }
        return level;
    }
}
