/*
 * Unit checks on the model types without a running host: custom TNT lookup by typed name or by
 * exact ID, private type lookup by block material, and the cube a private region covers around its
 * centre.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.model.PrivateRegion;
import ru.meltatra.blocksiege.model.PrivateType;

class ModelRulesTest {
    /**
     * A proxy World that answers getName with world and any other call with null.
     */
    private static final World WORLD = (World) Proxy.newProxyInstance(World.class.getClassLoader(),
            new Class<?>[] {World.class}, (proxy, method, args) -> method.getName().equals("getName") ? "world" : null);

    @Test
    void tntTypesAreFoundByIdOrTypedName() {
        assertEquals(CustomTntType.C4, CustomTntType.fromInput("c4"));
        assertEquals(CustomTntType.DYNAMITE_B2, CustomTntType.fromInput("Dynamite_B2"));
        assertEquals(CustomTntType.ICE_WAVE, CustomTntType.fromInput("ICE-WAVE"));
        assertNull(CustomTntType.fromInput("nuke"));
        assertEquals(CustomTntType.RELIABLE_STEALER, CustomTntType.fromId("reliable-stealer"));
        assertNull(CustomTntType.fromId("RELIABLE_STEALER"));
        assertNull(CustomTntType.fromId("Ice-wave"));
    }

    @Test
    void privateTypeComesFromItsBlockButNeverUnique() {
        assertEquals(PrivateType.IRON, PrivateType.fromMaterial(Material.IRON_BLOCK));
        assertEquals(PrivateType.NETHERITE, PrivateType.fromMaterial(Material.NETHERITE_BLOCK));
        // No material tried returns UNIQUE; ancient debris and stone both give null.
        assertNull(PrivateType.fromMaterial(Material.ANCIENT_DEBRIS));
        assertNull(PrivateType.fromMaterial(Material.STONE));
    }

    @Test
    void regionContainsItsCubeInItsWorldOnly() {
        // Centre 10 10 10 with size 5 covers blocks 8 to 12 on each axis, so 12.9 is inside and 7,
        // 13 and 7.9 are outside.
        PrivateRegion odd = region("world", 5);
        assertTrue(odd.contains(at(8, 8, 12)));
        assertTrue(odd.contains(at(12.9, 12, 8)));
        assertFalse(odd.contains(at(7, 10, 10)));
        assertFalse(odd.contains(at(10, 13, 10)));
        assertFalse(odd.contains(at(10, 10, 7.9)));
        // Size 4 covers 9 to 12, with the extra block on the positive side, so 9 is in and 8 and
        // 13 are out.
        PrivateRegion even = region("world", 4);
        assertTrue(even.contains(at(9, 12, 9)));
        assertFalse(even.contains(at(8, 10, 10)));
        assertFalse(even.contains(at(10, 13, 10)));
        // The same cube under another world name contains nothing.
        assertFalse(region("world_nether", 5).contains(at(10, 10, 10)));
    }

    private static PrivateRegion region(String world, int size) {
        // A random ID, the given world name, centre 10 10 10, IRON type and the given size.
        return new PrivateRegion(UUID.randomUUID(), world, 10, 10, 10, PrivateType.IRON, size, 10, 10);
    }

    private static Location at(double x, double y, double z) {
        return new Location(WORLD, x, y, z);
    }
}
