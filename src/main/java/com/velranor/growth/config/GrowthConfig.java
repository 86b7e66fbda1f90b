/*
 * Defines the mod's common config spec: a "growth" section with one subsection per
 * GrowthAttributeType holding an AttributeEntry, followed by a sibling "global" section for
 * scheduling and levelling values. register() must run before any getter, because ATTRIBUTES stays
 * empty and GLOBAL stays null until then. The getters read the live config values on every call,
 * and levelUpCost derives the XP needed for each level from two of the global values.
 */
package com.velranor.growth.config;

import com.velranor.growth.attribute.GrowthAttributeType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class GrowthConfig {

    // === 单条属性规则配置类 ===
    public static class AttributeEntry {
        public final ForgeConfigSpec.BooleanValue enable;
        public final ForgeConfigSpec.IntValue maxLevel;
        public final ForgeConfigSpec.ConfigValue<String> growthMode;
        public final ForgeConfigSpec.DoubleValue growthValue;
        public final ForgeConfigSpec.DoubleValue baseBonus;
        public final ForgeConfigSpec.DoubleValue capValue;
        public final ForgeConfigSpec.ConfigValue<String> operationType;

        /**
         * Defines its keys under whatever path the builder is currently pushed to, so the caller
         * must push the attribute's section first. operation_type is not a parameter and always
         * defaults to OPERATION_ADDITION.
         */
        private AttributeEntry(ForgeConfigSpec.Builder builder,
                               boolean enableDefault, int maxLevelDefault,
                               String modeDefault, double growthDefault,
                               double baseDefault, double capDefault) {
            builder.comment("是否启用这条成长属性").translation("growth.config.enable");
            this.enable = builder.define("enable", enableDefault);
            builder.comment("这条属性最高可升到几级");
            this.maxLevel = builder.defineInRange("max_level", maxLevelDefault, 1, 10000);
            builder.comment("增长模式：LINEAR=线性平均；STAIR=阶梯倍率");
            this.growthMode = builder.define("growth_mode", modeDefault);
            builder.comment("线性 = 每级增加数值；阶梯 = 上一级加成 × 倍率");
            this.growthValue = builder.defineInRange("growth_value", growthDefault, -1_000_000.0, 1_000_000.0);
            builder.comment("0 级初始自带加成");
            this.baseBonus = builder.defineInRange("base_bonus", baseDefault, -1_000_000.0, 1_000_000.0);
            builder.comment("加成封顶上限，0 代表无上限");
            // Only cap_value has a lower bound of 0, so a cap cannot be negative, while
            // growth_value and base_bonus may be negative.
            this.capValue = builder.defineInRange("cap_value", capDefault, 0.0, 1_000_000.0);
            builder.comment("运算模式，成长面板统一用 ADDITION");
            this.operationType = builder.define("operation_type", OPERATION_ADDITION);
        }
    }

    // === 全局调度配置类 ===
    public static class GlobalEntry {

        ForgeConfigSpec.IntValue inspectTickCycle;
        ForgeConfigSpec.BooleanValue enableEventRefresh;
        ForgeConfigSpec.BooleanValue resetLevelOnDeath;
        ForgeConfigSpec.IntValue characterMaxLevel;
        ForgeConfigSpec.IntValue levelUpBaseXp;
        ForgeConfigSpec.IntValue levelUpXpIncrement;

        /**
         * Pushes and pops its own "global" section, so it must be built after the "growth" section
         * has been popped.
         */
        private GlobalEntry(ForgeConfigSpec.Builder builder) {
            builder.push("global");
            builder.comment("巡检兜底轮询间隔 Tick，20tick = 1秒");
            this.inspectTickCycle = builder.defineInRange("inspect_tick_cycle", 200, 20, 12000);
            builder.comment("是否开启事件即时刷新(登录/重生/切换维度/克隆实体)");
            this.enableEventRefresh = builder.define("enable_event_refresh", true);
            builder.comment("死亡是否清零全部成长等级 true=硬核，false=保留");
            this.resetLevelOnDeath = builder.define("reset_level_on_death", false);
            builder.comment("角色总等级全局上限");
            this.characterMaxLevel = builder.defineInRange("character_max_level", 200, 1, 10000);
            builder.comment("升级所需经验基础值：升级到第 N 级所需原版 XP = base + (N-1) * increment");
            // The base is at least 1 and the increment may be 0, which gives every level the same
            // flat cost.
            this.levelUpBaseXp = builder.defineInRange("level_up_base_xp", 20, 1, Integer.MAX_VALUE);
            this.levelUpXpIncrement = builder.defineInRange("level_up_xp_increment", 15, 0, Integer.MAX_VALUE);
            builder.pop();
        }
    }

    // === 全局字段 ===
    public static final String OPERATION_ADDITION = "ADDITION";
    /**
     * Filled once per enum constant by register, so before that call get returns null for every
     * type.
     */
    private static final Map<GrowthAttributeType, AttributeEntry> ATTRIBUTES = new EnumMap<>(GrowthAttributeType.class);
    private static GlobalEntry GLOBAL;

    private GrowthConfig() {}

    // === 配置注册入口 ===
    public static void register() {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.comment("成长属性配置").push("growth");

        // 循环注册所有属性：enable默认true，最大等级按默认参数表，增长模式LINEAR
        for (GrowthAttributeType type : GrowthAttributeType.values()) {
            builder.comment(type.getDisplayNameKey()).push(type.getConfigKey());

            // 默认参数（maxLevel / growthValue / capValue）
            double[] defaults = defaultFor(type);
            ATTRIBUTES.put(type, new AttributeEntry(
                    builder,
                    true,                 // enable 默认全开
                    defaults[0] > 0 ? (int) defaults[0] : 50,
                    "LINEAR",
                    defaults[1],
                    0.0,                  // base_bonus 默认
                    defaults[2]           // cap_value 默认
            ));

            builder.pop();
        }
        // Popping "growth" here puts "global" beside it instead of inside it.
        builder.pop();
        GLOBAL = new GlobalEntry(builder);

        // The whole spec, attributes and global together, is registered as one COMMON config under
        // this file name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, builder.build(), "growththroughnurturing-common.toml");
    }

    // === 原版属性默认参数表（maxLevel, growthValue, capValue） ===
    private static double[] defaultFor(GrowthAttributeType type) {
        return switch (type) {
            case HEALTH_MAX -> new double[]{50, 0.5, 60};
            case ATTACK_DAMAGE -> new double[]{50, 0.3, 25};
            case ATTACK_SPEED -> new double[]{30, 0.03, 2.0};
            case MOVEMENT_SPEED -> new double[]{30, 0.002, 0.08};
            case ARMOR -> new double[]{40, 0.6, 20};
            case ARMOR_TOUGHNESS -> new double[]{30, 0.4, 10};
            // Any type without its own case gets maxLevel 20, growth 0.02 and cap 1.0.
            default -> new double[]{20, 0.02, 1.0};
        };
    }

    // === 对外API：获取单条规则 ===
    public static AttributeEntry get(GrowthAttributeType type) {
        return ATTRIBUTES.get(type);
    }

    // === 全局参数快捷方法 ===
    public static int inspectTickCycle() {
        return GLOBAL.inspectTickCycle.get();
    }

    public static boolean enableEventRefresh() {
        return GLOBAL.enableEventRefresh.get();
    }

    public static boolean resetLevelOnDeath() {
        return GLOBAL.resetLevelOnDeath.get();
    }

    public static int characterMaxLevel() {
        return GLOBAL.characterMaxLevel.get();
    }

    // 升级所需原版 XP = base + (currentLevel-1) * increment，用 long 防溢出后 clamp 到 int
    public static int levelUpCost(int currentLevel) {
        // Level 0 or below costs nothing. With base 20 and increment 15, level 1 costs 20 and
        // level 3 costs 20 + 2 × 15 = 50.
        if (currentLevel <= 0) return 0;
        // The cast happens before the multiplication, so (currentLevel-1) × increment is computed
        // in long; with both config values near Integer.MAX_VALUE the product goes past the int
        // range, and the next line clamps it to Integer.MAX_VALUE.
        long cost = GLOBAL.levelUpBaseXp.get() + (long) (currentLevel - 1) * GLOBAL.levelUpXpIncrement.get();
        return (int) Math.min(Integer.MAX_VALUE, cost);
    }
}
