// Stand-in for the Bukkit API: not the real server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack output;
    private String[] rows;
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.output = result.clone();
    }

    /**
     * Unlike Bukkit, row count and row length go unchecked, and all mappings are cleared instead
     * of keeping those for symbols still present.
     */
    public ShapedRecipe shape(String... shape) {
        this.rows = shape.clone();
        ingredients.clear();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient));
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
        if (String.join("", rows).indexOf(key) < 0) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new HashMap<>(ingredients);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }
}
