// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK
}
