/*
 * Starts the plug-in by reading the settings and loading the saved state, then builds the services
 * that share one SpawnStateManager, one settings object and one UTC clock. It then registers the
 * two commands and the listeners with the server. If settings or state cannot be read, the plug-in
 * disables itself before anything is registered. On shutdown it calls cancelAll on the spawn
 * command and then writes the state back.
 */
package games.dmg.triggerspawn;

import java.io.File;
import java.io.IOException;
import java.time.Clock;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public final class TriggerSpawnPlugin extends JavaPlugin {
	private SpawnStateManager stateManager;
	private SpawnCommand spawnCommand;

	@Override
	public void onEnable() {
		// Copies the packed config.yml to the data folder only when none exists, so getConfig
		// below reads the user's file if there is one.
		saveDefaultConfig();
		PluginSettings settings;
		try {
			settings = PluginSettings.from(getConfig());
			// A missing state.yml is not an error, because the repository then starts from an
			// empty state. An unreadable one arrives here as IOException.
			stateManager = SpawnStateManager.load(
				new YamlSpawnStateRepository(new File(getDataFolder(), "state.yml"))
			);
		} catch (IllegalArgumentException | IOException exception) {
			// A bad setting or an unreadable state stops start-up here, before any command or
			// listener is wired, so the server runs on without this plug-in.
			getLogger().log(Level.SEVERE, "TriggerSpawn could not start: " + exception.getMessage(), exception);
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		var access = new AccessService(stateManager, settings);
		var spawnAreas = new SpawnAreaService(stateManager);
		var clock = Clock.systemUTC();
		spawnCommand = new SpawnCommand(
			this, stateManager, access, settings, spawnAreas, new SafeSpawnFinder(), clock
		);
		var admin = new SpawnAdminCommand(
			spawnAreas,
			access,
			new SpawnBanService(stateManager),
			new PlayerResolver(getServer(), stateManager),
			clock
		);
		getCommand("spawn").setExecutor(spawnCommand);
		getCommand("spawnadmin").setExecutor(admin);
		getCommand("spawnadmin").setTabCompleter(admin);
		var events = getServer().getPluginManager();
		events.registerEvents(spawnCommand, this);
		events.registerEvents(new BossKillListener(this, new ProgressionService(stateManager, access)), this);
	}

	@Override
	public void onDisable() {
		// spawnCommand is only set after the try block succeeded, so null means onEnable failed or
		// never ran. Returning here avoids calling into a state manager that was never loaded.
		if (spawnCommand == null) {
			return;
		}
		spawnCommand.cancelAll();
		try {
			stateManager.save();
		} catch (IOException exception) {
			getLogger().log(Level.SEVERE, "Could not save TriggerSpawn state", exception);
		}
	}
}
