/*
 * Opens the growth panel with key code 78 as Alex, who starts with 500 vanilla XP, and checks the
 * rows the harness prints after each typed line. The vanilla numbers follow the game's XP curve.
 * 500 XP is level 19 (493 XP) plus 7 points. Pouring 100 leaves 400 XP, which is level 17 (394)
 * plus 6, so two levels are lost.
 */
package com.velranor.growth;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 10-12: the growth panel opened with N, its XP preview and its level up. */
class GrowthPanelTest extends LauncherTest {

    @BeforeEach
    void alexWith500Xp() throws Exception {
        start();
        run("join Alex op", "xp Alex 500");
    }

    @Test
    void keyNOpensThePanelWithThePlayersData() {
        String panel = run("key 78");
        for (String shown : new String[] {"| Character Growth", "| Alex", "| Lv: 0 / 200", "| Next level XP: 20",
                "| Stored XP: 0 / 20", "| Max Health  20", "| Attack Speed  4", "| Movement Speed  0.10",
                "| Knockback Resistance  0", "| [Min]  [-100]  [-10]  [_]  [+10]  [+100]  [Max]", "| [Level Up] (inactive)"}) {
            assertTrue(panel.contains(shown + "\n"), shown + " in\n" + panel);
        }
        // a second press while the panel is open opens no new one: the typed XP stays
        run("click +100");
        assertTrue(run("key 78").contains("[100_]"));
    }

    @Test
    void previewShowsLevelsGainedVanillaLossAndGreenGains() {
        run("key 78");
        String preview = run("click +100");
        // Pressing +100 on an empty field gives 100 XP. That is enough for two growth levels from
        // level 0, and the first of them costs 20.
        assertTrue(preview.contains("Levels gained: 2  New Lv: 2 / 200"), preview);
        assertTrue(preview.contains("Vanilla XP lost: 100") && preview.contains("Vanilla levels lost: 2"), preview);
        assertTrue(preview.contains("Max Health  20     +1\n") && preview.contains("Armor  0     +1.20"), preview);
        assertTrue(preview.contains("| [Level Up]\n"), preview);
    }

    @Test
    void previewKeepsXpWithinZeroAndTotalAndLevelUpNeedsANumber() {
        run("key 78");
        // The field never goes below empty or above the total. Pressing -10 on an empty field
        // leaves it empty, Min sets 1, and -100 from 1 empties it again, which disables Level Up.
        assertTrue(run("click -10").contains("[_]"));
        assertTrue(run("click Min").contains("[1_]"));
        assertTrue(run("click -100").contains("[Level Up] (inactive)"));
        // Max fills in all 500 XP, and +100 cannot go past it. Spending all 500 vanilla XP would
        // cost all 19 vanilla levels.
        String max = run("click Max", "click +100");
        assertTrue(max.contains("[500_]") && max.contains("Levels gained: 7  New Lv: 7 / 200"), max);
        assertTrue(max.contains("Vanilla levels lost: 19") && max.contains("| [Level Up]\n"), max);
        // Text that is not a whole number stays in the field but makes Level Up inactive.
        assertTrue(run("type x").contains("[500x_]  ") && run("type 1").contains("[Level Up] (inactive)"));
        run("click Min", "click -10");
        assertTrue(run("type 55").contains("Levels gained: 2  New Lv: 2 / 200"));
    }

    @Test
    void levelUpSpendsVanillaXpRaisesLevelAndRefreshesThePanel() throws Exception {
        run("key 78", "type 300");
        String panel = run("click Level Up");
        // Pouring 300 XP buys five levels and leaves 50 toward the next, which costs 95. The 200
        // XP left over is vanilla level 11 (187 XP) plus 13.
        assertTrue(panel.contains("| Lv: 5 / 200") && panel.contains("| Stored XP: 50 / 95"), panel);
        assertTrue(panel.contains("Max Health  22.50  (+2.50)") && panel.contains("[_]"), panel);
        assertTrue(readPlayerFile("Alex").contains("\"character_level\":5,\"stored_xp\":50"));
        String attributes = run("attributes Alex");
        assertTrue(attributes.contains("generic.max_health=22.5 ") && attributes.contains("xp=200 level=11 progress=13"), attributes);
    }

    @Test
    void levelUpChangesNothingAtMaxLevelOrAboveTheTotalXp() {
        run("Alex /growth set Alex 200", "key 78");
        String atMax = run("click Max");
        assertTrue(atMax.contains("Max level reached") && atMax.contains("[Level Up] (inactive)"), atMax);
        assertFalse(atMax.contains("Stored XP"), atMax);
        // Level Up at the cap spends nothing, so the vanilla total stays at 500.
        assertTrue(run("click Level Up", "attributes Alex").contains("xp=500 "));

        // the panel still offers 500 XP after a death took them
        run("Alex /growth set Alex 0", "click Max", "die Alex");
        assertTrue(run("click Level Up").contains("Lv: 0 / 200"));
        assertTrue(run("Alex /growth query").contains("growth level 0 / 200, stored XP 0"));

        // levels spent at an enchanting table leave the game's total at 493: 352 XP are left to pour
        run("xp Alex 493", "click Max", "enchant Alex 3");
        assertTrue(run("click Level Up").contains("Lv: 0 / 200"));
        assertTrue(run("click Max").contains("[352_]"));
    }

    @Test
    void levelUpSetsTheVanillaLevelByTheGamesXpTotals() {
        // Each step lands in a different piece of the game's XP curve. 1628 is exactly level 32,
        // 441 is exactly level 18, and 435 is level 17 (394 XP) plus 41.
        run("xp Alex 4500", "key 78", "type 3372", "click Level Up");
        assertTrue(run("attributes Alex").contains("xp=1628 level=32 progress=0"));
        run("type 1187", "click Level Up");
        assertTrue(run("attributes Alex").contains("xp=441 level=18 progress=0"));
        run("type 6", "click Level Up");
        assertTrue(run("attributes Alex").contains("xp=435 level=17 progress=41"));
    }
}
