// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.scheduler;

public class BukkitTask {
	private final Runnable runnable;
	private final long period;
	private long nextTick;
	private boolean cancelled;

	BukkitTask(Runnable runnable, long firstTick, long period) {
		this.runnable = runnable;
		this.nextTick = firstTick;
		this.period = period;
	}

	public void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}

	void runIfDue(long tick) {
		if (!cancelled && tick >= nextTick) {
			nextTick = tick + Math.max(1L, period);
			runnable.run();
		}
	}
}
