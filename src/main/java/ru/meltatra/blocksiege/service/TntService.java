/*
 * Builds and recognizes the plugin's custom TNT and explosive-substance items, tags primed TNT
 * entities with a type, and registers the shaped crafting recipes that produce those items. An
 * item's identity lives in its persistent data container under plugin-scoped keys, so
 * createTntItem pairs with getTypeFromItem and createExplosiveSubstanceItem pairs with
 * isExplosiveSubstanceItem as writer and reader. Name and lore text come from MessageService and
 * ConfigService when an item is built, and the relocalize methods rebuild an item to refresh that
 * text. registerRecipes empties and refills registeredRecipeKeys, which discoverRecipes and
 * getRecipeKeys read, so both yield nothing until it has run.
 */
package ru.meltatra.blocksiege.service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

import ru.meltatra.blocksiege.model.CustomTntType;

public class TntService {

    private final JavaPlugin plugin;
    private final NamespacedKey tntTypeKey;
    private final NamespacedKey explosiveSubstanceKey;
    private final BlockData tntBlockData;
    private final ConfigService configService;
    private final MessageService messageService;
    /**
     * Keys of the recipes this service added, in registration order; registerRecipes clears it
     * before refilling it.
     */
    private final Set<NamespacedKey> registeredRecipeKeys = new LinkedHashSet<>();

    public TntService(JavaPlugin plugin, ConfigService configService, MessageService messageService) {
        this.plugin = plugin;
        this.tntTypeKey = new NamespacedKey(plugin, "custom_tnt_type");
        this.explosiveSubstanceKey = new NamespacedKey(plugin, "explosive_substance_item");
        // Created once and reused for every primed entity in applyTypeToPrimed.
        this.tntBlockData = Material.TNT.createBlockData();
        this.configService = configService;
        this.messageService = messageService;
    }

