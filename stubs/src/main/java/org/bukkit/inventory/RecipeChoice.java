// Stand-in for the Bukkit API: not the real server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack> {
    class MaterialChoice implements RecipeChoice {
        private final List<Material> choices;

        public MaterialChoice(Material... choices) {
            this.choices = Arrays.asList(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }
    }

    /** Matches items similar to one of the choices, whatever their amount. */
    class ExactChoice implements RecipeChoice {
        private final List<ItemStack> choices;

        public ExactChoice(ItemStack... stacks) {
            this.choices = Arrays.asList(stacks);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(item));
        }
    }
}
