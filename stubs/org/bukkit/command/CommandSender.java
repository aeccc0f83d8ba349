// Stand-in for the server API: not the real server, only what the plug-in calls.
package org.bukkit.command;

import java.util.Collection;

/** Whoever types commands; the console, made with no permission list, holds them all. */
public class CommandSender {

	private final String name;
	private final Collection<String> permissions;

	public CommandSender(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions == null || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}
}
