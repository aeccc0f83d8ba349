// Stand-in for the server API: not the real server, only what the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final int level;
	private Location location = new Location(0, 0, 0);

	public Player(String name, int level, Collection<String> permissions) {
		super(name, permissions);
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	@Override
	public void sendMessage(String message) {
		// Bukkit adds no name prefix.
		System.out.println("[" + getName() + "] " + message);
	}
}
