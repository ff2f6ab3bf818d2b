// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;

/** Slots of items; setItem stores a copy and getItem gives the stored stack itself, as Bukkit's mirrors do. */
public class InventoryImpl implements Inventory {
    final ItemStack[] items;
    final String title;

    // The holder is not kept: nothing asks for it.
    public InventoryImpl(InventoryHolder holder, int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        // A null element throws NullPointerException when its amount is read, whereas Bukkit
        // rejects null items before adding anything, with IllegalArgumentException.
        for (int i = 0; i < added.length; i++) {
            int left = added[i].getAmount();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack stack = items[slot];
                if (stack != null && stack.isSimilar(added[i]) && stack.getAmount() < stack.getMaxStackSize()) {
                    int moved = Math.min(left, stack.getMaxStackSize() - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = added[i].clone();
                    items[slot].setAmount(Math.min(left, added[i].getMaxStackSize()));
                    left -= items[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = added[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(Objects::isNull);
    }

    /** 36 slots, 0 to 8 being the hotbar, one of which is the main hand. */
    public static class PlayerInv extends InventoryImpl implements PlayerInventory {
        private int heldSlot;

        PlayerInv(PlayerImpl owner) {
            // Bukkit's player inventory has 41 slots: the 36 storage slots plus armour and off
            // hand. This one has only the 36, so slot indexes 36 to 40 throw
            // ArrayIndexOutOfBoundsException here instead of reaching armour or the off hand.
            super(owner, 36, "Inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            ItemStack item = getItem(heldSlot);
            return item == null ? new ItemStack(Material.AIR) : item;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(heldSlot, item);
        }

        @Override
        public int getHeldItemSlot() {
            return heldSlot;
        }

        @Override
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) {
                throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            }
            this.heldSlot = slot;
        }
    }

    /** Slot 0 holds the result, slots 1 to 9 the 3 by 3 grid. */
    public static class Crafting extends InventoryImpl implements CraftingInventory {
        Crafting(ItemStack[] matrix, Recipe recipe) {
            super(null, 10, "Crafting");
            System.arraycopy(matrix, 0, items, 1, 9);
            setResult(recipe == null ? null : recipe.getResult());
        }

        @Override
        public ItemStack getResult() {
            return items[0];
        }

        @Override
        public ItemStack[] getMatrix() {
            return Arrays.copyOfRange(items, 1, 10);
        }

        @Override
        public void setResult(ItemStack newResult) {
            setItem(0, newResult);
        }
    }

    /** A window: the top inventory above the player's own. */
    public record View(PlayerImpl getPlayer, Inventory getTopInventory, String getTitle) implements InventoryView {
        @Override
        public Inventory getBottomInventory() {
            return getPlayer.getInventory();
        }
    }
}
