// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

public interface Tag<T> {
	Tag<Material> LEAVES = material -> material.name().endsWith("_LEAVES");

	boolean isTagged(T item);
}
