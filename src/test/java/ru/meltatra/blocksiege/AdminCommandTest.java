/*
 * Drives the admin and give commands as players and the console would, then checks each sender's
 * replies, the world and inventories. The first test builds an iron private for p and has an op
 * walk through info, list, sethp, heal, tp, owner and delete. The second test checks the
 * permission gate, bad input and the items handed out.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.Host;

class AdminCommandTest extends SiegeTest {
    @Test
    void adminCommandsActOnThePrivateOneStandsIn() {
        ironPrivate("p");
        run("p", "/privateadmin");
        saw("p", "You don't have permission");
        host.join("a");
        host.op("a");
        host.tp("a", 20, 64, 20);
        run("a", "/privateadmin info", "/privateadmin list p", "/privateadmin list a", "/privateadmin list nobody");
        saw("a", "Ты не стоишь внутри привата.", "=== ПРИВАТЫ ИГРОКА P ===", "IRON | world | X:0 Y:64 Z:0 | HP: 10/10",
                "У игрока a нет приватов.", "Игрок не найден.");
        // With the iron private's size 5 around 0 64 0, the box is -2..2, 62..66 and -2..2, so -2
        // 66 2 is a corner block that still counts as inside.
        host.tp("a", -2, 66, 2);
        run("a", "/privateadmin", "/privateadmin info");
        saw("a", "=== BlockSiege: /privateadmin ===", "/privateadmin list <player>", "АДМИН ДОСЬЕ ПРИВАТА", "Тип: IRON",
                "Владелец: p", "Размер: 5x5x5", "Прочность: 10/10", "Центр: 0 64 0");
        run("a", "/privateadmin sethp x", "/privateadmin sethp 99", "/privateadmin sethp -4", "/privateadmin heal x",
                "/privateadmin heal 3", "/privateadmin heal full");
        // The expected replies show 99 held at the maximum 10 and -4 held at 0.
        saw("a", "HP должен быть числом.", "HP: 10/10", "HP: 0/10", "Нужно указать число или full.",
                "вылечен до 3/10", "вылечен до 10/10");
        run("a", "/privateadmin tp");
        // The teleport lands on the centre block's X and Z, offset by half a block, one block
        // above it.
        assertEquals(new Location(host.world(), 0.5, 65, 0.5), host.player("a").getLocation());
        host.join("q");
        run("a", "/privateadmin owner ghost", "/privateadmin owner q");
        saw("a", "Игрок должен быть в сети.", "Новый владелец привата: q");
        run("p", "/private list");
        saw("p", "You have no privates.");
        run("a", "/privateadmin delete");
        saw("a", "Приват удалён администратором.");
        assertEquals(Material.AIR, host.block(0, 64, 0).getType());
        run("a", "/private list all");
        saw("a", "There are no privates on the server.");
    }

    @Test
    void giveCommandsHandOutItemsAndRefuseBadInput() {
        host.join("p");
        run("p", "/givetnt c4", "/giveuniqueprivate");
        saw("p", "You don't have permission");
        host.op("p");
        run("p", "/givetnt", "/givetnt nuke", "/givetnt vanilla", "/givetnt c4 lots", "/giveuniqueprivate x");
        // Each bad command gives one reply, and no item is given by any of the five, vanilla
        // included.
        assertEquals(5, said("p").size());
        saw("p", "Usage: /givetnt <type> [amount]", "Unknown TNT type.", "You must enter a number.");
        assertEquals(null, host.player("p").getInventory().getItem(0));
        run("p", "/givetnt Reliable_Stealer 3", "/giveuniqueprivate 2");
        saw("p", "Given: Reliable Stealer x3", "Unique privates given: 2");
        // The type name matches despite its case and underscore, and the damage, radius and
        // underwater values shown equal RELIABLE_STEALER's defaults.
        assertEquals("TNT x3 'Reliable Stealer' [Basic private: 1 HP | Heavy private: 0 HP | Block radius: 3"
                + " | Under water: no | Breaks terrain: yes]", Host.describe(host.player("p").getInventory().getItem(0)));
        assertEquals("ANCIENT_DEBRIS x2 'Unique private' [Place it to create | a heavy unique private.]",
                Host.describe(host.player("p").getInventory().getItem(1)));
        run("console", "/givetnt c4");
        assertTrue(host.consoleMessages().contains("[☠] Only a player can use this command."));
    }
}
