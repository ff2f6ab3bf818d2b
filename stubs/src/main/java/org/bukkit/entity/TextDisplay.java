// Stand-in for the Bukkit API: not the real server.
package org.bukkit.entity;

public interface TextDisplay extends Display {
    String getText();

    void setText(String text);

    void setShadowed(boolean shadow);

    void setSeeThrough(boolean seeThrough);

    void setDefaultBackground(boolean defaultBackground);
}
