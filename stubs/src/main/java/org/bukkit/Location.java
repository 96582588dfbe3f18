// Stand-in for the Bukkit API, not the real one: a place in the world, which the stand-in does not track.
package org.bukkit;

public class Location {
}
