/*
 * Checks what placing private blocks does. A plain iron block creates a region with health and a
 * hologram, and sneaking places it as a normal block. Overlapping privates and the per-player
 * limit refuse the placement, and only the item from /giveuniqueprivate makes a unique private.
 * The place helper puts a fresh item in the main hand and places it at 0 64 z, so tests keep
 * privates apart by stepping z.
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
import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;

class PlacementTest extends PluginTest {
    private PrivateRegion region(int x, int y, int z) {
        return plugin().getPrivateService().findByCenter(new Location(host.world(), x, y, z));
    }

    private boolean place(String name, Material material, int z) {
        host.player(name).getInventory().setItemInMainHand(new ItemStack(material));
        return host.place(name, 0, 64, z);
    }

    private boolean said(String name, String fragment) {
        return said(name).stream().anyMatch(line -> line.contains(fragment));
    }

    @Test
    void placingAPrivateBlockMakesARegionWithItsHologram() {
        host.join("Ann");
        assertTrue(place("Ann", Material.IRON_BLOCK, 0));
        PrivateRegion region = region(0, 64, 0);
        assertEquals(PrivateType.IRON, region.getType());
        assertEquals(5, region.getSize());
        assertEquals(10, region.getHealth());
        assertTrue(said("Ann", "private created: size 5, health 10"));
        // The hologram is a TextDisplay whose text shows health as 10/10.
        assertTrue(host.entities().stream().anyMatch(e -> e instanceof TextDisplay d && d.getText().contains("10/10")));
    }

    @Test
    void sneakingLimitsAndOverlapsRuleThePlacement() {
        host.join("Ann");
        host.sneak("Ann", true);
        // Sneaking places the block without creating a private.
        assertTrue(place("Ann", Material.IRON_BLOCK, 0));
        assertNull(region(0, 64, 0));
        host.sneak("Ann", false);

        assertTrue(place("Ann", Material.IRON_BLOCK, 20));
        // The iron private at z 20 spans z 18 to 22, and a gold private at z 25 would reach into
        // it, so the placement is refused and no block is left.
        assertFalse(place("Ann", Material.GOLD_BLOCK, 25));
        assertTrue(said("Ann", "would overlap another private"));
        assertEquals(Material.AIR, host.block(0, 64, 25).getType());
        // Privates at z 20, 40 and 60 reach the default limit of 3; the sneaked block at z 0 does
        // not count.
        assertTrue(place("Ann", Material.IRON_BLOCK, 40));
        assertTrue(place("Ann", Material.IRON_BLOCK, 60));
        assertFalse(place("Ann", Material.IRON_BLOCK, 80));
        assertTrue(said("Ann", "private limit: 3"));
        assertNull(region(0, 64, 80));

        // The vip limit permission raises the cap to 5, which allows two more.
        host.perm("Ann", "blocksiege.limit.vip", true);
        assertTrue(place("Ann", Material.IRON_BLOCK, 80));
        assertTrue(place("Ann", Material.IRON_BLOCK, 100));
        assertFalse(place("Ann", Material.IRON_BLOCK, 120));
        assertTrue(said("Ann", "private limit: 5"));
    }

    @Test
    void onlyTheUniqueItemMakesAUniquePrivate() {
        host.join("Op");
        host.op("Op");
        host.command("Op", "/giveuniqueprivate");
        assertTrue(host.place("Op", 0, 64, 0));
        PrivateRegion region = region(0, 64, 0);
        assertEquals(PrivateType.UNIQUE, region.getType());
        assertEquals(15, region.getSize());
        assertEquals(80, region.getHealth());

        // A plain ancient debris block is placed but makes no private.
        assertTrue(place("Op", Material.ANCIENT_DEBRIS, 40));
        assertNull(region(0, 64, 40));
    }
}
