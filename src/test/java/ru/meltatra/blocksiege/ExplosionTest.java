/*
 * Sets off custom and vanilla explosions near privates and checks their effect on private health,
 * terrain, spawners and water. Each test places private blocks as the Owner player and fires TNT
 * as an operator: fire gives the item by command and places it, and tick advances the fuse. Config
 * changes go through edit, which rewrites a YAML file in the plugin folder and runs /private
 * reload, so later charges read the new values.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.model.PrivateRegion;
import standin.Host;

class ExplosionTest extends PluginTest {
    @BeforeEach
    void players() {
        host.join("Op");
        host.op("Op");
        host.join("Owner");
    }

    private PrivateRegion privateAt(Material material, int x, int y, int z) {
        host.player("Owner").getInventory().setItemInMainHand(new ItemStack(material));
        assertTrue(host.place("Owner", x, y, z));
        return plugin().getPrivateService().findByCenter(new Location(host.world(), x, y, z));
    }

    /**
     * Placing custom TNT leaves air and spawns a primed entity, as the first test shows, so each
     * call starts a fuse.
     */
    private void fire(String player, String type, int x, int y, int z) {
        host.command(player, "/givetnt " + type);
        assertTrue(host.place(player, x, y, z));
    }

    private Material at(int x, int y, int z) {
        return host.block(x, y, z).getType();
    }

    /**
     * Arguments come as path-value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the missing value.
     */
    private void edit(String file, Object... pathsAndValues) throws IOException {
        File path = new File(host.dataFolder("BlockSiege"), file);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(path);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        yaml.save(path);
        // The reload makes the running plugin read the saved file.
        host.command("Op", "/private reload");
    }

    private boolean said(String name, String fragment) {
        return said(name).stream().anyMatch(line -> line.contains(fragment));
    }

    @Test
    void placedC4PrimesDamagesAndAtZeroDestroysAPrivate() throws IOException {
        PrivateRegion region = privateAt(Material.IRON_BLOCK, 20, 64, 20);
        host.command("Op", "/givetnt c4 2");
        // C4 three blocks east of an iron private's centre; placing it leaves air and a primed
        // entity with a 60-tick fuse.
        assertTrue(host.place("Op", 23, 64, 20));
        assertEquals(Material.AIR, at(23, 64, 20));
        TNTPrimed primed = (TNTPrimed) host.entities().stream().filter(TNTPrimed.class::isInstance).findFirst().orElseThrow();
        assertEquals(60, primed.getFuseTicks());
        assertEquals(CustomTntType.C4, plugin().getTntService().getTypeFromPrimed(primed));
        // A second placement right away is refused, with a message about waiting before placing
        // more TNT.
        assertFalse(host.place("Op", 25, 64, 20));
        assertTrue(said("Op", "before placing more TNT"));

        // At 59 ticks the fuse has not ended; the 60th tick sets it off and takes health from 10
        // to 5. Inside the private, 21 63 20 stays stone, while 24 63 20, outside the 18 to 22
        // span of a size-5 private, becomes air.
        host.tick(59);
        assertEquals(10, region.getHealth());
        host.tick();
        assertEquals(5, region.getHealth());
        assertEquals(Material.STONE, at(21, 63, 20));
        assertEquals(Material.AIR, at(24, 63, 20));

        // A second operator fires another C4 at the same spot. Its hit takes health from 5 to 0,
        // which removes the centre block, the region and its text display, tells the owner and
        // writes a log line.
        host.join("Op2");
        host.op("Op2");
        fire("Op2", "c4", 23, 64, 20);
        host.tick(60);
        assertEquals(Material.AIR, at(20, 64, 20));
        assertNull(plugin().getPrivateService().findByLocation(new Location(host.world(), 20, 64, 20)));
        assertTrue(host.entities().stream().noneMatch(TextDisplay.class::isInstance));
        assertTrue(said("Owner", "private at 20 64 20 was destroyed by C4"));
        String log = Files.readString(host.dataFolder("BlockSiege").toPath().resolve("destruction-log.txt"));
        assertTrue(log.contains("Private destroyed") && log.contains("type=IRON") && log.contains("cause=C4"), log);
    }

    @Test
    void terrainBreaksButNotObsidianUnderwaterOrHeavyPrivates() throws IOException {
        // A zero cooldown lets one player place three charges in a row.
        edit("config.yml", "anti-spam.place-cooldown-millis", 0);
        // Obsidian two blocks from the first charge must survive its blast.
        host.setBlock(0, 63, 2, Material.OBSIDIAN);
        fire("Op", "dynamite_a", 0, 64, 0);
        fire("Op", "dynamite_a", 20, 64, 0);
        // Water over the primed charge keeps it from damaging terrain, so 20 63 0 stays stone.
        host.setBlock(20, 64, 0, Material.WATER);
        // A netherite private at 40 64 0 has size 11 and 50 health and spans z -5 to 5. The charge
        // at z 7 lies outside it, so it leaves the health and the stone at z 5 untouched but
        // clears z 7.
        PrivateRegion heavy = privateAt(Material.NETHERITE_BLOCK, 40, 64, 0);
        fire("Op", "dynamite_a", 40, 64, 7);
        host.tick(80);

        assertEquals(Material.AIR, at(0, 63, 0));
        assertEquals(Material.OBSIDIAN, at(0, 63, 2));
        assertEquals(Material.STONE, at(20, 63, 0));
        assertEquals(50, heavy.getHealth());
        assertEquals(Material.STONE, at(40, 63, 5));
        assertEquals(Material.AIR, at(40, 63, 7));

        // A siegebreaker at the same spot does reach the heavy private and takes its health from
        // 50 to 40.
        fire("Op", "siegebreaker", 40, 64, 7);
        host.tick(80);
        assertEquals(40, heavy.getHealth());
    }

    private List<String> drops() {
        // Each dropped item as text such as SPAWNER x1 {ZOMBIE}, with the mob type in braces.
        return host.items().stream().map(item -> Host.describe(item.getItemStack())).toList();
    }

    @Test
    void stealersDropSpawnersByTheirOwnChanceAndTheyPlaceWithTheirMob() throws IOException {
        edit("config.yml", "anti-spam.place-cooldown-millis", 0);
        // The plain stealer always drops the spawner and the reliable one never does; both still
        // break it.
        edit("tnt.yml", "stealer.spawner-drop-chance", 1.0, "reliable-stealer.spawner-drop-chance", 0.0);
        host.setBlock(0, 64, 2, Material.SPAWNER, EntityType.ZOMBIE);
        host.setBlock(30, 64, 2, Material.SPAWNER, EntityType.SKELETON);
        fire("Op", "stealer", 0, 64, 0);
        fire("Op", "reliable_stealer", 30, 64, 0);
        host.tick(80);
        assertEquals(Material.AIR, at(0, 64, 2));
        assertEquals(Material.AIR, at(30, 64, 2));
        assertEquals(List.of("SPAWNER x1 {ZOMBIE}"), drops());

        // With its chance raised to 1.0, the reliable stealer drops its spawner too; the earlier
        // zombie spawner is still on the ground.
        edit("tnt.yml", "reliable-stealer.spawner-drop-chance", 1.0);
        host.setBlock(30, 64, 2, Material.SPAWNER, EntityType.SKELETON);
        fire("Op", "reliable_stealer", 30, 64, 0);
        host.tick(80);
        assertEquals(Material.AIR, at(30, 64, 2));
        assertEquals(List.of("SPAWNER x1 {ZOMBIE}", "SPAWNER x1 {SKELETON}"), drops());

        // Picking up the zombie spawner and placing it elsewhere keeps its mob type.
        host.tp("Op", 0, 64, 2);
        assertEquals(1, host.pickup("Op"));
        assertTrue(host.place("Op", 0, 64, 10));
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) host.block(0, 64, 10).getState()).getSpawnedType());
    }

    @Test
    void iceWaveFreezesTheTopWaterForItsDuration() throws IOException {
        // A width of 3 around the charge covers x and z from -1 to 1, and one second is 20 ticks.
        edit("tnt.yml", "ice-wave.freeze-width", 3, "ice-wave.freeze-duration-seconds", 1);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                host.setBlock(x, 63, z, Material.WATER);
            }
        }
        fire("Op", "ice_wave", 0, 64, 0);
        host.tick(60);
        // Corners of the 3-wide square freeze, 2 63 0 just outside it stays water, and the stone
        // under the top water layer is unchanged.
        assertEquals(Material.ICE, at(1, 63, 1));
        assertEquals(Material.ICE, at(-1, 63, -1));
        assertEquals(Material.WATER, at(2, 63, 0));
        assertEquals(Material.STONE, at(0, 62, 0));
        // A chest placed where the ice was broken is not turned back into water.
        assertTrue(host.breakBlock("Op", -1, 63, -1));
        host.player("Op").getInventory().setItemInMainHand(new ItemStack(Material.CHEST));
        assertTrue(host.place("Op", -1, 63, -1));
        // Once the one-second freeze is over, the untouched ice turns back to water.
        host.tick(20);
        assertEquals(Material.WATER, at(1, 63, 1));
        assertEquals(Material.CHEST, at(-1, 63, -1));
    }

    @Test
    void vanillaAndBlockExplosionsSparePrivatesButTntHurtsThem() {
        PrivateRegion region = privateAt(Material.IRON_BLOCK, 0, 64, 0);
        // Vanilla TNT four blocks from an iron private's centre, lit in the world rather than
        // placed by a player.
        host.setBlock(4, 64, 0, Material.TNT);
        host.ignite(4, 64, 0);
        host.tick(80);
        // Vanilla TNT costs one point of health, 10 to 9. It leaves the centre block and the stone
        // inside the private, and clears the stone at 5 63 0 outside it.
        assertEquals(9, region.getHealth());
        assertEquals(Material.IRON_BLOCK, at(0, 64, 0));
        assertEquals(Material.STONE, at(1, 63, 0));
        assertEquals(Material.AIR, at(5, 63, 0));

        // A block explosion four blocks below the centre clears 0 59 0. It spares 0 62 0, the
        // bottom layer of the private's 62 to 66 span, and costs no health.
        host.explode(0, 60, 0);
        assertEquals(Material.STONE, at(0, 62, 0));
        assertEquals(Material.AIR, at(0, 59, 0));
        assertEquals(9, region.getHealth());
    }
}
