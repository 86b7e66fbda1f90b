package com.velranor.growth;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 1-5: loading, config, player data restore, attribute bonuses, inspection. */
class PlayerDataTest extends LauncherTest {

    @Test
    void startLogsDataFolderAndWritesEveryConfigValue() throws Exception {
        String log = start();
        // The log names the absolute world folder with growthdata under it; the folder must exist
        // before anyone joins.
        assertTrue(log.contains("成长数据持久化目录已就绪: " + gameDir.toAbsolutePath().resolve("world") + "/growthdata"), log);
        assertTrue(Files.isDirectory(gameDir.resolve("world/growthdata")));
        String toml = Files.readString(config());
        for (String key : new String[] {"health_max", "attack_damage", "attack_speed", "movement_speed", "armor",
                "armor_toughness", "knockback_resistance"}) {
            // Each attribute's section follows its own comment line.
            assertTrue(toml.contains("#growth.attr." + key + "\n\t[growth." + key + "]"), key);
        }
        // The split count minus one counts occurrences: all seven attributes are enabled by
        // default.
        assertEquals(7, toml.split("#是否启用这条成长属性\n\t\tenable = true").length - 1);
        assertTrue(toml.contains("#巡检兜底轮询间隔 Tick，20tick = 1秒\n\tinspect_tick_cycle = 200"), toml);
        assertTrue(toml.contains("character_max_level = 200") && toml.contains("level_up_xp_increment = 15"), toml);
    }

    @Test
    void editedConfigRulesTheNextStart() throws Exception {
        start();
        // The edited file is read at the restart below.
        String toml = Files.readString(config()).replace("character_max_level = 200", "character_max_level = 50")
                .replace("level_up_base_xp = 20", "level_up_base_xp = 7")
                .replace("inspect_tick_cycle = 200", "inspect_tick_cycle = 5");
        Files.writeString(config(), toml);
        restart();
        // 80 is clamped to the new cap of 50.
        assertTrue(run("join Alex op", "Alex /growth set Alex 80").contains("Growth level set to 50"));
        run("Alex /growth set Alex 0", "xp Alex 10");
        // level_up_base_xp 7 is now the cost of the first level.
        assertTrue(run("key 78").contains("Next level XP: 7"));
        // out of range: back to its default
        assertTrue(Files.readString(config()).contains("inspect_tick_cycle = 200"));
    }

    @Test
    void savedLevelIsRestoredOnJoinDeathAndDimensionChange() throws Exception {
        start();
        run("join Alex op");
        // The first join writes a file named by the player's UUID, at level 0 with nothing stored.
        assertEquals("{\"uuid\":\"" + playerFile("Alex").getFileName().toString().replace(".json", "")
                + "\",\"name\":\"Alex\",\"character_level\":0,\"stored_xp\":0}", readPlayerFile("Alex"));
        run("Alex /growth set Alex 10");
        restart();
        // Level 10 gives 25 max health, and that must survive a restart, a death and a dimension
        // change.
        assertTrue(run("join Alex op", "attributes Alex").contains("generic.max_health=25 "));
        assertTrue(run("die Alex", "attributes Alex").contains("generic.max_health=25 "));
        assertTrue(run("dim Alex", "attributes Alex").contains("generic.max_health=25 "));
        assertTrue(run("Alex /growth query").contains("Alex: growth level 10 / 200, stored XP 0"));
    }

    @Test
    void defaultBonusesAtLevelTen() throws Exception {
        start();
        String shown = run("join Alex op", "Alex /growth set Alex 10", "attributes Alex");
        // Per level from level 10: health 0.5, attack damage 0.3, attack speed 0.03, movement
        // 0.002, armor 0.6, toughness 0.4, knockback 0.02; current health stays 20.
        assertTrue(shown.contains("Alex: generic.max_health=25 generic.attack_damage=4 generic.attack_speed=4.3 "
                + "generic.movement_speed=0.12 generic.armor=6 generic.armor_toughness=4 "
                + "generic.knockback_resistance=0.2 health=20"), shown);
    }

