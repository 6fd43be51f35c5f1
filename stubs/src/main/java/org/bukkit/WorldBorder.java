// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit;

/** A square border around a centre. */
public class WorldBorder {
	private double centerX;
	private double centerZ;
	private double size = 59_999_968D;

	public void setCenter(double x, double z) {
		centerX = x;
		centerZ = z;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public boolean isInside(Location location) {
		var half = size / 2D;
		return Math.abs(location.getX() - centerX) <= half && Math.abs(location.getZ() - centerZ) <= half;
	}
}
