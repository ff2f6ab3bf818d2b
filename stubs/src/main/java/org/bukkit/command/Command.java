// Stand-in for the Bukkit API: not the real server.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usage;
    private String permission;
    private String permissionMessage;

    protected Command(String name, String usage) {
        this.name = name;
        // A null usage becomes empty here, whereas Bukkit uses a slash and the command name.
        this.usage = usage == null ? "" : usage;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    /** Any of the ';'-separated nodes is enough; else the permission message is sent. */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        for (String node : permission.split(";")) {
            if (target.hasPermission(node)) {
                return true;
            }
        }
        // The default message carries no red colour code here, unlike Bukkit's.
        String message = permissionMessage == null
                ? "I'm sorry, but you do not have permission to perform this command."
                : permissionMessage.replace("<permission>", permission);
        if (!message.isEmpty()) {
            target.sendMessage(message);
        }
        return false;
    }
}
