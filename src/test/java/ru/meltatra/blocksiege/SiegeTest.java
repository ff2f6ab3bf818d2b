package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;

/** Helpers for the command and menu tests: an iron private at 0 64 0 and message checks. */
abstract class SiegeTest extends PluginTest {
    /** The player joins and places an iron private (size 5, health 10) at 0 64 0, standing in it. */
    protected void ironPrivate(String name) {
        host.join(name);
        host.give(name, Material.IRON_BLOCK, 1);
        assertTrue(host.place(name, 0, 64, 0));
        saw(name, "Iron private created: size 5, health 10");
    }

    /** Runs the commands as the player, in order. */
    protected void run(String name, String... commands) {
        for (String command : commands) {
            host.command(name, command);
        }
    }

    /** Each fragment is in some message the player got since the last check; then they are forgotten. */
    protected void saw(String name, String... fragments) {
        for (String fragment : fragments) {
            assertTrue(said(name).stream().anyMatch(line -> line.contains(fragment)), fragment + " not in " + said(name));
        }
        host.clearMessages(name);
    }
}