    @Test
    void bonusRulesFollowModeMaxLevelCapAndEnable() throws Exception {
        writeConfig("""
                [growth.health_max]
                base_bonus = -5.0
                [growth.attack_damage]
                enable = false
                [growth.attack_speed]
                max_level = 2
                [growth.armor_toughness]
                growth_mode = "STAIR"
                growth_value = 2.0
                """);
        start();
        // base_bonus lowers max health at level 0: health is trimmed to it
        assertTrue(run("join Alex op", "attributes Alex").contains("generic.max_health=15 ")
                && run("attributes Alex").contains("health=15 "));
        String level3 = run("Alex /growth set Alex 3", "attributes Alex");
        // Level 3: health is 15 + 1.5; the disabled attack damage keeps its base of 1; attack
        // speed stops at max_level 2, 4 + 0.06.
        assertTrue(level3.contains("generic.max_health=16.5 generic.attack_damage=1 generic.attack_speed=4.06 "
                + "generic.movement_speed=0.106 generic.armor=1.8 generic.armor_toughness=8 "), level3);
        String level34 = run("Alex /growth set Alex 34", "attributes Alex");
        // Armor would be 34 × 0.6 = 20.4 but is capped at 20; 33 × 0.6 = 19.8 is under the cap.
        assertTrue(level34.contains("generic.armor=20 generic.armor_toughness=10 "), level34);
        assertTrue(run("Alex /growth set Alex 33", "attributes Alex").contains("generic.armor=19.8 "));
    }

    @Test
    void inspectionPutsBackMissingModifiersWhenEventRefreshIsOff() throws Exception {
        writeConfig("[global]\nenable_event_refresh = false\ninspect_tick_cycle = 20\n");
        start();
        run("join Alex op", "Alex /growth set Alex 10");
        // With event refresh off, death drops the modifiers but not the saved level.
        assertTrue(run("die Alex", "attributes Alex").contains("generic.max_health=20 "));
        assertTrue(run("Alex /growth query").contains("growth level 10 / 200"));
        // 20 ticks is one inspect_tick_cycle; the inspection puts the modifiers back.
        assertTrue(run("tick 20", "attributes Alex").contains("generic.max_health=25 "));
    }

    @Test
    void negativeFileLoadsAsZeroAndUnreadableFileIsKeptBesideAFreshEntry() throws Exception {
        writePlayerFile("Alex", "{\"uuid\":\"" + playerFile("Alex").getFileName().toString().replace(".json", "")
                + "\",\"name\":\"Alex\",\"character_level\":-4,\"stored_xp\":-9}");
        writePlayerFile("Bea", "{ not json");
        start();
        // A negative level and stored XP load as 0.
        assertTrue(run("join Alex op", "Alex /growth query").contains("Alex: growth level 0 / 200, stored XP 0"));
        assertTrue(run("join Bea").contains("读取成长数据文件失败"));
        assertTrue(readPlayerFile("Bea").contains("\"name\":\"Bea\",\"character_level\":0,\"stored_xp\":0"));
        // The unreadable file is copied unchanged to .bak, and a fresh level 0 file takes its
        // place.
        assertEquals("{ not json", Files.readString(playerFile("Bea").resolveSibling(playerFile("Bea").getFileName() + ".bak")));
        assertTrue(run("Alex /growth query Bea").contains("Bea: growth level 0 / 200, stored XP 0"));
    }

    @Test
    void resetModeSetsLevelAndStoredXpToZeroOnDeathOnly() throws Exception {
        writeConfig("[global]\nreset_level_on_death = true\n");
        start();
        // 100 XP with 30 poured gives level 1 for 20, with 10 stored; the dimension change must
        // not reset it.
        run("join Alex op", "xp Alex 100", "key 78", "type 30", "click Level Up", "close", "dim Alex");
        assertTrue(run("Alex /growth query").contains("growth level 1 / 200, stored XP 10"));
        restart();
        assertTrue(run("join Alex op", "Alex /growth query").contains("growth level 1 / 200, stored XP 10"));
        // Only death resets; it also removes the modifiers and rewrites the file.
        run("die Alex");
        assertTrue(run("Alex /growth query").contains("growth level 0 / 200, stored XP 0"));
        assertTrue(run("attributes Alex").contains("generic.max_health=20 "));
        assertTrue(readPlayerFile("Alex").contains("\"character_level\":0,\"stored_xp\":0"));
    }
}
