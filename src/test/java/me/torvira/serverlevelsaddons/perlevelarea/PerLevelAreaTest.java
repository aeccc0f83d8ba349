/*
 * Drives the plug-in end to end through the scripted Server. @Before empties the PerLevelArea
 * folder, and run builds a fresh Server (which enables the plug-in), feeds it script lines as if
 * typed, stops it and returns all it printed. Tests then check either the YAML files the plug-in
 * wrote or the captured text, where a player's messages carry a "[name] " tag and each move prints
 * "name is at x y z". Files persist between runs inside one test, so change can edit a file that a
 * later run reads.
 */
package me.torvira.serverlevelsaddons.perlevelarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

/** Starts the plug-in on the stand-in server as the start command does; the files land under target/. */
public class PerLevelAreaTest {

	private static final File FOLDER = new File("plugins/ServerLevels/Addons/PerLevelArea");
	private static final String PREFIX = "§7[§6ServerLevels§7] ";
	private static final String NO_PERMISSION = PREFIX + "§cYou have no permission to do this!";

	@Before
	public void removeFiles() {
		File[] files = FOLDER.listFiles();
		// listFiles gives null while the folder does not exist yet, as before the first run of a
		// fresh checkout.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Starts the server, feeds it the lines, stops it, and gives what it printed. */
	private static String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Players and the console print through System.out, so swapping it captures every message;
		// the finally restores it even when a run throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Server server = new Server();
			for (String line : lines) {
				server.tick(line);
			}
			server.stop();
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private static YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(FOLDER, name));
	}

	/**
	 * Loads the file, edits one top-level key and saves it, so the next run starts with the new
	 * value.
	 */
	private static void change(String name, String key, String value) throws Exception {
		YamlConfiguration config = file(name);
		config.set(key, value);
		config.save(new File(FOLDER, name));
	}

	private static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so each occurrence adds exactly one
		// piece: "ab ab" split on "ab" gives three pieces, count 2. Pattern.quote keeps "[" and
		// "|" literal.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void startWritesDefaultsAndKeepsChangedValues() throws Exception {
		run();
		assertEquals("false", file("Options.yml").getString("SeeCmdsWithNoPerm"));
		assertEquals(PREFIX, file("Messages.yml").getString("Prefix"));
		assertTrue(new File(FOLDER, "Areas.yml").exists());
		change("Messages.yml", "NoPermission", "Not for you.");
		assertTrue(run("join bob 0", "bob /pla").contains("[bob] " + PREFIX + "Not for you."));
	}

	@Test
	public void helpListsHeldCommandsUnlessAllAreShown() throws Exception {
		String[] lines = {"join alice 0 pla.help pla.claim", "alice /pla", "alice /pla help", "alice /pla help 1"};
		String out = run(lines);
		// Each of the three lines prints the help once, so every shown command appears three
		// times; alice lacks pla.reload, so Reload stays hidden until SeeCmdsWithNoPerm is set
		// below.
		assertEquals(3, count(out, "[alice] §3/pla Help [Page]"));
		assertEquals(3, count(out, "[alice] §3/pla Claim"));
		assertEquals(0, count(out, "/pla Reload"));
		change("Options.yml", "SeeCmdsWithNoPerm", "true");
		assertEquals(3, count(run(lines), "[alice] §3/pla Reload"));
		assertTrue(run("join bob 0", "bob /pla help").contains("[bob] " + NO_PERMISSION));
	}

	@Test
	public void reloadNeedsItsPermission() throws Exception {
		String out = run("join admin 0 pla.reload", "admin /pla reload", "join bob 0", "bob /pla reload");
		assertTrue(out.contains("[admin] " + PREFIX + "§aFiles was Succesfully reloaded."));
		assertTrue(out.contains("[bob] " + NO_PERMISSION));
	}

	@Test
	public void claimStoresAreasAndRejectsBadArguments() throws Exception {
		// In order: a valid claim, a valid claim with negative corners, min above max, a
		// non-number, too few arguments, and bob without pla.claim.
		String out = run("join alice 0 pla.claim", "alice /pla claim 0 60 0 10 70 10 1 5", "alice /pla claim -5 1 -5 5 9 5 2 2",
				"alice /pla claim 0 60 0 10 70 10 5 1", "alice /pla claim 0 60 x 10 70 10 1 5", "alice /pla claim 1 2 3",
				"join bob 0", "bob /pla claim 0 60 0 10 70 10 1 5");
		// Only the two valid claims are stored; x2 and z2 are stored one higher than typed (10
		// becomes 11, 5 becomes 6) while y2 stays, and the reply below still quotes the typed
		// corners.
		assertEquals(Arrays.asList("0, 60, 0, 11, 70, 11 <-> 1-5", "-5, 1, -5, 6, 9, 6 <-> 2-2"), file("Areas.yml").getStringList("Areas"));
		assertTrue(out.contains("[alice] " + PREFIX + "§aArea for levels §61-5§a was set to §60, 60, 0, 10, 70, 10§a."));
		assertTrue(out.contains("[alice] " + PREFIX + "§45 §ccannot be bigger than §41§c."));
		assertTrue(out.contains("[alice] " + PREFIX + "§6alice §cPlease make sure that §40, 60, x, 10, 70, 10, 1 and 5§c are valid."));
		assertTrue(out.contains("[alice] " + PREFIX + "§cPlease use §3/pla claim <x1> <y1> <z1> <x2> <y2> <z2> <minLvl> <maxLvl>"));
		assertTrue(out.contains("[bob] " + NO_PERMISSION));
	}

	@Test
	public void consoleGetsTheUsage() throws Exception {
		assertTrue(run("/pla").contains("/pla [help [page] | reload | claim <x1>"));
	}

	@Test
	public void areaKeepsOutPlayersOutsideItsLevels() throws Exception {
		// low is level 3 and high is level 7 against the range 5-10; both start at 0 0 0, and 5 65
		// 5 lies inside the stored box 0..11, 60..70, 0..11, while 20 65 20 lies outside it.
		String out = run("join low 3 pla.claim", "join high 7", "low /pla claim 0 60 0 10 70 10 5 10",
				"move low 5 65 5", "move high 5 65 5", "move low 20 65 20");
		// The move is cancelled, so low stays at 0 0 0; the newline ties the refusal to the
		// position line printed right after it.
		assertTrue(out.contains("[low] " + PREFIX + "§6low§c, You are level §43§c and the strict is §45-10§c!\nlow is at 0 0 0\n"));
		assertTrue(out.contains("high is at 5 65 5"));
		assertTrue(out.contains("low is at 20 65 20"));
	}

	@Test
	public void areaHoldsWithCornersReversedAndBoundsIncluded() throws Exception {
		// The target's y of 60 equals the claim's lower y, so the point counts as inside and level
		// 3 is refused, leaving low at its starting point.
		assertTrue(run("join low 3 pla.claim", "low /pla claim 10 70 10 0 60 0 5 10", "move low 1 60 10").contains("low is at 0 0 0"));
	}
}
