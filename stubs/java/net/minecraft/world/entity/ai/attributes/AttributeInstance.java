// Stand-in for Minecraft's AttributeInstance: base value plus ADDITION modifiers, one per UUID.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** removeModifier */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** addPermanentModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id)) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id, modifier);
    }

    /** getBaseValue */
    public double m_22115_() {
        return attribute.base;
    }

    public double getValue() {
        double value = attribute.base;
        // Modifiers are only summed; the real instance also passes the result through the
        // attribute's sanitizeValue, which clamps ranged attributes.
        for (AttributeModifier modifier : modifiers.values()) value += modifier.amount;
        return value;
    }
}