    public ItemStack createTntItem(CustomTntType type, int amount) {
        // VANILLA has no tagged item form, so it is rejected here; an amount below 1 becomes 1, so
        // asking for 0 gives a stack of 1.
        if (type == null || type == CustomTntType.VANILLA) {
            throw new IllegalArgumentException("Cannot create VANILLA TNT item");
        }
        ItemStack item = new ItemStack(Material.TNT, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // Without meta the result is plain untagged TNT, which getTypeFromItem will not recognize
        // as custom.
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(getDisplayName(type));
        // Lore placeholders are filled from the current config for this type, so the text is fixed
        // at creation and goes stale if the config or messages change later.
        meta.setLore(messageService.getList("items.tnt.lore", Map.of(
                "basic_damage", String.valueOf(configService.getBasicDamage(type)),
                "heavy_damage", String.valueOf(configService.getHeavyDamage(type)),
                "radius", String.valueOf(configService.getBlockBreakRadius(type)),
                "underwater", messageService.yesNo(configService.canBreakUnderwater(type)),
                "terrain", messageService.yesNo(configService.destroysTerrain(type))
        )));
        // This id is the only thing getTypeFromItem reads back; name and lore play no part in
        // recognition.
        meta.getPersistentDataContainer().set(tntTypeKey, PersistentDataType.STRING, type.getId());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Rebuilds a tagged TNT stack from its stored type and amount to refresh name and lore; any
     * other meta on the original is not carried over. Untagged, non-TNT or VANILLA items come back
     * unchanged.
     */
    public ItemStack relocalizeTntItem(ItemStack item) {
        CustomTntType type = getTypeFromItem(item);
        if (type == null || type == CustomTntType.VANILLA) {
            return item;
        }
        return createTntItem(type, item.getAmount());
    }

    public ItemStack createExplosiveSubstanceItem(int amount) {
        ItemStack item = new ItemStack(Material.CLAY, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        meta.setDisplayName(messageService.get("items.explosive-substance-name"));
        meta.setLore(messageService.getList("items.explosive-substance-lore"));
        // Only the presence of this key is checked later; the byte value 1 is just a marker.
        meta.getPersistentDataContainer().set(explosiveSubstanceKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    public ItemStack relocalizeExplosiveSubstanceItem(ItemStack item) {
        if (!isExplosiveSubstanceItem(item)) {
            return item;
        }
        return createExplosiveSubstanceItem(item.getAmount());
    }

    public boolean isExplosiveSubstanceItem(ItemStack item) {
        // Both the CLAY material and the marker key are required, so plain or renamed clay without
        // the key does not count.
        if (item == null || item.getType() != Material.CLAY || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        return meta.getPersistentDataContainer().has(explosiveSubstanceKey, PersistentDataType.BYTE);
    }

    public boolean isCustomTntItem(ItemStack item) {
        // True whenever getTypeFromItem finds a stored id that CustomTntType.fromId maps to a
        // non-null type.
        return getTypeFromItem(item) != null;
    }

    public CustomTntType getTypeFromItem(ItemStack item) {
        if (item == null || item.getType() != Material.TNT || !item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        String id = meta.getPersistentDataContainer().get(tntTypeKey, PersistentDataType.STRING);
        if (id == null) {
            return null;
        }
        // Unlike getTypeFromPrimed, this does not fall back to VANILLA, so callers must handle
        // null.
        return CustomTntType.fromId(id);
    }

    public void applyTypeToPrimed(TNTPrimed primed, CustomTntType type) {
        // The fuse length comes from config per type.
        primed.setFuseTicks(configService.getFuseTicks(type));
        applyPaperBlockData(primed, tntBlockData);
        // The type id is written onto the entity so getTypeFromPrimed can recover it after the
        // item is gone.
        primed.getPersistentDataContainer().set(tntTypeKey, PersistentDataType.STRING, type.getId());
        primed.setGravity(true);
        // Gravity is forced on and velocity reset, so the entity starts motionless and falls
        // normally.
        primed.setVelocity(new Vector(0, 0, 0));
    }

    /**
     * Untagged entities and ids that fromId does not recognize both resolve to VANILLA, so this
     * never returns null.
     */
    public CustomTntType getTypeFromPrimed(TNTPrimed primed) {
        String id = primed.getPersistentDataContainer().get(tntTypeKey, PersistentDataType.STRING);
        if (id == null) {
            return CustomTntType.VANILLA;
        }
        CustomTntType type = CustomTntType.fromId(id);
        return type == null ? CustomTntType.VANILLA : type;
    }

    public String getDisplayName(CustomTntType type) {
        return messageService.getTntDisplayName(type);
    }

    public String getPlainName(CustomTntType type) {
        return ChatColor.stripColor(getDisplayName(type));
    }

    /**
     * Each plugin key is removed first, so running this again, for example after a reload, does
     * not collide with recipes that already exist. Results and exact ingredients are built now, so
     * their name and lore reflect the messages loaded at this moment.
     */
    public void registerRecipes() {
        registeredRecipeKeys.clear();
        removeRecipe("explosive_substance");
        removeRecipe("dynamite_a");
        removeRecipe("dynamite_b");
        removeRecipe("c4");
        removeRecipe("stealer");
        removeRecipe("reliable_stealer");
        removeRecipe("shockwave");
        removeRecipe("ice_wave");
        removeRecipe("dynamite_b2");
        removeRecipe("siegebreaker");
        removeRecipe("chain_tnt");
        registerExplosiveSubstanceRecipe();
        registerDynamiteARecipe();
        registerDynamiteBRecipe();
        registerC4Recipe();
        registerStealerRecipe();
        registerReliableStealerRecipe();
        registerShockwaveRecipe();
        registerIceWaveRecipe();
        registerB2Recipe();
        registerSiegebreakerRecipe();
    }

    public void discoverRecipes(Player player) {
        // Does nothing for a null player or before any recipe has been registered.
        if (player == null || registeredRecipeKeys.isEmpty()) {
            return;
        }
        player.discoverRecipes(new ArrayList<>(registeredRecipeKeys));
    }

    public List<NamespacedKey> getRecipeKeys() {
        // Returns a read-only snapshot, so a later registerRecipes call does not change a list
        // handed out earlier.
        return Collections.unmodifiableList(new ArrayList<>(registeredRecipeKeys));
    }

    public boolean isManagedRecipe(Recipe recipe) {
        return false;
    }

    public ItemStack resolveCraftResult(Recipe recipe, ItemStack[] matrix) {
        return null;
    }

    private void registerExplosiveSubstanceRecipe() {
        // Nine gunpowder in a full grid make one explosive substance.
        registerRecipe(
                "explosive_substance",
                createExplosiveSubstanceItem(1),
                new String[]{"GGG", "GGG", "GGG"},
                Map.of('G', Material.GUNPOWDER),
                Collections.emptyMap()
        );
    }

    private void registerDynamiteARecipe() {
        // This starts the upgrade chain A, B, C4, Stealer, Reliable Stealer; each tier uses the
        // same GSG/TGT/GSG shape, with the previous tier's item in both T slots.
        registerRecipe(
                "dynamite_a",
                createTntItem(CustomTntType.DYNAMITE_A, 1),
                new String[]{"GSG", "TGT", "GSG"},
                Map.of('G', Material.GUNPOWDER, 'S', Material.SAND),
                Map.of('T', vanillaTntChoice())
        );
    }

    private void registerDynamiteBRecipe() {
        registerRecipe(
                "dynamite_b",
                createTntItem(CustomTntType.DYNAMITE_B, 1),
                new String[]{"GSG", "TGT", "GSG"},
                Map.of('G', Material.GUNPOWDER, 'S', Material.SAND),
                Map.of('T', exactChoice(createTntItem(CustomTntType.DYNAMITE_A, 1)))
        );
    }

    private void registerC4Recipe() {
        registerRecipe(
                "c4",
                createTntItem(CustomTntType.C4, 1),
                new String[]{"GSG", "TGT", "GSG"},
                Map.of('G', Material.GUNPOWDER, 'S', Material.SAND),
                Map.of('T', exactChoice(createTntItem(CustomTntType.DYNAMITE_B, 1)))
        );
    }

    private void registerStealerRecipe() {
        registerRecipe(
                "stealer",
                createTntItem(CustomTntType.STEALER, 1),
                new String[]{"GSG", "TGT", "GSG"},
                Map.of('G', Material.GUNPOWDER, 'S', Material.SAND),
                Map.of('T', exactChoice(createTntItem(CustomTntType.C4, 1)))
        );
    }

    private void registerReliableStealerRecipe() {
        registerRecipe(
                "reliable_stealer",
                createTntItem(CustomTntType.RELIABLE_STEALER, 1),
                new String[]{"GSG", "TGT", "GSG"},
                Map.of('G', Material.GUNPOWDER, 'S', Material.SAND),
                Map.of('T', exactChoice(createTntItem(CustomTntType.STEALER, 1)))
        );
    }

    private void registerShockwaveRecipe() {
        registerRecipe(
                "shockwave",
                createTntItem(CustomTntType.SHOCKWAVE, 1),
                new String[]{"TPT", "PTP", "TPT"},
                Map.of('P', Material.PRISMARINE_CRYSTALS),
                Map.of('T', vanillaTntChoice())
        );
    }

    private void registerIceWaveRecipe() {
        registerRecipe(
                "ice_wave",
                createTntItem(CustomTntType.ICE_WAVE, 1),
                new String[]{"TIT", "ITI", "TIT"},
                Map.of('I', Material.BLUE_ICE),
                Map.of('T', vanillaTntChoice())
        );
    }

    private void registerB2Recipe() {
        registerRecipe(
                "dynamite_b2",
                createTntItem(CustomTntType.DYNAMITE_B2, 1),
                new String[]{"EAE", "AEA", "EAE"},
                Collections.emptyMap(),
                Map.of(
                        'E', exactChoice(createExplosiveSubstanceItem(1)),
                        'A', exactChoice(createTntItem(CustomTntType.DYNAMITE_A, 1))
                )
        );
    }

    private void registerSiegebreakerRecipe() {
        registerRecipe(
                "siegebreaker",
                createTntItem(CustomTntType.SIEGEBREAKER, 1),
                new String[]{"NON", "OBO", "NON"},
                Map.of('N', Material.NETHERITE_INGOT, 'O', Material.OBSIDIAN),
                Map.of('B', exactChoice(createTntItem(CustomTntType.DYNAMITE_B2, 1)))
        );
    }

    private void registerRecipe(String name,
                                ItemStack result,
                                String[] shape,
                                Map<Character, Material> materialIngredients,
                                Map<Character, RecipeChoice> exactIngredients) {
        // Every character in the shape must get an ingredient from one of the two maps; material
        // entries match any item of that material, while exact entries need an identical item.
        NamespacedKey key = new NamespacedKey(plugin, name);
        // The key is removed again here so each recipe can be added on its own without a duplicate
        // key.
        Bukkit.removeRecipe(key);
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        recipe.shape(shape);
        for (Map.Entry<Character, Material> entry : materialIngredients.entrySet()) {
            recipe.setIngredient(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<Character, RecipeChoice> entry : exactIngredients.entrySet()) {
            recipe.setIngredient(entry.getKey(), entry.getValue());
        }
        Bukkit.addRecipe(recipe);
        // The key is recorded only after addRecipe returns, so a recipe that fails to register is
        // never offered to players.
        registeredRecipeKeys.add(key);
    }

    private void removeRecipe(String key) {
        Bukkit.removeRecipe(new NamespacedKey(plugin, key));
    }

    private RecipeChoice.ExactChoice vanillaTntChoice() {
        // Plain TNT with no meta, so tagged custom TNT does not match a vanilla TNT slot.
        return exactChoice(new ItemStack(Material.TNT));
    }

    private RecipeChoice.ExactChoice exactChoice(ItemStack item) {
        // Cloned so the caller's stack is not changed; the amount is set to 1 so one item fills
        // each slot.
        ItemStack clone = item.clone();
        clone.setAmount(1);
        return new RecipeChoice.ExactChoice(clone);
    }

    // setBlockData exists only on Paper; on other servers the call is skipped.
    private void applyPaperBlockData(TNTPrimed primed, BlockData data) {
        try {
            // The method is looked up on the runtime class with a BlockData parameter; any
            // failure, including an exception thrown by the call itself, is silently ignored.
            Method method = primed.getClass().getMethod("setBlockData", BlockData.class);
            method.invoke(primed, data);
        } catch (Exception ignored) {
        }
    }

}
