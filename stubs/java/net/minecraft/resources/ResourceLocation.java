// Stand-in for Minecraft's ResourceLocation: a namespace:path id, which nothing here looks up.
package net.minecraft.resources;

public class ResourceLocation {
    public ResourceLocation(String namespace, String path) {
    }
}
