/*
 * Handles explosions so that private regions lose health instead of losing blocks, and custom TNT
 * types break terrain by their own rules. Block explosions and non-TNT entity explosions only have
 * protected blocks removed from the vanilla list. Primed TNT is first reported to the spam
 * protection service, then routed by its custom type: the ice wave freezes a surface, vanilla TNT
 * damages regions and keeps the game's own block list, and every other type follows a radius-based
 * path. That path collects blocks, damages regions, may steal spawners, and breaks blocks itself.
 * Changed region health is saved at most once per explosion, after every affected region has been
 * processed.
 */
package ru.meltatra.blocksiege.listener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;
import ru.meltatra.blocksiege.service.ConfigService;
import ru.meltatra.blocksiege.service.DestructionLogService;
import ru.meltatra.blocksiege.service.IceWaveService;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PrivateDisplayService;
import ru.meltatra.blocksiege.service.PrivateService;
import ru.meltatra.blocksiege.service.SpawnerItemService;
import ru.meltatra.blocksiege.service.TntService;
import ru.meltatra.blocksiege.service.TntSpamProtectionService;

public class ExplosionListener implements Listener {
    private final PrivateService privateService;
    private final TntService tntService;
    private final PrivateDisplayService privateDisplayService;
    private final ConfigService configService;
    private final SpawnerItemService spawnerItemService;
    private final MessageService messageService;
    private final IceWaveService iceWaveService;
    private final TntSpamProtectionService tntSpamProtectionService;
    private final DestructionLogService destructionLogService;

    public ExplosionListener(
            PrivateService privateService,
            TntService tntService,
            PrivateDisplayService privateDisplayService,
            ConfigService configService,
            SpawnerItemService spawnerItemService,
            MessageService messageService,
            IceWaveService iceWaveService,
            TntSpamProtectionService tntSpamProtectionService,
            DestructionLogService destructionLogService
    ) {
        this.privateService = privateService;
        this.tntService = tntService;
        this.privateDisplayService = privateDisplayService;
        this.configService = configService;
        this.spawnerItemService = spawnerItemService;
        this.messageService = messageService;
        this.iceWaveService = iceWaveService;
        this.tntSpamProtectionService = tntSpamProtectionService;
        this.destructionLogService = destructionLogService;
    }

