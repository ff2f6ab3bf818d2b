/*
 * Checks crafting rules through the host's crafting grid. Items that are stored private blocks
 * match no ordinary recipe. Custom TNT is crafted up one tier at a time, from two items of the
 * tier below set around gunpowder and sand.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.model.CustomTntType;

class CraftingTest extends PluginTest {
    private CustomTntType type(ItemStack item) {
        return plugin().getTntService().getTypeFromItem(item);
    }

    // Gunpowder in slot 0, sand in slot 1, the TNT of the T cells in slot t.
    private ItemStack craftTier(int t) {
        // The nine values after the player fill the grid cells, each naming an inventory slot or
        // null for an empty cell; the pattern is gunpowder-sand-gunpowder, T-gunpowder-T,
        // gunpowder-sand-gunpowder.
        return host.craft("Ann", 0, 1, 0, t, 0, t, 0, 1, 0);
    }

    @Test
    void storedPrivateItemsCraftNothing() {
        // A one-cell recipe that turns an iron block into nine ingots, so a plain iron block has a
        // recipe it could match.
        Bukkit.addRecipe(new ShapedRecipe(new NamespacedKey("test", "iron"), new ItemStack(Material.IRON_INGOT, 9))
                .shape("I").setIngredient('I', Material.IRON_BLOCK));
        host.join("Ann");
        host.player("Ann").getInventory().setItemInMainHand(new ItemStack(Material.IRON_BLOCK));
        // Placing the iron block makes a private; breaking it and picking it up puts the private
        // item back into slot 0.
        host.place("Ann", 0, 64, 0);
        host.breakBlock("Ann", 0, 64, 0);
        host.pickup("Ann");
        // The private item gives no result and stays in slot 0.
        assertNull(host.craft("Ann", 0, null, null, null, null, null, null, null, null));
        assertEquals(Material.IRON_BLOCK, host.player("Ann").getInventory().getItem(0).getType());

        // A fresh iron block given into slot 1 still crafts into ingots, so only the private
        // marking stops the recipe.
        host.give("Ann", Material.IRON_BLOCK, 1);
        assertEquals(Material.IRON_INGOT, host.craft("Ann", 1, null, null, null, null, null, null, null, null).getType());
    }

    @Test
    void customTntCraftsTierByTier() {
        host.join("Ann");
        host.op("Ann");
        host.give("Ann", Material.GUNPOWDER, 64);
        host.give("Ann", Material.SAND, 64);
        host.give("Ann", Material.TNT, 4);
        // Four vanilla TNT make two DYNAMITE_A, and two of those make one DYNAMITE_B.
        assertEquals(CustomTntType.DYNAMITE_A, type(craftTier(2)));
        assertEquals(CustomTntType.DYNAMITE_A, type(craftTier(2)));
        assertEquals(CustomTntType.DYNAMITE_B, type(craftTier(3)));

        host.command("Ann", "/givetnt stealer 2");
        assertEquals(CustomTntType.RELIABLE_STEALER, type(craftTier(3)));

        host.give("Ann", Material.TNT, 1);
        host.command("Ann", "/givetnt c4");
        // Two TNT cells filled from different slots, after one vanilla TNT and a C4 were added,
        // craft nothing.
        assertNull(host.craft("Ann", 0, 1, 0, 4, 0, 5, 0, 1, 0));
    }
}
