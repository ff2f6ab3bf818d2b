/*
 * Checks startup and message lookup. Enabling writes every default YAML file, and bare /private
 * prints help. Message keys fill placeholders and colours and fall back to the key itself. Keys
 * absent from a file in the data folder are taken from the copy packed in the plugin jar.
 */
package ru.meltatra.blocksiege;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.meltatra.blocksiege.service.MessageService;

class MessagesAndStartTest extends SiegeTest {
    @Test
    void pluginStartsWithItsFilesAndAnswersPrivate() {
        assertTrue(plugin().isEnabled());
        File data = host.dataFolder("BlockSiege");
        for (String name : new String[] {"config.yml", "tnt.yml", "private_types.yml", "permissions.yml",
                "messages_ru.yml", "messages_en.yml", "messages_de.yml"}) {
            assertTrue(new File(data, name).isFile(), name);
        }
        host.join("p");
        host.command("p", "/private");
        assertTrue(said("p").contains("=== BlockSiege: /private ==="));
        assertTrue(said("p").stream().anyMatch(line -> line.startsWith("/private setlang")));
    }

    @Test
    void messagesFillPlaceholdersAndColoursAndFallBackToKey() {
        MessageService messages = plugin().getMessageService();
        // The player placeholder is filled with Bob, and colour codes become section-sign codes.
        assertEquals("§8[§a✔§8] §fPlayer §eBob §fwas added to the private.",
                messages.get("private.add-success", Map.of("player", "Bob")));
        assertEquals("no.such.key", messages.get("no.such.key"));
    }

    @Test
    void keysMissingFromTheDataFolderComeFromTheJar() throws Exception {
        // The host is stopped before the write, so the edited file, which holds only one key, is
        // read on the next start.
        host.stop();
        Files.writeString(host.dataFolder("BlockSiege").toPath().resolve("messages_en.yml"),
                "general:\n  number-required: \"&cDigits please\"\n");
        host = start(folder);
        host.join("p");
        host.op("p");
        // The word lots triggers the number-required reply from the edited file, while the
        // not-inside reply comes from the jar.
        host.command("p", "/givetnt c4 lots");
        host.command("p", "/private info");
        // Exactly two lines, one per command.
        assertEquals(2, said("p").size());
        saw("p", "Digits please", "You are not standing inside a private.");
    }
}
