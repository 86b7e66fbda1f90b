// Stand-in for Forge's ServerLifecycleHooks: answers the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** the launcher's start and stop */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
