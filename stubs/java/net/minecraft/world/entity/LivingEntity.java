// Stand-in for Minecraft's LivingEntity: attributes, health and body/head rotation.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /** yBodyRot, yHeadRot, yHeadRotO */
    public float f_20883_, f_20885_, f_20886_;
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    public LivingEntity(UUID uuid, Level level) {
        super(uuid, level);
        for (Attribute attribute : Attributes.ALL) attributes.put(attribute, new AttributeInstance(attribute));
        health = m_21233_();
    }

    /** getAttribute, null when the entity lacks it */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    /** setHealth, kept within 0 and the max health */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }
}
