// Stand-in for Minecraft's Attribute: a named value with the player's base.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final String name;
    public final double base;

    public Attribute(String name, double base) {
        this.name = name;
        this.base = base;
    }
}