    /**
     * Runs at HIGHEST so its edits to the block list come after lower-priority handlers, and it
     * skips events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Any entity explosion other than primed TNT, such as a creeper, keeps its vanilla
        // destruction except for blocks at the centre of a private or inside one; regions lose no
        // health from it.
        if (!(event.getEntity() instanceof TNTPrimed primedTnt)) {
            event.blockList().removeIf(this::isPrivateProtectedBlock);
            return;
        }

        // Called before the type lookup, so every primed TNT is reported to the spam protection
        // service whichever branch it takes next.
        tntSpamProtectionService.decrement(primedTnt);

        CustomTntType type = tntService.getTypeFromPrimed(primedTnt);

        if (type == CustomTntType.ICE_WAVE) {
            // The ice wave breaks nothing, because clearing the list cancels all block damage. It
            // also returns before processPrivateDamage, so regions lose no health from it.
            event.blockList().clear();

            iceWaveService.createFrozenSurface(
                    event.getLocation(),
                    configService.getIceWaveFreezeWidth(),
                    configService.getFreezeDurationTicks()
            );

            return;
        }

        if (type == CustomTntType.VANILLA) {
            // Damage is applied before protected blocks are filtered out. Filtering first would
            // drop every block lying inside a region, and the damage pass would then see only the
            // origin's region.
            processPrivateDamage(event.getLocation(), event.blockList(), type);
            event.blockList().removeIf(this::isPrivateProtectedBlock);
            return;
        }

        // The origin is cloned so that the helpers below work on their own copy rather than on the
        // event's Location.
        Location origin = event.getLocation().clone();
        int blockRadius = configService.getBlockBreakRadius(type);
        boolean breakUnderwater = configService.canBreakUnderwater(type);
        boolean destroysTerrain = configService.destroysTerrain(type);

        // This capped sphere feeds both the region damage pass and, later, the manual block
        // breaking.
        Set<Block> blocks = collectBlocks(
                origin,
                blockRadius,
                configService.getMaxBrokenBlocksPerExplosion()
        );

        processPrivateDamage(origin, blocks, type);

        // Stealer types scan a separate sphere whose radius comes from the spawner steal setting,
        // but it uses the same block cap as the break sphere.
        if (type == CustomTntType.STEALER || type == CustomTntType.RELIABLE_STEALER) {
            int spawnerRadius = configService.getSpawnerStealRadius(type);
            double dropChance = configService.getSpawnerDropChance(type);

            Set<Block> spawnerBlocks = collectBlocks(
                    origin,
                    spawnerRadius,
                    configService.getMaxBrokenBlocksPerExplosion()
            );

            StealResult result = stealSpawners(origin, spawnerBlocks, dropChance);
            notifyStealerResult(primedTnt, type, result);
        }

        // With the vanilla list cleared, the game itself breaks nothing. Terrain damage for custom
        // types comes only from breakBlocksManually, and only when the type destroys terrain;
        // stolen spawners are removed separately in stealSpawners.
        event.blockList().clear();

        if (destroysTerrain) {
            breakBlocksManually(origin, blocks, breakUnderwater, type);
        }
    }

    /**
     * Block explosions keep their damage except on protected blocks, and they never reduce region
     * health.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        event.blockList().removeIf(this::isPrivateProtectedBlock);
    }

    /**
     * A block counts as protected if it is a private's centre block or lies inside any private's
     * area; either match is enough.
     */
    private boolean isPrivateProtectedBlock(Block block) {
        if (block == null) {
            return false;
        }

        Location location = block.getLocation();

        return privateService.findByCenter(location) != null
                || privateService.findByLocation(location) != null;
    }

    /**
     * Each region is damaged at most once per blast. The origin's region and every region holding
     * a listed block are gathered into a set first, so a region covering many blast blocks is hit
     * once, provided lookups for the same region return equal objects.
     */
    private void processPrivateDamage(Location origin, Iterable<Block> blocks, CustomTntType type) {
        Set<PrivateRegion> affected = new HashSet<>();

        // The origin is included so that a blast whose list holds no block of the region it went
        // off in still damages that region, for example when the list is empty.
        PrivateRegion originRegion = privateService.findByLocation(origin);
        if (originRegion != null) {
            affected.add(originRegion);
        }

        for (Block block : blocks) {
            PrivateRegion region = privateService.findByLocation(block.getLocation());

            if (region != null) {
                affected.add(region);
            }
        }

        boolean changed = false;

        for (PrivateRegion region : affected) {
            int damage = calculateDamage(type, region);

            // A type configured not to affect this class of private gets 0 and is skipped. The
            // region is left untouched, and it does not count towards the save.
            if (damage <= 0) {
                continue;
            }

            // Health can drop below zero: a region at 3 health hit for 5 ends at -2 and is
            // destroyed by the check below.
            region.setHealth(region.getHealth() - damage);
            changed = true;

            if (region.getHealth() <= 0) {
                String cause = tntService.getPlainName(type);
                notifyOwnerDestroyed(region, cause);
                destructionLogService.logDestroyed(region, cause);

                // The centre block is set to air only when its world is loaded; the region record
                // and its display are removed either way.
                World world = Bukkit.getWorld(region.getWorldName());

                if (world != null) {
                    world.getBlockAt(region.getCenterX(), region.getCenterY(), region.getCenterZ())
                            .setType(Material.AIR, true);
                }

                privateService.removePrivate(region);
                privateDisplayService.remove(region);
            } else {
                // A surviving region has its display refreshed so that it shows the reduced
                // health.
                privateDisplayService.spawnOrUpdate(region);
            }
        }

        // One save after the loop means at most one write per explosion, and none when no region
        // took damage.
        if (changed) {
            privateService.save();
        }
    }

