package ru.meltatra.blocksiege;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Starts the stand-in host in a temporary folder with the plugin from the class path, as a server
 * would, and stops it after each test.
 */
public abstract class PluginTest {
    @TempDir
    protected Path folder;
    protected Host host;

    @BeforeEach
    void startServer() throws IOException {
        host = start(folder);
    }

    @AfterEach
    void stopServer() {
        host.stop();
    }

    /** The update check is turned off unless a test wrote its own config.yml, so no test reaches the network. */
    protected static Host start(Path folder) throws IOException {
        Path config = folder.resolve("plugins/BlockSiege/config.yml");
        Files.createDirectories(config.getParent());
        if (!Files.exists(config)) {
            Files.writeString(config, "update-check:\n  enabled: false\n");
        }
        return Host.start(folder);
    }

    protected BlockSiegePlugin plugin() {
        return (BlockSiegePlugin) host.plugin("BlockSiege");
    }

    protected List<String> said(String name) {
        return host.messages(name);
    }
}
