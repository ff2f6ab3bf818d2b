/*
 * Tests the update check against a local HTTP server that ModrinthStandIn serves from a written
 * versions file. start writes that file, plus a config.yml whose api-url points at the server's
 * port, before the plugin starts. await then polls, because the result arrives some time after
 * start. One test expects an operator who joins to hear of 9.9.9 while a plain player does not;
 * the other expects a logged HTTP 404, no update flagged and no notice. The host and the HTTP
 * server are both stopped after each test.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.Host;
import standin.ModrinthStandIn;

class UpdateCheckTest {
    @TempDir
    Path folder;
    private HttpServer modrinth;
    private Host host;

    @AfterEach
    void stop() {
        host.stop();
        modrinth.stop(0);
    }

    // The config.yml is written before the start, as the check runs once at enable time.
    private BlockSiegePlugin start(String versions) throws IOException {
        Path file = Files.writeString(folder.resolve("versions.txt"), versions);
        modrinth = ModrinthStandIn.start(0, file);
        Path config = Files.createDirectories(folder.resolve("plugins/BlockSiege")).resolve("config.yml");
        // The port is read back from the running server so that the URL matches it.
        Files.writeString(config, "update-check:\n  enabled: true\n  api-url: http://127.0.0.1:"
                + modrinth.getAddress().getPort() + "/v2\n");
        host = PluginTest.start(folder);
        return (BlockSiegePlugin) host.plugin("BlockSiege");
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), then asserts once more so that a
     * timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean told(String name) {
        return host.messages(name).stream().anyMatch(line -> line.contains("9.9.9"));
    }

    @Test
    void operatorsWhoJoinAreToldOfANewerVersion() throws Exception {
        BlockSiegePlugin plugin = start("blocksiege 1.0.0\nblocksiege 9.9.9\n");
        await(() -> plugin.getUpdateChecker().isUpdateAvailable());
        host.join("Admin");
        host.op("Admin");
        host.quit("Admin");
        // The join that counts is this second one, made while Admin is already an operator.
        host.join("Admin");
        assertTrue(host.messages("Admin").stream().anyMatch(line -> line.contains("version is available: 9.9.9 (running 1.0.0)")));
        host.join("Guest");
        // Guest is not an operator, so no message may name 9.9.9.
        assertFalse(told("Guest"));
    }

    @Test
    void aFailedCheckIsOnlyLogged() throws Exception {
        BlockSiegePlugin plugin = start("other 9.9.9\n");
        await(() -> host.log().stream().anyMatch(line -> line.contains("Update check failed: HTTP 404")));
        assertFalse(plugin.getUpdateChecker().isUpdateAvailable());
        host.join("Admin");
        host.op("Admin");
        host.quit("Admin");
        host.join("Admin");
        assertFalse(told("Admin"));
    }
}
