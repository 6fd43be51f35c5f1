// Stand-in for the Bukkit server, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Loads each jar in plugins/, runs the scheduler 20 ticks a second and reads lines from standard input:
 * join NAME, cmd NAME|console LINE, tab NAME LINE, kill NAME ENTITY_TYPE, move NAME X Y Z, quit NAME,
 * block X Y Z MATERIAL and wait SECONDS. At the end of input it disables the plug-ins.
 */
public final class Console {
	private Console() {
	}

	public static void main(String[] arguments) throws Exception {
		var server = new Server(System.out::println);
		var pluginsFolder = new File("plugins");
		var jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
		for (var jar : jars == null ? new File[0] : jars) {
			var loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
			server.loadPlugin(loader, pluginsFolder);
		}
		var executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(server.getScheduler()::tick, 50L, 50L, TimeUnit.MILLISECONDS);
		var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (var line = input.readLine(); line != null; line = input.readLine()) {
			if (line.isBlank()) {
				continue;
			}
			var words = line.trim().split(" +");
			try {
				if (words[0].equals("wait")) {
					Thread.sleep(Math.round(Double.parseDouble(words[1]) * 1000D));
				} else {
					var text = line;
					executor.submit(() -> run(server, words, text)).get();
				}
			} catch (ExecutionException exception) {
				System.out.println("error: " + exception.getCause().getMessage());
			} catch (RuntimeException exception) {
				System.out.println("error: " + exception.getMessage());
			}
		}
		executor.submit(server::shutdown).get();
		executor.shutdownNow();
	}

	private static void run(Server server, String[] words, String line) {
		// The command line keeps its spacing, so that a trailing space asks for the next argument.
		var typed = words.length < 3 ? "" : line.stripLeading().split(" +", 3)[2].replaceFirst("^/", "");
		var world = server.getWorlds().get(0);
		switch (words[0]) {
			case "join" -> server.join(words[1]);
			case "cmd" -> server.dispatchCommand(sender(server, words[1]), typed);
			case "tab" -> System.out.println("[" + words[1] + "] completions: "
				+ String.join(" ", server.tabComplete(sender(server, words[1]), typed)));
			case "kill" -> server.getPluginManager().callEvent(new EntityDeathEvent(
				new LivingEntity(EntityType.valueOf(words[2].toUpperCase(Locale.ROOT)), player(server, words[1]))));
			case "move" -> player(server, words[1]).move(new Location(world, Double.parseDouble(words[2]),
				Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			case "quit" -> server.quit(player(server, words[1]));
			case "block" -> world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
				Integer.parseInt(words[3])).setType(Material.valueOf(words[4].toUpperCase(Locale.ROOT)));
			default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
		}
	}

	private static CommandSender sender(Server server, String name) {
		return name.equals("console") ? server.getConsoleSender() : player(server, name);
	}

	private static Player player(Server server, String name) {
		var player = server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}
}
