package me.torvira.serverlevelsaddons.perlevelarea;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels a move whose destination lies inside a stored area while the player's level is outside
 * that area's range.
 */
public class EntryDeny implements Listener{
	
	public EntryDeny(Main plugin){
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		// The files are loaded on each move, as Main.onCommand does, so a new claim and a reload take
		// effect at once.
		File msges = new File("plugins/ServerLevels/Addons/PerLevelArea/Messages.yml");
		YamlConfiguration msgf = YamlConfiguration.loadConfiguration(msges);
		
		File areas = new File("plugins/ServerLevels/Addons/PerLevelArea/Areas.yml");
		YamlConfiguration arf = YamlConfiguration.loadConfiguration(areas);
		
		Player player = e.getPlayer();
		Location to = e.getTo();
		for(String area : arf.getStringList("Areas")){
			// Each entry reads "x1, y1, z1, x2, y2, z2 <-> min-max", as /pla claim stores it; the
			// range splits at a dash that follows a digit, so a negative level keeps its sign.
			String[] entry = area.split(" <-> ");
			String[] cords = entry[0].split(", ");
			String range = entry[1];
			// For example, "-3-5" gives -3 and 5, and "2-2" gives 2 and 2.
			String[] lvls = range.split("(?<=\\d)-");
			if(isBetween(to.getX(), cords[0], cords[3]) && isBetween(to.getY(), cords[1], cords[4]) && isBetween(to.getZ(), cords[2], cords[5])){
				// Both ends of the range are allowed: with 5-10, levels 5 and 10 pass and level 3
				// is refused.
				if(player.getLevel() < Integer.parseInt(lvls[0]) || player.getLevel() > Integer.parseInt(lvls[1])){
					e.setCancelled(true);
					player.sendMessage(msgf.getString("Prefix") + msgf.getString("CannnotEnter").replace("{name}", player.getName()).replace("{plevel}", "" + player.getLevel()).replace("{min-max}", range));
					// One refusing area is enough, and stopping here sends a single message even
					// where areas overlap.
					return;
				}
			}
		}
	}
	
	/** Bounds are included and the two corners may come in either order. */
	private static boolean isBetween(double value, String a, String b){
		int first = Integer.parseInt(a);
		int second = Integer.parseInt(b);
		return value >= Math.min(first, second) && value <= Math.max(first, second);
	}
	
}
