// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.command;

import java.util.List;

/** A command that a plug-in's plugin.yml declares. */
public class PluginCommand extends Command {
	private CommandExecutor executor;
	private TabCompleter completer;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] arguments) {
		return executor != null && executor.onCommand(sender, this, label, arguments);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] arguments) {
		// With no completer this gives nothing, unlike Bukkit, which suggests player names.
		return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, arguments);
	}
}
