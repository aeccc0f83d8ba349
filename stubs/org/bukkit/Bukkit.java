// Stand-in for the server API: not the real server, only what the plug-in calls.
package org.bukkit;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * This gives the server itself, whereas Bukkit gives a BukkitScheduler.
	 */
	public static Server getScheduler() {
		return server;
	}
}
