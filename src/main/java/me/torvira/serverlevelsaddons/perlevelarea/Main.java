/*
 * Bukkit plugin entry point that writes default option and message YAML files on enable and
 * handles the /pla command, which shows help, reloads the files or appends a level-restricted area
 * to Areas.yml. onEnable and every onCommand call read the three files afresh from fixed paths
 * under plugins/ServerLevels/Addons/PerLevelArea, so those files, not fields, are the state the
 * two share. Message text comes from Messages.yml with its Prefix put in front, and placeholders
 * such as {name} or {min} are filled by plain string replacement. Each subcommand checks
 * permission first, then argument count, then integer parsing.
 */
package me.torvira.serverlevelsaddons.perlevelarea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	private EntryDeny ed;

	/**
	 * Set at the end of onEnable and reset to null in onDisable, so getInstance returns null
	 * before the plugin is enabled and after it is disabled.
	 */
	private static Main instance;
	
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		// loadConfiguration yields an empty configuration when the file does not exist yet, so the
		// first start begins from empty files.
		File opt = new File("plugins/ServerLevels/Addons/PerLevelArea/Options.yml");
		YamlConfiguration optf = YamlConfiguration.loadConfiguration(opt);
		
		File msges = new File("plugins/ServerLevels/Addons/PerLevelArea/Messages.yml");
		YamlConfiguration msgf = YamlConfiguration.loadConfiguration(msges);
		
		File areas = new File("plugins/ServerLevels/Addons/PerLevelArea/Areas.yml");
		YamlConfiguration arf = YamlConfiguration.loadConfiguration(areas);
		
		/** Options **/
		String scwp = "SeeCmdsWithNoPerm";
		// A default plus copyDefaults makes the save below write the key only where the file lacks
		// it, keeping any value the server owner already set; the value is the string "false",
		// which onCommand compares as text.
		optf.addDefault(scwp, "false");
		optf.options().copyDefaults(true);
		
		/** Messages **/
		String prefix = "Prefix";
		msgf.addDefault(prefix, "§7[§6ServerLevels§7] ");
		msgf.options().copyDefaults(true);
		
		String noperm = "NoPermission";
		msgf.addDefault(noperm, "§cYou have no permission to do this!");
		msgf.options().copyDefaults(true);
		
		String filesreload = "FilesReload";
		msgf.addDefault(filesreload, "§aFiles was Succesfully reloaded.");
		msgf.options().copyDefaults(true);
		
		String invalidplayer = "InvalidPlayer";
		msgf.addDefault(invalidplayer, "§cPlease Make sure §4{name}§c is online!");
		msgf.options().copyDefaults(true);
		
		String invalidcords = "InvalidCords";
		msgf.addDefault(invalidcords, "§6{name} §cPlease make sure that §4{cords}§c are valid.");
		msgf.options().copyDefaults(true);
		
		String cannotenter = "CannnotEnter";
		msgf.addDefault(cannotenter, "§6{name}§c, You are level §4{plevel}§c and the strict is §4{min-max}§c!");
		msgf.options().copyDefaults(true);
		
		String minbmax = "MinBMax";
		msgf.addDefault(minbmax, "§4{min} §ccannot be bigger than §4{max}§c.");
		msgf.options().copyDefaults(true);
		
		ed = new EntryDeny(this);
		// Each file is saved in its own try block, so failing to write one still lets the others
		// be written; Areas.yml is saved unchanged, which creates it when absent.
		try {
			optf.save(opt);
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			msgf.save(msges);
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			arf.save(areas);
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		instance = this;
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){


			@Override
			public void run() {
				
			}
			
		}, 0L, 0L);
		
	}
	
	public void onDisable(){
		instance = null;
	}
	public static Main getInstance(){
		return instance;
	}	
	/**
	 * Only the command named pla sent by a player is handled and returns true, even when the
	 * subcommand is unknown and nothing is sent; console senders and other command names return
	 * false, so Bukkit treats the command as not handled.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		File opt = new File("plugins/ServerLevels/Addons/PerLevelArea/Options.yml");
		YamlConfiguration optf = YamlConfiguration.loadConfiguration(opt);
		
		File msges = new File("plugins/ServerLevels/Addons/PerLevelArea/Messages.yml");
		YamlConfiguration msgf = YamlConfiguration.loadConfiguration(msges);
		
		File areas = new File("plugins/ServerLevels/Addons/PerLevelArea/Areas.yml");
		YamlConfiguration arf = YamlConfiguration.loadConfiguration(areas);
		
		// player is null for non-player senders, but the check on the next line keeps every use of
		// it inside the player-only branch.
		Player player = sender instanceof Player ? (Player) sender : null;
		if(cmd.getName().equalsIgnoreCase("pla") && sender instanceof Player){
			if(args.length == 0){
				if(player.hasPermission("pla.help")){
					// When SeeCmdsWithNoPerm is "false", the reload and claim lines are shown only
					// to players holding those permissions; any other value lists every command to
					// anyone with pla.help.
					if(optf.getString("SeeCmdsWithNoPerm").contentEquals("false")){
						
						player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
						player.sendMessage("");
						player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
						if(player.hasPermission("pla.reload")){
							player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
						}
						if(player.hasPermission("pla.claim")){
							player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
						}
						
						player.sendMessage("");
						player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
					}
					else{
						player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
						player.sendMessage("");
						player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
						player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
						player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
						player.sendMessage("");
						player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
					}
				}
				else{
					player.sendMessage(msgf.getString("Prefix") + msgf.getString("NoPermission"));
				}
			}
			else{
				// The three subcommand checks are separate ifs rather than an else chain, but
				// args[0] can match at most one of them; an unrecognised word sends nothing.
				if(args[0].equalsIgnoreCase("reload")){
					if(player.hasPermission("pla.reload")){
						// Extra arguments after reload make the command do nothing, with no
						// message.
						if(args.length == 1){
							// Loading into these local configurations does not touch any state
							// kept elsewhere, so the effect of a reload is limited to this call,
							// including the success message below. The message is sent only when
							// every load succeeds.
							try {
								optf.load(opt);
								msgf.load(msges);
								arf.load(areas);
								player.sendMessage(msgf.getString("Prefix") + msgf.getString("FilesReload"));
							} catch (FileNotFoundException e) {

								e.printStackTrace();
							} catch (IOException e) {

								e.printStackTrace();
							} catch (InvalidConfigurationException e) {

								e.printStackTrace();
							}
						}
					}
					else{
						player.sendMessage(msgf.getString("Prefix") + msgf.getString("NoPermission"));
					}
				}
				if(args[0].equalsIgnoreCase("help")){
					if(player.hasPermission("pla.help")){		
						if(args.length == 1){
							if(optf.getString("SeeCmdsWithNoPerm").contentEquals("false")){
								
								player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
								player.sendMessage("");
								player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
								if(player.hasPermission("pla.reload")){
									player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
								}
								if(player.hasPermission("pla.claim")){
									player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
								}
								
								player.sendMessage("");
								player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
							}
							else{
								player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
								player.sendMessage("");
								player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
								player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
								player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
								player.sendMessage("");
								player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
							}
						}
						else{
							// Only page 1 exists; /pla help with any other second argument sends
							// nothing.
							if(args[1].contentEquals("1")){
								if(optf.getString("SeeCmdsWithNoPerm").contentEquals("false")){
									
									player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
									player.sendMessage("");
									player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
									if(player.hasPermission("pla.reload")){
										player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
									}
									if(player.hasPermission("pla.claim")){
										player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
									}
									player.sendMessage("");
									player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
								}
								else{
									player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
									player.sendMessage("");
									player.sendMessage("§3/pla Help [Page] §b-§3 Help!");
									player.sendMessage("§3/pla Reload §b-§3 Reload Files!");
									player.sendMessage("§3/pla Claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl> §b-§3 Claim areas for specific levels.");
									player.sendMessage("");
									player.sendMessage("§7-=-=-=-=-=§8[1/1]§7=-=-=-=-=-");
								}
							}
						}
					}
					else{
						player.sendMessage(msgf.getString("Prefix") + msgf.getString("NoPermission"));
					}
				}
				if(args[0].equalsIgnoreCase("claim")){
					if(player.hasPermission("pla.claim")){
						// Nine arguments are needed: the word claim, six coordinates, then the
						// minimum and maximum level.
						if(args.length == 9){
							// All eight values must parse as int before any is used, so one bad
							// value, or one outside the int range, rejects the whole claim with
							// the InvalidCords message listing every argument.
							if(isInt(args[1]) && isInt(args[2]) && isInt(args[3]) && isInt(args[4]) && isInt(args[5]) && isInt(args[6]) && isInt(args[7]) && isInt(args[8])){
								int x = Integer.parseInt(args[4]);
								int z = Integer.parseInt(args[6]);
								// The second corner's x and z are stored one above the typed
								// values, while y and the first corner are stored as typed; for
								// example /pla claim 0 64 0 10 80 20 5 10 saves "0, 64, 0, 11, 80,
								// 21 <-> 5-10".
								int x2 = x+1;
								int z2 = z+1;
								int minlvl = Integer.parseInt(args[7]);
								int maxlvl = Integer.parseInt(args[8]);
								// Equal levels are accepted, so 5 and 5 restrict an area to a
								// single level.
								if(minlvl > maxlvl){
									player.sendMessage(msgf.getString("Prefix") + msgf.getString("MinBMax").replace("{min}", args[7]).replace("{max}", args[8]));
								}
								else{
									// getStringList returns an empty list when Areas is not set,
									// so the first claim starts a new list; entries are appended
									// with no duplicate check.
									List<String> arealist = arf.getStringList("Areas");
									arealist.add(args[1] + ", " + args[2] + ", " + args[3] + ", " + x2 + ", " + args[5] + ", " + z2 + " <-> " +  args[7] + "-" + args[8]);
									arf.set("Areas", arealist);
									// The confirmation is sent only after a successful save and
									// echoes the coordinates as typed, not the adjusted x and z;
									// on an IOException the player gets no message and the
									// appended entry exists only in this local configuration.
									try {
										arf.save(areas);
										player.sendMessage(msgf.getString("Prefix") + "§aArea for levels §6" + args[7] + "-" + args[8] + "§a was set to §6" + args[1] + ", " + args[2] + ", " + args[3] + ", " + args[4] + ", " + args[5] + ", " + args[6] + "§a.");
									} catch (IOException e) {

										e.printStackTrace();
									}
								}
							}
							else{
								player.sendMessage(msgf.getString("Prefix") + msgf.getString("InvalidCords").replace("{cords}", args[1] + ", " + args[2] + ", " + args[3] + ", " + args[4] + ", " + args[5] + ", " + args[6] + ", " + args[7] + " and " + args[8]).replace("{name}", player.getName()));
							}
						}
						else{
							player.sendMessage(msgf.getString("Prefix") + "§cPlease use §3/pla claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl>");
						}
					}
					else{
						player.sendMessage(msgf.getString("Prefix") + msgf.getString("NoPermission"));
					}
				}
			}
			return true;
		}
		else{
			return false;
		}
	}
	
	public int getRandom(int lower, int upper){
		Random random = new Random();
		// Adding one makes upper inclusive: for lower 3 and upper 5, nextInt(3) yields 0 to 2,
		// giving 3 to 5. upper must not be below lower, because nextInt throws
		// IllegalArgumentException for a bound of zero or less.
		return random.nextInt((upper - lower) + 1) + lower;
	}
	
	/**
	 * Reports whether Integer.parseInt accepts s: "-12" gives true, while "1.5", null and values
	 * beyond the int range such as "3000000000" give false, because each makes parseInt throw
	 * NumberFormatException.
	 */
	public static boolean isInt(String s) {
	    try {
	        Integer.parseInt(s);
	    } catch(NumberFormatException nfe) {
	        return false;
	    }
	    return true;
	}
	
}
