/*
 * Checks how an iron private guards the blocks around its centre. Before each test Owner places an
 * iron block at 0 64 0, moves to 0 65 1 and adds Member, while Stranger is left out. One test has
 * Stranger and Member use, break and place near the centre, then checks the results, the messages
 * and the world. The other sets the private's health to 4 as an operator and has Owner break the
 * centre, then checks that exactly one item drops and that this item, placed again, keeps health 4
 * of 10.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.model.PrivateRegion;

class ProtectionTest extends PluginTest {
    @BeforeEach
    void ownerWithMember() {
        host.join("Owner");
        host.join("Member");
        host.join("Stranger");
        host.player("Owner").getInventory().setItemInMainHand(new ItemStack(Material.IRON_BLOCK));
        host.place("Owner", 0, 64, 0);
        host.tp("Owner", 0, 65, 1);
        host.command("Owner", "/private add Member");
    }

    /**
     * Gives null when no private has its centre at that block, which the second test expects after
     * the centre is broken.
     */
    private PrivateRegion region(int x, int y, int z) {
        return plugin().getPrivateService().findByCenter(new Location(host.world(), x, y, z));
    }

    private boolean said(String name, String fragment) {
        return said(name).stream().anyMatch(line -> line.contains(fragment));
    }

    @Test
    void strangersAreKeptOutAndMembersAreNot() {
        host.setBlock(1, 64, 1, Material.CHEST);
        assertFalse(host.use("Stranger", 1, 64, 1));
        // Messages are never cleared in this class, so each said only proves that the text arrived
        // at some point.
        assertTrue(said("Stranger", "can't use that in someone else's private"));
        host.player("Stranger").getInventory().setItemInMainHand(new ItemStack(Material.COBBLESTONE));
        assertFalse(host.use("Stranger", 1, 64, 1));
        assertFalse(host.breakBlock("Stranger", 1, 63, 1));
        assertTrue(said("Stranger", "can't break blocks in someone else's private"));
        host.player("Stranger").getInventory().setItemInMainHand(new ItemStack(Material.DIRT));
        assertFalse(host.place("Stranger", 1, 65, 1));
        assertTrue(said("Stranger", "can't place blocks in someone else's private"));
        // The refused placement must also leave no dirt behind in the world, not just return
        // false.
        assertEquals(Material.AIR, host.block(1, 65, 1).getType());
        assertFalse(host.breakBlock("Stranger", 0, 64, 0));
        assertTrue(said("Stranger", "Only the owner can break the private's centre block"));

        assertTrue(host.use("Member", 1, 64, 1));
        host.player("Member").getInventory().setItemInMainHand(new ItemStack(Material.COBBLESTONE));
        assertTrue(host.use("Member", 1, 64, 1));
        assertTrue(host.breakBlock("Member", 1, 63, 1));
        // Membership stops at the centre block: Member's break fails and the iron block stays in
        // place.
        assertFalse(host.breakBlock("Member", 0, 64, 0));
        assertEquals(Material.IRON_BLOCK, host.block(0, 64, 0).getType());
    }

    @Test
    void ownerTakesThePrivateAwayWithItsHealth() {
        host.join("Op");
        host.op("Op");
        host.tp("Op", 1, 65, 0);
        host.command("Op", "/privateadmin sethp 4");

        assertTrue(host.breakBlock("Owner", 0, 64, 0));
        assertTrue(said("Owner", "returned to you as an item"));
        assertNull(region(0, 64, 0));
        // No text display may be left once the private is gone.
        assertTrue(host.entities().stream().noneMatch(TextDisplay.class::isInstance));
        assertEquals(1, host.items().size());
        assertEquals(1, host.pickup("Owner"));

        // The item is placed far from the old centre and makes a private with health 4 of 10, so
        // the lowered health travels with the item.
        assertTrue(host.place("Owner", 20, 64, 20));
        PrivateRegion region = region(20, 64, 20);
        assertEquals(4, region.getHealth());
        assertEquals(10, region.getMaxHealth());
    }
}
