// Stand-in for the Bukkit server, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** One flat NORMAL world, its players, the loaded plug-ins and what every sender has received. */
public class Server {
	private final Consumer<String> output;
	private final World world = new World("world", World.Environment.NORMAL);
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
	private final Map<String, List<String>> received = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			deliver(getName(), message);
		}

		@Override
		public String getName() {
			return "console";
		}
	};

	/** Every message, title and teleport is also handed to output, colour codes dropped. */
	public Server(Consumer<String> output) {
		this.output = output;
	}

	public List<World> getWorlds() {
		// Always the single flat NORMAL world, whereas Bukkit lists every loaded world.
		return List.of(world);
	}

	public Player getPlayerExact(String name) {
		return online.get(name.toLowerCase(Locale.ROOT));
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return known.values().toArray(OfflinePlayer[]::new);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return known.getOrDefault(id, new OfflinePlayer(id, null));
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Enables the plug-in at once, running onEnable, whereas Bukkit's loadPlugin only loads it and
	 * enabling is a separate step.
	 */
	public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder)
		throws IOException, InvalidConfigurationException, ReflectiveOperationException {
		var plugin = JavaPlugin.create(this, loader, pluginsFolder);
		plugins.add(plugin);
		plugin.setEnabled(true);
		return plugin;
	}

	public void shutdown() {
		plugins.forEach(plugin -> plugin.setEnabled(false));
	}

	/** A player joins, standing at the world's spawn. */
	public Player join(String name) {
		return online.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> {
			var player = new Player(this, name, world.getSpawnLocation());
			known.put(player.getUniqueId(), player);
			return player;
		});
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player.getName().toLowerCase(Locale.ROOT));
	}

	/** Runs a command line, given without its leading slash. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		var words = line.split(" ");
		var command = command(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public List<String> tabComplete(CommandSender sender, String line) {
		var words = line.split(" ", -1);
		var command = command(words[0]);
		return command == null
			? List.of()
			: command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void deliver(String name, String line) {
		received(name).add(line);
		print("[" + name + "] " + line);
	}

	public List<String> received(String name) {
		return received.computeIfAbsent(name, key -> new ArrayList<>());
	}

	public void print(String line) {
		output.accept(ChatColor.stripColor(line));
	}

	private PluginCommand command(String label) {
		// Only a command's own name from plugin.yml matches, and the first enabled plug-in wins.
		// Bukkit's command map also resolves aliases and "plugin:command" labels.
		return plugins.stream()
			.filter(JavaPlugin::isEnabled)
			.map(plugin -> plugin.getCommand(label.toLowerCase(Locale.ROOT)))
			.filter(Objects::nonNull)
			.findFirst()
			.orElse(null);
	}
}
