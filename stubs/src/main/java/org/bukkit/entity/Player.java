// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;

/** A player whose messages and titles the server records and prints. */
public class Player extends OfflinePlayer implements CommandSender {
	private final Server server;
	private Location location;

	public Player(Server server, String name, Location location) {
		super(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
		this.server = server;
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean isOnline() {
		return server.getPlayerExact(getName()) == this;
	}

	@Override
	public void sendMessage(String message) {
		server.deliver(getName(), message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		server.deliver(getName(), "title: " + title + " | " + subtitle);
	}

	public boolean teleport(Location destination) {
		if (!isOnline()) {
			return false;
		}
		location = destination;
		server.print("[" + getName() + "] teleported to " + destination.getWorld().getName() + " "
			+ destination.getX() + " " + destination.getY() + " " + destination.getZ());
		return true;
	}

	/** Walks to a point, firing a PlayerMoveEvent first. */
	public void move(Location destination) {
		server.getPluginManager().callEvent(new PlayerMoveEvent(this, destination));
		location = destination;
	}
}
