/*
 * Works through the chest menus. The TNT arsenal shows details on a click and stays open. The
 * private menu's buttons close it and run a /private subcommand. The admin menu's buttons heal,
 * teleport to, show or remove the private the admin stands in.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;

class MenuTest extends SiegeTest {
    @Test
    void tntMenuShowsDetailsAndStaysOpen() {
        host.join("p");
        run("p", "/tntmenu");
        InventoryView view = host.view("p");
        assertEquals("TNT Arsenal", view.getTitle());
        assertEquals(54, view.getTopInventory().getSize());
        // Clicking slot 10 returns false and prints the C4 ID and recipe shape, while the same
        // view stays open.
        assertFalse(host.click("p", 10));
        saw("p", "ID: c4", "GSG / BGB / GSG");
        assertEquals(view, host.view("p"));
        run("console", "/tntmenu");
        assertTrue(host.consoleMessages().contains("[☠] Only a player can use this command."));
    }

    @Test
    void privateMenuButtonsRunTheSubcommands() {
        ironPrivate("p");
        run("p", "/private menu");
        assertEquals("Private menu", host.view("p").getTitle());
        assertEquals(36, host.view("p").getTopInventory().getSize());
        // Each button slot mapped to a line its subcommand prints, from the private file at 10 to
        // the removal hint at 31.
        Map<Integer, String> buttons = Map.of(10, "=== PRIVATE FILE ===", 12, "Iron: health 10/10",
                14, "You are in a Iron private", 16, "=== PRIVATE MEMBERS ===", 22, "border is highlighted",
                31, "break its centre block");
        buttons.forEach((slot, reply) -> {
            // The menu is reopened each round because every button click closes it.
            run("p", "/privatemenu");
            assertEquals("Private menu", host.view("p").getTitle());
            host.click("p", slot);
            assertNull(host.view("p"));
            saw("p", reply);
        });
    }

    @Test
    void adminMenuButtonsActOnThePrivate() {
        ironPrivate("p");
        host.join("a");
        host.op("a");
        // The admin stands inside p's iron private and sets its health to 3 before opening the
        // menu, whose title is in Russian.
        host.tp("a", 2, 64, 2);
        run("a", "/privateadmin sethp 3", "/privateadmin menu");
        assertEquals("Админ меню привата", host.view("a").getTitle());
        host.click("a", 16);
        // Slot 16 heals by one point, 3 to 4; slot 14 heals fully, to 10.
        saw("a", "Приват вылечен до 4/10");
        run("a", "/privateadmin menu");
        host.click("a", 14);
        saw("a", "Приват вылечен до 10/10");
        run("a", "/privateadmin menu");
        host.click("a", 10);
        saw("a", "АДМИН ДОСЬЕ ПРИВАТА");
        run("a", "/privateadmin menu");
        host.click("a", 12);
        // Slot 12 teleports to the middle of the centre block, x 0.5, one block above it at y 65.
        assertEquals(0.5, host.player("a").getLocation().getX());
        assertEquals(65, host.player("a").getLocation().getY());
        run("a", "/privateadmin menu");
        // Slot 31 closes the menu and deletes the private, so its centre block is air and p is no
        // longer inside one.
        host.click("a", 31);
        assertNull(host.view("a"));
        assertEquals(Material.AIR, host.block(0, 64, 0).getType());
        run("p", "/private info");
        saw("p", "You are not standing inside a private.");
    }
}
