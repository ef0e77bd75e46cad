// Stand-in for the Bukkit server API: what other code sees of a plug-in.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;

public interface Plugin {
    String getName();

    Logger getLogger();

    ConfigurationSection getConfig();
}
