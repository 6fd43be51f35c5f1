/*
 * Runs the whole plug-in through a Server: before each test it loads the plug-in with a temporary
 * data folder and joins alice, then tests dispatch commands, fire death and move events and
 * advance the scheduler tick by tick. Results are read from the colour-stripped lines each player
 * name received, so list indices count every earlier message in the same test. Tests that restart
 * call server.shutdown() and then start() again, which reloads config.yml and state.yml from the
 * same folder.
 */
package games.dmg.triggerspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TriggerSpawnPluginTest {
	/**
	 * Progression lines with no kills, in the order Warden, Dragon, Wither.
	 */
	private static final List<String> NO_BOSSES = List.of("✘ killed Warden", "✘ killed Dragon", "✘ killed Wither");

	@TempDir
	File folder;
	private Server server;
	private Player alice;

	@BeforeEach
	void start() throws Exception {
		server = new Server(line -> { });
		server.loadPlugin(getClass().getClassLoader(), folder);
		alice = server.join("alice");
	}

	@Test
	void enablingWritesConfigAndRegistersAndDisablingSaves() throws Exception {
		var data = new File(folder, "TriggerSpawn");
		// The config written on enable must equal the bundled config.yml byte for byte.
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()),
			Files.readString(new File(data, "config.yml").toPath()));
		assertEquals(List.of("ban", "bans"), server.tabComplete(alice, "spawnadmin b"));
		kill(alice, EntityType.WARDEN);
		assertEquals("Spawn progression:", said(alice).get(1));
		run(alice, "spawn");
		var received = said(alice).size();
		// Deleting state.yml first shows that disabling writes it again; the 100 ticks after
		// shutdown bring no countdown titles, so the pending /spawn countdown ended with the
		// plug-in.
		Files.delete(new File(data, "state.yml").toPath());
		server.shutdown();
		ticks(100);
		assertEquals(received, said(alice).size());
		assertTrue(new File(data, "state.yml").exists());
		run(alice, "spawn");
		assertEquals("Unknown command. Type \"/help\" for help.", last(alice));
	}

	@Test
	void bossKillsUnlockAndLowerTheCooldown() {
		kill(alice, EntityType.WARDEN);
		assertEquals(List.of("title: /spawn unlocked! | Available now — cooldown 8h", "Spawn progression:",
			"✔ killed Warden", "✘ killed Dragon", "✘ killed Wither"), said(alice));
		// A second Warden, a Zombie and a Wither with a null killer all add nothing, leaving the
		// five lines of the first unlock.
		kill(alice, EntityType.WARDEN);
		kill(alice, EntityType.ZOMBIE);
		server.getPluginManager().callEvent(new EntityDeathEvent(new LivingEntity(EntityType.WITHER, null)));
		assertEquals(5, said(alice).size());
		kill(alice, EntityType.WITHER);
		// The Wither makes two bosses, dropping the tier from 8h to 4h.
		assertEquals("title: /spawn cooldown improved! | Available now — cooldown 4h", said(alice).get(5));
		assertEquals("✔ killed Wither", last(alice));
		var bob = server.join("bob");
		run(alice, "spawnadmin ban bob");
		kill(bob, EntityType.WARDEN);
		assertEquals(List.of(), said(bob));
	}

	@Test
	void spawnIsRefusedWithoutAccessToBannedPlayersConsoleAndArguments() {
		run(alice, "spawn");
		assertEquals("Defeat a Warden, Ender Dragon, or Wither to unlock /spawn.", said(alice).get(0));
		assertEquals(NO_BOSSES, said(alice).subList(1, 4));
		run(alice, "spawn now");
		assertEquals("Usage: /spawn", last(alice));
		run(server.getConsoleSender(), "spawn");
		assertEquals("/spawn can only be used by a player.", last(server.getConsoleSender()));
		run(alice, "spawnadmin ban alice");
		run(alice, "spawn");
		assertEquals("You are banned from using or unlocking /spawn.", last(alice));
	}

	@Test
	void spawnCountsDownTeleportsOntoSafeGroundAndStartsTheCooldown() {
		kill(alice, EntityType.WARDEN);
		run(alice, "spawnadmin distance 5");
		// Lava under the center makes that spot unsafe, so the finder must pick another within
		// radius 5.
		alice.getWorld().getBlockAt(0, World.GROUND_Y - 1, 0).setType(Material.LAVA);
		var start = alice.getLocation();
		run(alice, "spawn");
		// Titles arrive on ticks 1, 21 and 41 and the teleport on tick 61, so after 60 ticks the
		// player is still at the start.
		ticks(60);
		assertEquals(start, alice.getLocation());
		assertEquals(List.of("title: Teleporting to spawn | 3", "title: Teleporting to spawn | 2",
			"title: Teleporting to spawn | 1"), said(alice).subList(6, 9));
		ticks(1);
		var end = alice.getLocation();
		assertEquals(World.GROUND_Y, end.getY());
		// The slack of sqrt(0.5), half a block's diagonal, covers the gap between a block's centre
		// and its corners.
		assertTrue(Math.hypot(end.getX() - 0.5D, end.getZ() - 0.5D) <= 5D + Math.sqrt(0.5D), end.toString());
		assertTrue(end.getBlockX() != 0 || end.getBlockZ() != 0);
		// The reminder names the bosses still missing and the next tier, 4h.
		assertEquals(List.of("title: Welcome to spawn | ", "Progression reminder: defeat Dragon, Wither to "
			+ "permanently reduce your boss cooldown; the next tier is 4h."), said(alice).subList(9, 11));
		run(alice, "spawn");
		// The 8h cooldown has just started; only the prefix is compared, so the last digits of the
		// seconds are left open.
		assertTrue(last(alice).startsWith("You cannot use /spawn yet. Cooldown remaining: 7h 59m 5"), last(alice));
	}

	@Test
	void countdownIsCancelledByMovingToAnotherBlockOrQuitting() {
		run(alice, "spawnadmin grant alice 1m");
		run(alice, "spawn");
		// Going from x 0.5 to 0.9 stays in block 0, so this move does not cancel.
		alice.move(new Location(alice.getWorld(), 0.9D, World.GROUND_Y, 0.1D));
		ticks(21);
		// Moving into block x 1 cancels after the title for 2 was sent.
		alice.move(new Location(alice.getWorld(), 1.5D, World.GROUND_Y, 0.5D));
		assertEquals(List.of("title: Teleporting to spawn | 2", "title: Teleport cancelled | ",
			"Spawn teleport cancelled: you moved."), said(alice).subList(2, 5));
		run(alice, "spawn");
		// Quitting during the countdown cancels it quietly: no teleport and no new message in the
		// next 100 ticks.
		server.quit(alice);
		ticks(100);
		assertEquals(1.5D, alice.getLocation().getX());
		assertEquals("Spawn teleport cancelled: you moved.", last(alice));
		// The rejoined player has the same name and so the same message history; a new countdown
		// starts, since the quit left no cooldown behind.
		alice = server.join("alice");
		run(alice, "spawn");
		ticks(1);
		assertEquals("title: Teleporting to spawn | 3", last(alice));
	}

	@Test
	void adminSetsTheCenterAndDistanceAndShowsThem() {
		run(alice, "spawnadmin info");
		// With no center set, the world's own spawn, 0.5, 64, 0.5, is shown with radius 0.
		assertEquals("Spawn area for world: native center at 0.5, 64.0, 0.5; radius 0 blocks.", last(alice));
		alice.move(new Location(alice.getWorld(), 10.5D, 70D, -3.5D));
		run(alice, "spawnadmin set");
		assertEquals("Spawn center set for world.", last(alice));
		for (var invalid : new String[] {"-1", "far"}) {
			run(alice, "spawnadmin distance " + invalid);
			assertEquals("Distance must be a non-negative whole number of blocks.", last(alice));
		}
		run(alice, "spawnadmin distance 12");
		assertEquals("Maximum spawn distance set to 12 blocks for world.", last(alice));
		run(alice, "spawnadmin info");
		assertEquals("Spawn area for world: custom center at 10.5, 70.0, -3.5; radius 12 blocks.", last(alice));
		run(server.getConsoleSender(), "spawnadmin info");
		assertEquals("This spawn-area command must be run by a player.", last(server.getConsoleSender()));
	}

	@Test
	void grantAndRemoveAccess() {
		run(alice, "spawnadmin grant bob 1h30m");
		assertEquals("No online or previously known player matches 'bob'.", last(alice));
		var bob = server.join("bob");
		// Joining once and quitting makes bob a known offline player.
		server.quit(bob);
		run(alice, "spawnadmin grant bob soon");
		assertEquals("Duration must be positive and use s, m, h, or d.", last(alice));
		// Names match regardless of case, and the reply uses the stored name.
		run(alice, "spawnadmin grant BOB 1h30m");
		assertEquals("Granted /spawn to bob with a 1h 30m cooldown.", last(alice));
		run(alice, "spawnadmin ban " + bob.getUniqueId());
		run(alice, "spawnadmin grant bob 1h");
		assertEquals("bob is banned from /spawn and cannot receive a grant.", last(alice));
		run(alice, "spawnadmin unban bob");
		run(alice, "spawnadmin grant bob 1h");
		// Removal resets progress as well as the grant, so bob later sees the no-bosses list.
		run(alice, "spawnadmin remove bob");
		assertEquals("Removed and reset /spawn access for bob.", last(alice));
		bob = server.join("bob");
		run(bob, "spawn");
		assertEquals(NO_BOSSES, said(bob).subList(1, 4));
	}

	@Test
	void accessAndBanListsArePaged() {
		for (var index = 10; index <= 20; index++) {
			server.join("p" + index);
			run(alice, "spawnadmin grant p" + index + " 1h");
		}
		run(alice, "spawnadmin access");
		assertEquals("Players with /spawn access — page 1/2:", said(alice).get(11));
		assertEquals("p10 — grant, 1h, ready", said(alice).get(12));
		run(alice, "spawnadmin access 2");
		assertEquals(List.of("Players with /spawn access — page 2/2:", "p20 — grant, 1h, ready"), said(alice).subList(22, 24));
		run(alice, "spawnadmin access 3");
		assertEquals("Page must be between 1 and 2.", last(alice));
		run(alice, "spawnadmin bans");
		assertEquals("No players are banned from /spawn.", last(alice));
		run(alice, "spawnadmin ban p10");
		assertEquals("Banned p10 from /spawn and reset their progress.", last(alice));
		run(alice, "spawnadmin bans 1");
		assertEquals("p10 (" + server.getPlayerExact("p10").getUniqueId() + ")", last(alice));
		run(alice, "spawnadmin bans 0");
		assertEquals("Page must be a positive whole number.", last(alice));
		run(alice, "spawnadmin unban p10");
		assertEquals("Unbanned p10; they begin with no /spawn progress.", last(alice));
		// With nobody banned the page count is still 1.
		run(alice, "spawnadmin bans 2");
		assertEquals("Page must be between 1 and 1.", last(alice));
	}

	@Test
	void tabCompletesTheFirstArgumentOnly() {
		assertEquals(List.of("set", "distance", "info", "grant", "remove", "access", "ban", "unban", "bans"),
			server.tabComplete(alice, "spawnadmin "));
		assertEquals(List.of(), server.tabComplete(alice, "spawnadmin grant "));
	}

	@Test
	void stateAndSettingsSurviveARestart() throws Exception {
		kill(alice, EntityType.WARDEN);
		run(alice, "spawnadmin distance 7");
		server.shutdown();
		var config = new File(folder, "TriggerSpawn/config.yml").toPath();
		// 28800 seconds is the 8h one-boss default; rewriting it to 60 shows the reloaded config
		// applies to kept progress.
		Files.writeString(config, Files.readString(config).replace("28800", "60"));
		// start() builds a new server and joins alice again; her UUID comes from her name, so her
		// saved state matches.
		start();
		run(alice, "spawnadmin access");
		assertEquals("alice — 1 boss, 1m, ready", last(alice));
		run(alice, "spawnadmin info");
		assertTrue(last(alice).endsWith("radius 7 blocks."));
	}

	@Test
	void unreadableConfigOrStateStopsTheEnable() throws Exception {
		var state = new File(folder, "TriggerSpawn/state.yml").toPath();
		// Shut down first, since disabling writes state.yml and would overwrite the broken
		// content.
		server.shutdown();
		Files.writeString(state, "players: [unclosed");
		// Each broken config is paired with the broken state, and either way the enable must fail
		// and leave no /spawn command.
		for (var broken : new String[] {"cooldowns:\n  one-kill-seconds: soon\n", "cooldowns: {}\n"}) {
			Files.writeString(new File(folder, "TriggerSpawn/config.yml").toPath(), broken);
			start();
			run(alice, "spawn");
			assertEquals("Unknown command. Type \"/help\" for help.", last(alice));
			server.shutdown();
		}
		// The failed enables and later shutdowns did not save over the unreadable state.
		assertEquals("players: [unclosed", Files.readString(state));
	}

	private void run(CommandSender sender, String line) {
		server.dispatchCommand(sender, line);
	}

	private void kill(Player killer, EntityType type) {
		server.getPluginManager().callEvent(new EntityDeathEvent(new LivingEntity(type, killer)));
	}

	private void ticks(int count) {
		for (var tick = 0; tick < count; tick++) {
			server.getScheduler().tick();
		}
	}

	/**
	 * Every line the named sender received, colours stripped; keyed by name, so it spans a quit
	 * and rejoin.
	 */
	private List<String> said(CommandSender sender) {
		return server.received(sender.getName()).stream().map(ChatColor::stripColor).toList();
	}

	private String last(CommandSender sender) {
		var lines = said(sender);
		return lines.get(lines.size() - 1);
	}
}