    /**
     * The region's type puts it in the basic or the heavy class. Each class has its own on/off
     * switch and its own damage value per TNT type in the configuration.
     */
    private int calculateDamage(CustomTntType type, PrivateRegion region) {
        PrivateType privateType = region.getType();

        if (privateType.isBasic()) {
            if (!configService.affectsBasicPrivates(type)) {
                return 0;
            }

            return configService.getBasicDamage(type);
        }

        if (!configService.affectsHeavyPrivates(type)) {
            return 0;
        }

        return configService.getHeavyDamage(type);
    }

    private void notifyOwnerDestroyed(PrivateRegion region, String cause) {
        // Owners who are not online receive nothing, while the caller still logs the destruction.
        Player owner = Bukkit.getPlayer(region.getOwner());

        if (owner == null || !owner.isOnline()) {
            return;
        }

        owner.sendMessage(messageService.get(
                "private.destroyed",
                Map.of(
                        "type", region.getType().name(),
                        "x", String.valueOf(region.getCenterX()),
                        "y", String.valueOf(region.getCenterY()),
                        "z", String.valueOf(region.getCenterZ()),
                        "cause", cause
                )
        ));
    }

    /**
     * Returns up to limit blocks of the sphere, nearest first, comparing squared distances so no
     * square roots are needed. A limit of 0 or less means no cap, and a missing world or a radius
     * of 0 or less gives an empty set. For radius 2 the 5x5x5 cube has 125 positions; the 33 with
     * x*x+y*y+z*z <= 4 are kept, and with limit 10 only the 10 nearest survive.
     */
    private Set<Block> collectBlocks(Location origin, int radius, int limit) {
        World world = origin.getWorld();
        Set<Block> result = new HashSet<>();

        if (world == null || radius <= 0) {
            return result;
        }

        List<BlockDistance> all = new ArrayList<>();

        int centerX = origin.getBlockX();
        int centerY = origin.getBlockY();
        int centerZ = origin.getBlockZ();
        int radiusSquared = radius * radius;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    int distance = x * x + y * y + z * z;

                    if (distance > radiusSquared) {
                        continue;
                    }

                    Block block = world.getBlockAt(centerX + x, centerY + y, centerZ + z);
                    all.add(new BlockDistance(block, distance));
                }
            }
        }

        // List.sort is stable, so blocks at equal distance keep their x, y, z loop order, and the
        // cap cuts the same blocks every time.
        all.sort(Comparator.comparingInt(blockDistance -> blockDistance.distance));

        int max = limit > 0 ? Math.min(limit, all.size()) : all.size();

        for (int i = 0; i < max; i++) {
            result.add(all.get(i).block);
        }

        return result;
    }

    /**
     * Every spawner in the sphere is set to air, and dropChance only decides whether its item
     * drops. Math.random() returns values below 1, so a chance of 1.0 or more always drops, and a
     * chance of 0.25 drops about one spawner in four.
     */
    private StealResult stealSpawners(Location origin, Set<Block> blocks, double dropChance) {
        World world = origin.getWorld();

        if (world == null) {
            return new StealResult();
        }

        StealResult result = new StealResult();

        for (Block block : blocks) {
            if (block.getType() != Material.SPAWNER) {
                continue;
            }

            // Only spawner blocks reach getState. A spawner whose state is not a CreatureSpawner
            // is neither counted nor removed.
            BlockState state = block.getState();

            if (!(state instanceof CreatureSpawner spawner)) {
                continue;
            }

            result.found++;

            // A spawner with no mob type set is reported as UNKNOWN.
            String mobName = spawner.getSpawnedType() != null
                    ? spawner.getSpawnedType().name()
                    : "UNKNOWN";

            if (Math.random() <= dropChance) {
                world.dropItemNaturally(
                        block.getLocation(),
                        spawnerItemService.createSpawnerItem(spawner)
                );

                result.stolen++;
                result.mobNames.add(mobName);
            }

            block.setType(Material.AIR, true);
        }

        return result;
    }

    /**
     * Reports go only to a player recorded as the TNT's source; TNT without a player source
     * produces no message. There are three outcomes: nothing found, spawners found but none
     * dropped, or a stolen count followed by the mob list.
     */
    private void notifyStealerResult(TNTPrimed primedTnt, CustomTntType type, StealResult result) {
        Entity source = primedTnt.getSource();

        if (!(source instanceof Player player)) {
            return;
        }

        String name = tntService.getPlainName(type);

        if (result.found <= 0) {
            player.sendMessage(
                    "§8[§d"
                            + name
                            + "§8] §7В радиусе взрыва спавнеров не найдено."
            );
            return;
        }

        if (result.stolen <= 0) {
            player.sendMessage(
                    "§8[§d"
                            + name
                            + "§8] §cСпавнеры были найдены, но кража не сработала."
            );
            return;
        }

        // Names are joined with a colour-coded comma, one entry per dropped spawner, so two zombie
        // spawners list ZOMBIE twice.
        String mobs = String.join("§7, §b", result.mobNames);

        player.sendMessage(
                "§8[§d"
                        + name
                        + "§8] §aУкрадено спавнеров: §f"
                        + result.stolen
        );

        player.sendMessage(
                "§8[§d"
                        + name
                        + "§8] §7Мобы: §b"
                        + mobs
        );
    }

    /**
     * Breaks the collected blocks itself, since the vanilla list was cleared. If the blast went
     * off in liquid and the type may not break underwater, nothing breaks at all. Otherwise air,
     * liquids, spawners, unbreakable blocks, materials the type may not break and blocks inside a
     * private are skipped, and everything else becomes air with physics applied.
     */
    private void breakBlocksManually(
            Location origin,
            Set<Block> blocks,
            boolean breakUnderwater,
            CustomTntType type
    ) {
        World world = origin.getWorld();

        if (world == null) {
            return;
        }

        boolean explosionInLiquid = origin.getBlock().isLiquid();

        if (explosionInLiquid && !breakUnderwater) {
            return;
        }

        for (Block block : blocks) {
            Material material = block.getType();

            if (material.isAir() || block.isLiquid()) {
                continue;
            }

            if (material == Material.SPAWNER || isUnbreakable(material)) {
                continue;
            }

            if (!canBreakMaterial(type, material)) {
                continue;
            }

            // Blocks inside a private are always kept; those regions take health damage instead.
            if (privateService.findByLocation(block.getLocation()) != null) {
                continue;
            }

            block.setType(Material.AIR, true);
        }
    }

    /**
     * Obsidian stops only the three dynamite types and the ice wave. Every other type may break
     * any material that passed the earlier checks.
     */
    private boolean canBreakMaterial(CustomTntType type, Material material) {
        if (
                type == CustomTntType.DYNAMITE_A
                        || type == CustomTntType.DYNAMITE_B
                        || type == CustomTntType.DYNAMITE_B2
                        || type == CustomTntType.ICE_WAVE
        ) {
            return material != Material.OBSIDIAN;
        }

        return true;
    }

    /**
     * Lists world-structure blocks, admin-only blocks and technical blocks that no explosion type
     * may remove.
     */
    private boolean isUnbreakable(Material material) {
        return material == Material.BEDROCK
                || material == Material.BARRIER
                || material == Material.END_PORTAL_FRAME
                || material == Material.END_PORTAL
                || material == Material.NETHER_PORTAL
                || material == Material.COMMAND_BLOCK
                || material == Material.CHAIN_COMMAND_BLOCK
                || material == Material.REPEATING_COMMAND_BLOCK
                || material == Material.STRUCTURE_BLOCK
                || material == Material.JIGSAW
                || material == Material.LIGHT;
    }

    /**
     * Pairs a block with its squared distance from the blast centre, so that collectBlocks can
     * sort by distance and cut at the cap.
     */
    private static final class BlockDistance {
        private final Block block;
        private final int distance;

        private BlockDistance(Block block, int distance) {
            this.block = block;
            this.distance = distance;
        }
    }

    /**
     * Filled in by stealSpawners: found counts spawner blocks in range, stolen counts those that
     * dropped an item, and mobNames holds one name per dropped spawner.
     */
    private static final class StealResult {
        private int found;
        private int stolen;
        private final List<String> mobNames = new ArrayList<>();
    }
}
