package ru.meltatra.blocksiege.service;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.meltatra.blocksiege.BlockSiegePlugin;

/**
 * Asks the Modrinth API once at enable time for the newest published version. The answer is kept
 * for UpdateNotifyListener; it is written by the async task, hence volatile.
 */
public class UpdateChecker {
    // The API lists versions newest first, so the first version_number is the latest one.
    private static final Pattern VERSION_NUMBER = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private final BlockSiegePlugin plugin;
    private final ConfigService configService;
    private volatile String latestVersion;

    public UpdateChecker(BlockSiegePlugin plugin, ConfigService configService) {
        this.plugin = plugin;
        this.configService = configService;
    }

    public void check() {
        if (!configService.isUpdateCheckEnabled()) {
            return;
        }

        String url = configService.getUpdateApiUrl() + "/project/" + configService.getModrinthSlug() + "/version";
        String current = plugin.getDescription().getVersion();
        // Off the main thread, so a slow or unreachable API never holds up the server.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
                HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                Matcher matcher = VERSION_NUMBER.matcher(response.body());
                if (response.statusCode() != 200 || !matcher.find()) {
                    plugin.getLogger().warning("Update check failed: HTTP " + response.statusCode() + " from " + url);
                    return;
                }

                String latest = matcher.group(1);
                if (!latest.equals(current)) {
                    this.latestVersion = latest;
                    plugin.getLogger().warning("A new version is available: " + latest + " (running " + current + ")");
                }
            } catch (Exception exception) {
                // A failed check only costs the notice; the plugin works the same without it.
                plugin.getLogger().warning("Update check failed: " + exception);
            }
        });
    }

    public boolean isUpdateAvailable() {
        return latestVersion != null;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
