// Stand-in for the Bukkit API: not the real server.
package org.bukkit;

import java.util.regex.Pattern;

/** Only the helpers for colour codes: the plugin names no colour constant. */
public enum ChatColor {
    ;

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern CODES = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    public static String stripColor(String input) {
        return input == null ? null : CODES.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
