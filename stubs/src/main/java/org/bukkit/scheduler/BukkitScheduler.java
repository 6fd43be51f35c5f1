// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks by ticks; the server calls {@link #tick()} 20 times a second. */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick;

	public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		var task = new BukkitTask(runnable, currentTick + Math.max(1L, delay), period);
		tasks.add(task);
		return task;
	}

	public void tick() {
		currentTick++;
		for (var task : List.copyOf(tasks)) {
			task.runIfDue(currentTick);
		}
		tasks.removeIf(BukkitTask::isCancelled);
	}
}
