// Stand-in for Minecraft's Attributes: the seven the mod raises, with a player's base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 1);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4);
    /** ARMOR */
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0);
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = new Attribute("generic.armor_toughness", 0);

    /** what a player has */
    public static final List<Attribute> ALL = List.of(f_22276_, f_22281_, f_22283_, f_22279_, f_22284_, f_22285_, f_22278_);
}
