/*
 * Checks that privates.yml is written when a private changes and again on disable. Also checks
 * that a restart restores the private's type, owner, health, centre and members.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PersistenceTest extends SiegeTest {
    @Test
    void privatesAreSavedOnChangeAndOnDisableAndLoadedOnEnable() throws Exception {
        ironPrivate("p");
        host.join("q");
        host.op("p");
        Path saved = host.dataFolder("BlockSiege").toPath().resolve("privates.yml");
        // Adding a member and setting health each save the file at once.
        run("p", "/private add q", "/privateadmin sethp 4");
        String text = Files.readString(saved);
        assertTrue(text.contains("type: IRON") && text.contains("health: 4")
                && text.contains(host.player("q").getUniqueId().toString()), text);
        // The file is deleted first to show that stopping writes it again.
        Files.delete(saved);
        host.stop();
        assertTrue(Files.readString(saved).contains("health: 4"));
        // Restarting in the same folder loads the saved private.
        host = start(folder);
        host.join("p");
        host.join("q");
        run("p", "/private info", "/private members");
        saw("p", "Type: Iron", "Owner: p", "Health: 4/10", "Centre: 0 64 0", "Members: 1", "• q");
    }
}
