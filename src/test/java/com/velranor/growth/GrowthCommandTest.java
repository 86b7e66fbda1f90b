/*
 * Types /growth lines as Alex, an operator, and Bea, a plain player, and checks the replies, the
 * attributes the harness prints and each player's saved JSON file. The expected max health values
 * fix the mod's scaling at set points: level 0 gives 20, 7 gives 23.5, 12 gives 26 and the cap,
 * 200, gives 45.
 */
package com.velranor.growth;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 6-9: /growth query, set, reset and reload, typed by an op (Alex) and a player (Bea). */
class GrowthCommandTest extends LauncherTest {

    /**
     * Alex joins first, so he becomes the client's own player, and key presses open his panel.
     */
    @BeforeEach
    void twoPlayers() throws Exception {
        start();
        run("join Alex op", "join Bea");
    }

    @Test
    void queryShowsOwnAndAnotherPlayersLevel() {
        run("Alex /growth set Bea 4");
        assertTrue(run("Alex /growth query").contains("Alex: growth level 0 / 200, stored XP 0"));
        assertTrue(run("Alex /growth query Bea").contains("Bea: growth level 4 / 200, stored XP 0"));
        assertTrue(run("Bea /growth query").contains("Bea: growth level 4 / 200, stored XP 0"));
    }

    @Test
    void refusesPlayersWithoutPermissionUnknownPlayersAndBadLevels() {
        // A player without permission may query only herself. Asking about another player or
        // setting a level is rejected as an unknown command, not as a permission error.
        assertTrue(run("Bea /growth query Alex").contains("Unknown or incomplete command"));
        assertTrue(run("Bea /growth set Bea 5").contains("Unknown or incomplete command"));
        assertTrue(run("Alex /growth query Nobody").contains("No player was found"));
        // A negative level fails while its argument is parsed, before the command runs, because
        // the argument's minimum is 0.
        assertTrue(run("Alex /growth set @a -1").contains("Integer must not be less than 0, found -1"));
        assertTrue(run("Bea /growth query").contains("Bea: growth level 0 / 200"));
    }

    @Test
    void setRaisesEveryTargetSavesAndResendsThePanel() throws Exception {
        // With the panel open first, the reply to set shows the panel redrawn at the new level.
        run("key 78");
        String reply = run("Alex /growth set @a 12");
        assertTrue(reply.contains("Growth level set to 12") && reply.contains("Lv: 12 / 200"), reply);
        assertTrue(run("attributes Bea").contains("generic.max_health=26 "));
        assertTrue(readPlayerFile("Alex").contains("\"character_level\":12"));
        assertTrue(readPlayerFile("Bea").contains("\"character_level\":12"));
        // A level above the cap is clamped to 200 rather than refused.
        assertTrue(run("Alex /growth set Bea 5000").contains("Growth level set to 200"));
        assertTrue(run("attributes Bea").contains("generic.max_health=45 "));
    }

    @Test
    void resetClearsLevelStoredXpAndModifiers() throws Exception {
        run("Alex /growth set @a 12");
        assertTrue(run("Alex /growth reset Bea").contains("Growth level and stored XP reset"));
        assertTrue(run("attributes Bea").contains("generic.max_health=20 generic.attack_damage=1 "));
        assertTrue(readPlayerFile("Bea").contains("\"character_level\":0,\"stored_xp\":0"));
        assertTrue(run("Alex /growth query").contains("Alex: growth level 12 / 200"));
    }

    @Test
    void reloadTakesTheEditedFilesForOnlinePlayers() throws Exception {
        // Only the file on disk changes here. The next query still shows level 0, which shows the
        // mod answers from memory until reload reads the files again.
        Files.writeString(playerFile("Bea"), readPlayerFile("Bea").replace("\"character_level\":0,\"stored_xp\":0",
                "\"character_level\":7,\"stored_xp\":30"));
        assertTrue(run("Alex /growth query Bea").contains("Bea: growth level 0 / 200"));
        assertTrue(run("Alex /growth reload").contains("Growth data reloaded for 2 online player(s)"));
        assertTrue(run("Alex /growth query Bea").contains("Bea: growth level 7 / 200, stored XP 30"));
        assertTrue(run("attributes Bea").contains("generic.max_health=23.5 "));
    }
}
