/*
 * Checks that recipes are granted one tick after joining or at once by /bsrecipes. Also checks
 * that custom items carried in one language are rewritten in the current language when their
 * holder joins again.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.NamespacedKey;
import org.junit.jupiter.api.Test;

import standin.Host;

class JoinAndRecipesTest extends SiegeTest {
    /**
     * Key of the C4 recipe, used to tell whether the plugin's recipes were granted.
     */
    private static final NamespacedKey C4 = new NamespacedKey("blocksiege", "c4");

    @Test
    void recipesAreDiscoveredATickAfterJoiningOrByCommand() {
        host.join("p");
        // Right after joining nothing is discovered yet; the grant waits for the next tick.
        assertTrue(host.discovered("p").isEmpty());
        host.tick();
        assertTrue(host.discovered("p").contains(C4));
        host.join("q");
        run("q", "/bsrecipes");
        assertTrue(host.discovered("q").contains(C4));
        // The command grants the same recipe set as the automatic grant.
        assertEquals(host.discovered("p"), host.discovered("q"));
        saw("q", "BlockSiege recipes unlocked.", "Check your recipe book or /tntmenu.");
        run("console", "/bsrecipes");
        assertTrue(host.consoleMessages().contains("[☠] Only a player can use this command."));
    }

    @Test
    void itemsMadeInAnotherLanguageAreRenamedOnJoin() {
        host.join("p");
        host.op("p");
        run("p", "/private setlang ru", "/givetnt c4");
        assertTrue(lore("p").contains("Обычный приват: 5 HP"));
        host.quit("p");
        host.join("a");
        host.op("a");
        run("a", "/private setlang en");
        // The language changed while p was offline, so p's C4 keeps its Russian lore until p joins
        // again.
        assertTrue(lore("p").contains("Обычный приват: 5 HP"));
        host.join("p");
        assertTrue(lore("p").contains("Basic private: 5 HP"), lore("p"));
    }

    private String lore(String name) {
        return Host.describe(host.player(name).getInventory().getItem(0));
    }
}
