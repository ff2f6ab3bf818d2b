// Stand-in for the Bukkit API: not the real server.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Bukkit throws for a disabled plugin and returns true when the permission check fails;
        // this stub returns false in both cases.
        if (!owningPlugin.isEnabled() || executor == null || !testPermission(sender)) {
            return false;
        }
        boolean success;
        try {
            success = executor.onCommand(sender, this, commandLabel, args);
        } catch (RuntimeException exception) {
            owningPlugin.getLogger().severe("Unhandled exception executing command '" + commandLabel + "': " + exception);
            exception.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
