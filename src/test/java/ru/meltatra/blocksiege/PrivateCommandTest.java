/*
 * Checks the /private subcommands through chat output. It covers what each view prints outside and
 * inside a private for an owner, member or stranger, and border particles over the configured time
 * after a reload. It also covers adding and removing members, with the file updated each time, and
 * switching the message language.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Particle;
import org.junit.jupiter.api.Test;

import standin.Host;

class PrivateCommandTest extends SiegeTest {
    @Test
    void viewsOfThePrivateOneStandsIn() {
        host.join("p");
        // An unknown subcommand falls back to the help text.
        run("p", "/private dig");
        saw("p", "=== BlockSiege: /private ===", "/private types");
        run("p", "/private list");
        saw("p", "You have no privates.");
        // Each of these views needs a private around the player and answers with exactly one line
        // when there is none.
        for (String sub : new String[] {"info", "hp", "here", "members", "border", "menu"}) {
            run("p", "/private " + sub);
            assertEquals(1, said("p").size(), sub);
            saw("p", "You are not standing inside a private.");
        }
        host.quit("p");
        ironPrivate("p");
        run("p", "/private list");
        saw("p", "=== YOUR PRIVATES ===", "Iron | world | X:0 Y:64 Z:0 | owner | owner: p");
        run("p", "/private list all");
        saw("p", "You don't have permission");
        run("p", "/private info");
        saw("p", "=== PRIVATE FILE ===", "Type: Iron", "Owner: p", "Members: 0", "Health: 10/10", "Centre: 0 64 0",
                "Size: 5x5x5", "Your privates: 1/3");
        run("p", "/private hp");
        saw("p", "Iron: health 10/10");
        run("p", "/private here");
        saw("p", "You are in a Iron private: owner", "Centre 0 64 0, size 5, health 10/10");
        run("p", "/private members");
        saw("p", "=== PRIVATE MEMBERS ===", "Owner: p", "No members.");
        run("p", "/private limit");
        saw("p", "Your privates: 1/3");
        run("p", "/private types");
        saw("p", "=== PRIVATE TYPES ===", "Iron: size 5, health 10", "Netherite: size 11, health 50",
                "Unique: size 15, health 80");
        host.join("a");
        host.op("a");
        // At 2 66 -2 the operator stands on a corner of the size-5 cube around 0 64 0, inside it
        // as a stranger. Operators have no limit, shown as ∞, and may list every private.
        host.tp("a", 2, 66, -2);
        run("a", "/private here", "/private limit", "/private list all");
        saw("a", "private: stranger", "Your privates: 0/∞", "=== ALL PRIVATES ===",
                "Iron | world | X:0 Y:64 Z:0 | owner: p | members: 0");
    }

    @Test
    void borderShowsForTheConfiguredSecondsAfterReload() throws Exception {
        ironPrivate("p");
        // Reloading needs operator rights.
        run("p", "/private reload");
        saw("p", "You don't have permission");
        // The new config keeps the update check off and shows the border for 2 seconds.
        Files.writeString(host.dataFolder("BlockSiege").toPath().resolve("config.yml"),
                "update-check:\n  enabled: false\nborder:\n  seconds: 2\n");
        host.op("p");
        run("p", "/private reload");
        saw("p", "BlockSiege configuration reloaded.");
        run("p", "/private border");
        saw("p", "The private's border is highlighted.");
        host.tick();
        int draw = host.particles("p").get(Particle.END_ROD);
        // One draw is the 12 edges of the cube with 6 END_ROD particles each.
        assertEquals(12 * 6, draw);
        host.tick(100);
        // The count stops at four draws even though 100 ticks far exceed the 2 configured seconds.
        assertEquals(4 * draw, host.particles("p").get(Particle.END_ROD));
    }

    @Test
    void ownerAddsAndRemovesOnlineMembers() throws Exception {
        ironPrivate("p");
        host.join("q");
        // With no name the reply is usage, an offline name is refused, and the owner cannot add
        // themselves.
        run("p", "/private add", "/private add ghost", "/private add p");
        saw("p", "Usage: /private add <player>", "The player must be online.", "Could not add the player");
        // A player who is not the owner can neither add nor remove.
        run("q", "/private add q", "/private remove p");
        saw("q", "Only the owner can add members.", "Only the owner can remove members.");
        // Adding the same player twice fails the second time.
        run("p", "/private add q", "/private add q");
        saw("p", "Player q was added to the private.", "Could not add the player");
        saw("q", "p added you to their private.");
        Path saved = host.dataFolder("BlockSiege").toPath().resolve("privates.yml");
        String qId = host.player("q").getUniqueId().toString();
        // The member's UUID is written to privates.yml at once.
        assertTrue(Files.readString(saved).contains(qId));
        run("q", "/private here", "/private list");
        saw("q", "private: member", "| member | owner: p");
        run("p", "/private members");
        saw("p", "Members: 1", "• q");
        run("p", "/private remove q");
        saw("p", "Player q was removed from the private.");
        saw("q", "p removed you from their private.");
        assertFalse(Files.readString(saved).contains(qId));
        run("p", "/private remove q");
        saw("p", "That player is not a member of this private.");
        run("p", "/private add q");
        host.quit("q");
        // With q offline, removal by the name in another case still works, and the reply uses the
        // name as typed.
        run("p", "/private remove Q");
        saw("p", "Player Q was removed from the private.");
        // Outside the private, both commands tell the owner to stand inside it.
        host.tp("p", 10, 64, 10);
        run("p", "/private add q", "/private remove q");
        saw("p", "Stand inside your private.");
    }

    @Test
    void setlangSwitchesMessagesAndRenamesItems() throws Exception {
        host.join("p");
        // Changing the language needs operator rights.
        run("p", "/private setlang de");
        saw("p", "You don't have permission");
        host.op("p");
        // The C4 is given before the switch so its lore can be checked after it.
        run("p", "/givetnt c4", "/private setlang", "/private setlang fr");
        saw("p", "Usage: /private setlang <ru|en|de>", "Unsupported language. Available: ru, en, de.");
        // Upper-case RU is accepted: the item is rewritten, config.yml saves language: ru and
        // later replies come in Russian.
        run("p", "/private setlang RU");
        saw("p", "Язык изменён на ru.");
        assertTrue(Host.describe(host.player("p").getInventory().getItem(0)).contains("Обычный приват: 5 HP"));
        assertTrue(Files.readString(host.dataFolder("BlockSiege").toPath().resolve("config.yml")).contains("language: ru"));
        run("p", "/private info");
        saw("p", "Ты не стоишь внутри привата.");
    }
}
