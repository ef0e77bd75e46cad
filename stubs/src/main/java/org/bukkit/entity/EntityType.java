// Stand-in for the Bukkit server API: the entity types the project names, and a few more.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND,
    MINECART,
    ZOMBIE,
    TNT,
    PLAYER
}
