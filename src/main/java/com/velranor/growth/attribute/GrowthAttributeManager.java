/*
 * Turns a player's growth level into flat additive attribute modifiers and keeps them on the
 * player's attributes. calculateBonus reads the per-type config entry, clamps the level and caps
 * the result. buildModifier wraps that bonus in a modifier under the type's fixed UUID.
 * applyModifier, applyAll and repairMissing read the level from the player's capability data and
 * attach the modifiers. Because each type always uses the same UUID, the two apply methods remove
 * the existing modifier before adding, so a type never carries two of its own; repairMissing only
 * fills gaps and leaves existing values in place.
 */
package com.velranor.growth.attribute;

import com.velranor.growth.capability.CapabilityHandler;
import com.velranor.growth.capability.IPlayerGrowthData;
import com.velranor.growth.config.GrowthConfig;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * 属性收益计算与管理器。
 *
 * <p>公式说明：</p>
 * <ul>
 *   <li>默认（算术）：bonus = base_bonus + level × growth_value</li>
 *   <li>STAIR：bonus = base_bonus + growth_value ^ level</li>
 * </ul>
 *
 * <p>所有计算结果均经过 max_level 最大等级限制和 cap_value 最大加成限制。</p>
 */
public final class GrowthAttributeManager {

    /**
     * All members are static, so no instance is ever made.
     */
    private GrowthAttributeManager() {}

    /**
     * 计算指定属性在给定成长等级下的收益值。
     *
     * @param type  属性类型
     * @param level 当前成长等级
     * @return 属性加成数值（用于 addition 操作）
     */
    public static double calculateBonus(GrowthAttributeType type, int level) {
        GrowthConfig.AttributeEntry cfg = GrowthConfig.get(type);

        // A disabled type gives 0, which buildModifier turns into no modifier at all.
        if (!cfg.enable.get()) return 0.0;

        // 应用最大等级限制
        int effectiveLevel = Math.min(Math.max(level, 0), cfg.maxLevel.get());

        double bonus;
        // Any mode text other than STAIR, in any letter case, falls through to the arithmetic
        // formula. Example: base 1, growth 0.5, level 4 gives 1 + 4 × 0.5 = 3; in STAIR, base 0,
        // growth 2, level 3 gives 0 + 2^3 = 8. In STAIR mode, level 0 still adds growth^0 = 1 on
        // top of the base.
        if ("STAIR".equalsIgnoreCase(cfg.growthMode.get())) {
            // 阶梯公式：bonus = base_bonus + growth_value ^ level
            bonus = cfg.baseBonus.get() + Math.pow(cfg.growthValue.get(), effectiveLevel);
        } else {
            // 算术公式（默认）：bonus = base_bonus + level * growth_value
            bonus = cfg.baseBonus.get() + effectiveLevel * cfg.growthValue.get();
        }

        // 应用最大加成限制
        double cap = cfg.capValue.get();
        // A cap of 0 or below disables the limit; otherwise the bonus is lowered to it, e.g. bonus
        // 8 with cap 5 returns 5. Only the upper side is limited, so a negative bonus passes
        // through unchanged.
        if (cap > 0 && bonus > cap) {
            bonus = cap;
        }

        return bonus;
    }

    /**
     * 构建指定属性类型的 AttributeModifier。
     * 加成为 0（含未启用）时返回 null。
     *
     * @param type  属性类型
     * @param level 当前成长等级
     * @return AttributeModifier 或 null
     */
    @Nullable
    public static AttributeModifier buildModifier(GrowthAttributeType type, int level) {
        double bonus = calculateBonus(type, level);
        // Only an exact 0 is skipped; a negative bonus still produces a modifier.
        if (bonus == 0.0) return null;

        // The fixed per-type UUID is what lets the apply methods find and replace this modifier
        // later.
        return new AttributeModifier(
                type.getModifierUuid(),
                "growththroughnurturing_" + type.getConfigKey(),
                bonus,
                AttributeModifier.Operation.ADDITION
        );
    }

    /**
     * 将属性修饰符实际应用到玩家的指定属性上。
     * 先移除旧修饰符，再添加新修饰符。
     *
     * @param player 服务器玩家
     * @param type   属性类型
     */
    public static void applyModifier(ServerPlayer player, GrowthAttributeType type) {
        IPlayerGrowthData data = CapabilityHandler.getData(player);
        // Without capability data nothing is changed, including any modifier already present.
        if (data == null) return;

        AttributeInstance attr = player.m_21051_(type.getAttribute());
        if (attr == null) return;

        // 移除同 UUID 的旧修饰符
        if (attr.m_22111_(type.getModifierUuid()) != null) {
            attr.m_22120_(type.getModifierUuid());
        }

        // 计算并添加新修饰符
        AttributeModifier mod = buildModifier(type, data.getCharacterLevel());
        // When the bonus is 0 the old modifier stays removed and nothing replaces it, so disabling
        // a type clears it on the next apply. Unlike applyAll, health is not lowered afterwards
        // here.
        if (mod != null) {
            attr.m_22118_(mod);
        }
    }

    /**
     * 应用所有属性修饰符给指定玩家。
     *
     * @param player 服务器玩家
     */
    public static void applyAll(ServerPlayer player) {
        IPlayerGrowthData data = CapabilityHandler.getData(player);
        if (data == null) return;

        // The level is read once and used for every type in the loop.
        int level = data.getCharacterLevel();

        for (GrowthAttributeType type : GrowthAttributeType.values()) {
            AttributeInstance attr = player.m_21051_(type.getAttribute());
            if (attr == null) continue;

            // 移除旧修饰符
            if (attr.m_22111_(type.getModifierUuid()) != null) {
                attr.m_22120_(type.getModifierUuid());
            }

            // 添加新修饰符
            AttributeModifier mod = buildModifier(type, level);
            if (mod != null) {
                attr.m_22118_(mod);
            }
        }

        // 加成移除后修剪过量血量
        if (player.m_21223_() > player.m_21233_()) {
            // Runs after the loop so it compares against the new maximum; shrinking a max-health
            // bonus would otherwise leave current health above it.
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * 为玩家补充缺失的属性修饰符。
     * 只添加不存在的修饰符，不会移除已有的。
     *
     * @param player 服务器玩家
     */
    public static void repairMissing(ServerPlayer player) {
        IPlayerGrowthData data = CapabilityHandler.getData(player);
        if (data == null) return;

        int level = data.getCharacterLevel();

        for (GrowthAttributeType type : GrowthAttributeType.values()) {
            AttributeInstance attr = player.m_21051_(type.getAttribute());
            if (attr == null) continue;

            // 检查是否存在，不存在则添加
            if (attr.m_22111_(type.getModifierUuid()) == null) {
                // An existing modifier is left untouched even if its amount no longer matches the
                // current level; only absent ones are built, and health is not trimmed here.
                AttributeModifier mod = buildModifier(type, level);
                if (mod != null) {
                    attr.m_22118_(mod);
                }
            }
        }
    }
}
