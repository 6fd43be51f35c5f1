/*
 * Runs the player /spawn command. It checks ban, unlock and cooldown from the stored player state,
 * then picks a safe destination around the world's custom or native center within its radius, and
 * starts a three-second countdown. Pending countdowns live in a map keyed by player UUID. Moving
 * to another block or quitting cancels the entry and its timer, and a new countdown first cancels
 * any old one. The cooldown is stamped only after a successful teleport, so refusals,
 * cancellations and failed teleports leave it unused.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.random.RandomGenerator;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

final class SpawnCommand implements CommandExecutor, Listener {

    private final Plugin plugin;
    private final SpawnStateManager stateManager;
    private final AccessService access;
    private final PluginSettings settings;
    private final SpawnAreaService spawnAreas;
    private final SafeSpawnFinder safeSpawnFinder;
    private final Clock clock;
    /**
     * Maps a player UUID to their active countdown. It is used only from command, event and
     * synchronous scheduler callbacks, all on the main server thread.
     */
    private final Map<UUID, PendingTeleport> pending = new HashMap<>();

    SpawnCommand(Plugin plugin, SpawnStateManager stateManager, AccessService access, PluginSettings settings,
                 SpawnAreaService spawnAreas, SafeSpawnFinder safeSpawnFinder, Clock clock) {
        this.plugin = plugin;
        this.stateManager = stateManager;
        this.access = access;
        this.settings = settings;
        this.spawnAreas = spawnAreas;
        this.safeSpawnFinder = safeSpawnFinder;
        this.clock = clock;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "/spawn can only be used by a player.");
            return true;
        }
        if (arguments.length != 0) {
            player.sendMessage(ChatColor.RED + "Usage: /spawn");
            return true;
        }

        // Returns a default record for a player never stored, so first-time users go through the
        // same checks.
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        // The ban is checked first, so a banned player sees the ban message whatever their unlock
        // state.
        if (state.banned()) {
            player.sendMessage(ChatColor.RED + "You are banned from using or unlocking /spawn.");
            return true;
        }
        if (!access.hasAccess(state)) {
            player.sendMessage(ChatColor.RED + "Defeat a Warden, Ender Dragon, or Wither to unlock /spawn.");
            Messages.progressionChecklist(state.defeatedBosses()).forEach(player::sendMessage);
            return true;
        }
        Duration remaining = access.remainingCooldown(state, Instant.now(clock));
        if (!remaining.isZero()) {
            player.sendMessage(Messages.cooldownBlocked(remaining));
            return true;
        }

        World world = player.getWorld();
        var nativeSpawn = toSpawnLocation(world.getSpawnLocation());
        WorldSpawnState worldSettings = spawnAreas.settings(world.getUID(), world.getName());
        var center = worldSettings.customCenter().orElse(nativeSpawn);
        // Each search gets the default random generator. An empty result means no destination was
        // found, and nothing about the cooldown changes.
        var destination = safeSpawnFinder.find(world, center, worldSettings.maxDistance(),
                RandomGenerator.getDefault());
        if (destination.isEmpty()) {
            player.sendMessage(ChatColor.RED + "No safe spawn destination could be found. Your cooldown was not used.");
            return true;
        }

        beginCountdown(player, destination.orElseThrow());
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        PendingTeleport teleport = pending.get(event.getPlayer().getUniqueId());
        Location destination = event.getTo();
        // Only a change of block or world cancels, so head turns and small moves inside the
        // starting block do not; a null target is ignored.
        if (teleport != null && destination != null && !teleport.sameBlock(destination)) {
            cancel(event.getPlayer(), ChatColor.RED + "Spawn teleport cancelled: you moved.");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // A null message cancels silently: the entry is freed and the timer stopped, with no title
        // or chat.
        cancel(event.getPlayer(), null);
    }

    void cancelAll() {
        // Every timer is stopped before clearing, so no task keeps running after its entry is
        // gone.
        for (PendingTeleport teleport : pending.values()) teleport.task.cancel();
        pending.clear();
    }

    private void beginCountdown(Player player, Location destination) {
        // Replaces any countdown already running for this player, so two timers never teleport the
        // same player.
        cancel(player, null);
        Location start = player.getLocation();
        PendingTeleport teleport = new PendingTeleport(start);
        pending.put(player.getUniqueId(), teleport);

        // Shows a title once per second, then teleports on the tick after the last one.
        teleport.task = plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            // Counts 3, 2, 1. With a delay of 0 and a period of 20 ticks, the titles run at ticks
            // 0, 20 and 40, and the teleport run is at tick 60.
            private int seconds = 3;

            @Override
            public void run() {
                if (seconds > 0) {
                    player.sendTitle(ChatColor.GOLD + "Teleporting to spawn", ChatColor.YELLOW + Integer.toString(seconds),
                            0, 25, 0);
                    seconds--;
                    return;
                }

                // Removing the entry and stopping the timer before teleporting means the task
                // never runs again and later moves find no pending entry.
                pending.remove(player.getUniqueId());
                teleport.task.cancel();
                if (player.teleport(destination)) {
                    recordSuccessfulUse(player);
                    player.sendTitle(ChatColor.GREEN + "Welcome to spawn", "", 5, 30, 10);
                    // State is re-read after recordSuccessfulUse, so the reminder works from the
                    // record just stored.
                    PlayerState completed = stateManager.player(player.getUniqueId(), player.getName());
                    ProgressionReminder.create(completed.defeatedBosses(), settings).ifPresent(player::sendMessage);
                } else {
                    player.sendMessage(ChatColor.RED + "The spawn teleport failed. Your cooldown was not used.");
                }
            }
        }, 0L, 20L);
    }

    private void recordSuccessfulUse(Player player) {
        // Reads the record at teleport time rather than the command's copy, so changes made during
        // the countdown are kept; only the name and last use are replaced.
        PlayerState current = stateManager.player(player.getUniqueId(), player.getName());
        try {
            stateManager.putPlayer(new PlayerState(current.playerId(), player.getName(), current.defeatedBosses(),
                    current.grantedCooldown(), current.banned(), Optional.of(Instant.now(clock))));
        } catch (IOException exception) {
            // The teleport has already happened, so a failed save only leads to a log entry and a
            // chat warning.
            plugin.getLogger().log(Level.SEVERE, "Could not persist /spawn cooldown", exception);
            player.sendMessage(ChatColor.RED + "Your spawn cooldown could not be saved; contact an administrator.");
        }
    }

    private void cancel(Player player, String message) {
        PendingTeleport removed = pending.remove(player.getUniqueId());
        // The null check covers an entry whose timer has not been assigned yet.
        if (removed != null && removed.task != null) removed.task.cancel();
        if (message != null) {
            player.sendTitle(ChatColor.RED + "Teleport cancelled", "", 0, 30, 10);
            player.sendMessage(message);
        }
    }

    private static SpawnLocation toSpawnLocation(Location location) {
        return new SpawnLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(),
                location.getPitch());
    }

    private static final class PendingTeleport {
        private final UUID worldId;
        private final int blockX;
        private final int blockY;
        private final int blockZ;
        private BukkitTask task;

        private PendingTeleport(Location start) {
            this.worldId = start.getWorld().getUID();
            this.blockX = start.getBlockX();
            this.blockY = start.getBlockY();
            this.blockZ = start.getBlockZ();
        }

        /**
         * Compares the world UID and the floored block coordinates, e.g. x 10.2 and 10.9 are both
         * block 10, while -0.5 is block -1.
         */
        private boolean sameBlock(Location location) {
            return location.getWorld().getUID().equals(worldId)
                    && location.getBlockX() == blockX
                    && location.getBlockY() == blockY
                    && location.getBlockZ() == blockZ;
        }
    }
}
