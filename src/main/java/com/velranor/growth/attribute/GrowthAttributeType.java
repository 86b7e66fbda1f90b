/*
 * Lists the attributes the growth system boosts, binding each to the attribute it modifies, a
 * fixed modifier UUID, a config key, a translation key and a display colour. The manager iterates
 * values() to apply one modifier per constant, finds and replaces it by the UUID, and puts the
 * config key into the modifier name.
 */
package com.velranor.growth.attribute;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 养成系统管理的属性类型枚举。
 * 每个枚举值对应一个原版属性，独立管理成长曲线。
 */
public enum GrowthAttributeType {

    /**
     * The UUIDs must stay unchanged and distinct, because existing modifiers are located by them;
     * a changed UUID would leave a modifier attached earlier unmatched by the remove step.
     */
    HEALTH_MAX("health_max", Attributes.f_22276_,
            UUID.fromString("1a2b3c4d-0001-4000-8000-000000000001"),
            "growth.attr.health_max", 0xFFE74C3C),

    ATTACK_DAMAGE("attack_damage", Attributes.f_22281_,
            UUID.fromString("1a2b3c4d-0002-4000-8000-000000000002"),
            "growth.attr.attack_damage", 0xFFE67E22),

    ATTACK_SPEED("attack_speed", Attributes.f_22283_,
            UUID.fromString("1a2b3c4d-0003-4000-8000-000000000003"),
            "growth.attr.attack_speed", 0xFFF1C40F),

    MOVEMENT_SPEED("movement_speed", Attributes.f_22279_,
            UUID.fromString("1a2b3c4d-0004-4000-8000-000000000004"),
            "growth.attr.movement_speed", 0xFF2ECC71),

    ARMOR("armor", Attributes.f_22284_,
            UUID.fromString("1a2b3c4d-0005-4000-8000-000000000005"),
            "growth.attr.armor", 0xFF3498DB),

    ARMOR_TOUGHNESS("armor_toughness", Attributes.f_22285_,
            UUID.fromString("1a2b3c4d-0006-4000-8000-000000000006"),
            "growth.attr.armor_toughness", 0xFF9B59B6),

    KNOCKBACK_RESISTANCE("knockback_resistance", Attributes.f_22278_,
            UUID.fromString("1a2b3c4d-0007-4000-8000-000000000007"),
            "growth.attr.knockback_resistance", 0xFF95A5A6);

    /**
     * Matched case-insensitively by fromConfigKey and appended to the modifier name.
     */
    private final String configKey;
    private final Attribute attribute;
    private final UUID modifierUuid;
    private final String displayNameKey;
    /**
     * ARGB colour with the alpha byte in the top eight bits.
     */
    private final int color;

    GrowthAttributeType(String configKey, Attribute attribute, UUID modifierUuid,
                         String displayNameKey, int color) {
        this.configKey = configKey;
        this.attribute = attribute;
        this.modifierUuid = modifierUuid;
        this.displayNameKey = displayNameKey;
        this.color = color;
    }

    /** 配置项键名 */
    public String getConfigKey() { return configKey; }
    /** 对应原版属性实例 */
    public Attribute getAttribute() { return attribute; }
    /** 该属性在养成系统中使用的修饰符 UUID */
    public UUID getModifierUuid() { return modifierUuid; }
    /** 本地化显示名称键 */
    public String getDisplayNameKey() { return displayNameKey; }
    /** 显示颜色（ARGB） */
    public int getColor() { return color; }

    /**
     * 根据配置键名查找对应的属性类型，找不到时返回 HEALTH_MAX。
     */
    public static GrowthAttributeType fromConfigKey(String key) {
        // Linear scan in declaration order; the first constant whose key matches ignoring case
        // wins, e.g. "ARMOR" returns ARMOR.
        for (GrowthAttributeType type : values()) {
            if (type.configKey.equalsIgnoreCase(key)) return type;
        }
        // Unknown keys, and null, since equalsIgnoreCase(null) is false, fall back to HEALTH_MAX
        // rather than failing.
        return HEALTH_MAX;
    }
}
