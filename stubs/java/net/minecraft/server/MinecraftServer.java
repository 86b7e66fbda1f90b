// Stand-in for Minecraft's MinecraftServer: the integrated server's world folder and players.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id).normalize();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }
}
