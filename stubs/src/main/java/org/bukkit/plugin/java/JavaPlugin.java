// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;
	private ClassLoader loader;
	private File dataFolder;
	private Logger logger;
	private YamlConfiguration config;
	private boolean enabled;

	/** The server's plug-in loader: reads plugin.yml through the class loader and creates its main class. */
	public static JavaPlugin create(Server server, ClassLoader loader, File pluginsFolder)
		throws IOException, InvalidConfigurationException, ReflectiveOperationException {
		var description = new YamlConfiguration();
		try (var reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
			description.load(reader);
		}
		var plugin = Class.forName(description.getString("main"), true, loader)
			.asSubclass(JavaPlugin.class).getConstructor().newInstance();
		var name = description.getString("name");
		plugin.server = server;
		plugin.loader = loader;
		plugin.dataFolder = new File(pluginsFolder, name);
		plugin.logger = Logger.getLogger(name);
		for (var command : description.getConfigurationSection("commands").getKeys(false)) {
			plugin.commands.put(command, new PluginCommand());
		}
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		// Looks up the exact name as written in plugin.yml, whereas Bukkit lowercases it and asks
		// the server's command map.
		return commands.get(name);
	}

	public InputStream getResource(String name) {
		return loader.getResourceAsStream(name);
	}

	public void saveDefaultConfig() {
		var file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			return;
		}
		try (var resource = getResource("config.yml")) {
			Files.createDirectories(dataFolder.toPath());
			Files.copy(resource, file.toPath());
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public YamlConfiguration getConfig() {
		// Only the file on disk is read, whereas Bukkit's getConfig also sets the config.yml
		// packed in the plug-in as defaults, so keys missing from the file would fall back to
		// those.
		if (config == null) {
			config = new YamlConfiguration();
			var file = new File(dataFolder, "config.yml");
			try {
				if (file.exists()) {
					config.load(file);
				}
			} catch (IOException | InvalidConfigurationException exception) {
				logger.log(Level.SEVERE, "Cannot load " + file, exception);
			}
		}
		return config;
	}
}
