package com.velranor.growth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Starts the launcher on a temporary game directory and types lines into it, as a player would. */
abstract class LauncherTest {
    @TempDir
    Path gameDir;
    private Main game;

    /** starts the game; returns what the start printed */
    String start() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The start's output is captured so tests can read its log; finally puts the console back
        // even if the start throws.
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            game = new Main(gameDir);
        } finally {
            System.setOut(console);
        }
        return printed.toString(UTF_8);
    }

    String restart() throws Exception {
        game.stop();
        return start();
    }

    /** types the lines; returns what the last one printed */
    String run(String... lines) {
        String printed = "";
        // Only the last line's output is kept.
        for (String line : lines) printed = game.run(line);
        return printed;
    }

    @AfterEach
    void stop() {
        // game is null when start was never reached.
        if (game != null) game.stop();
    }

    Path config() {
        return gameDir.resolve("config/growththroughnurturing-common.toml");
    }

    /** a config file holding only these TOML lines; the start adds the rest */
    void writeConfig(String toml) throws IOException {
        // Call before start: the start reads this file.
        Files.createDirectories(config().getParent());
        Files.writeString(config(), toml);
    }

    Path playerFile(String name) {
        // Same offline UUID rule as the join, so this path is the joined player's file.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        return gameDir.resolve("world/growthdata/" + uuid + ".json");
    }

    void writePlayerFile(String name, String json) throws IOException {
        Files.createDirectories(playerFile(name).getParent());
        Files.writeString(playerFile(name), json);
    }

    String readPlayerFile(String name) throws IOException {
        // All whitespace is dropped so matches ignore the JSON layout, including spaces inside
        // strings.
        return Files.readString(playerFile(name)).replaceAll("\\s", "");
    }
}
