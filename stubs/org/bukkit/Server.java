// Stand-in for the game server: not the real server. It loads the plug-in that plugin.yml names and
// reads standard input, one line a tick: "join <name> <level> [permission ...]",
// "[<name>] /<command> [args ...]", "move <name> <x> <y> <z>" and "stop".
// It is also the plug-in manager and the scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender("CONSOLE", null);
	private final Map<String, Player> players = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Runnable> tasks = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public Server() throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.tick(line);
		}
		server.stop();
	}

	public void tick(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			players.put(words[1], new Player(words[1], Integer.parseInt(words[2]), Arrays.asList(words).subList(3, words.length)));
		} else if (words[0].equals("move")) {
			Player player = players.get(words[1]);
			Location to = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
			callEvent(event);
			if (!event.isCancelled()) {
				player.teleport(to);
			}
			Location at = player.getLocation();
			System.out.println(player.getName() + " is at " + number(at.getX()) + " " + number(at.getY()) + " " + number(at.getZ()));
		} else if (words[0].startsWith("/")) {
			dispatch(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		}
		for (Runnable task : tasks) {
			task.run();
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		Map<String, Object> command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args)) {
			sender.sendMessage((String) command.get("usage"));
		}
	}

	private static String number(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored: listeners go into one list with no owner, whereas Bukkit
	 * keeps registered handlers per plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Hands the event to each registered listener's @EventHandler methods that take its type. */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			// getMethods finds only public handlers; Bukkit also registers non-public ones.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/**
	 * Delay and period are ignored: each task runs once after every tick line, and the returned id
	 * is the list size; Bukkit waits delay ticks, then repeats every period ticks.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		return tasks.size();
	}
}
