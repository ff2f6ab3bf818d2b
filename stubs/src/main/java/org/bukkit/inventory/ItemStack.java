// Stand-in for the Bukkit API: not the real server.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Always 64 here, whatever the type; Bukkit takes the limit from the material, such as 16 or
     * 1.
     */
    public int getMaxStackSize() {
        return 64;
    }

    /** A copy: changes reach the stack only through setItemMeta. Null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? standin.MetaImpl.forType(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null || ((standin.MetaImpl) itemMeta).isEmpty() ? null : itemMeta.clone();
        return true;
    }

    /** Same type and meta; the amount does not count. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || type == stack.type && Objects.equals(meta, stack.meta));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack stack && isSimilar(stack) && amount == stack.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }
}
