/*
 * Lets players manage each world's spawn area and who may use /spawn. onCommand lowercases the
 * first argument and dispatches to one private handler per subcommand. Each handler checks its own
 * argument count, resolves player names through the resolver where needed, calls the area, access
 * or ban service, and reports the result or any IOException as chat. Every path returns true, so
 * the server never prints the command's registered usage itself. Non-player senders are refused
 * before dispatch, since the world subcommands read the sender's world and position.
 */
package games.dmg.triggerspawn;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class SpawnAdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Rows per page for the access and bans listings; the page count is ceil(size / PAGE_SIZE),
     * but never less than one.
     */
    private static final int PAGE_SIZE = 10;

    private final SpawnAreaService spawnAreas;
    private final AccessService access;
    private final SpawnBanService bans;
    private final PlayerResolver players;
    /**
     * Supplies the single instant passed to access.listAccess when computing remaining cooldowns.
     */
    private final Clock clock;

    SpawnAdminCommand(SpawnAreaService spawnAreas, AccessService access, SpawnBanService bans,
                      PlayerResolver players, Clock clock) {
        this.spawnAreas = spawnAreas;
        this.access = access;
        this.bans = bans;
        this.players = players;
        this.clock = clock;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This spawn-area command must be run by a player.");
            return true;
        }
        if (arguments.length == 0) {
            sendUsage(player, label);
            return true;
        }
        // Matching uses Locale.ROOT, so the result does not depend on the server's default locale;
        // an unknown subcommand falls through to the general usage line.
        return switch (arguments[0].toLowerCase(Locale.ROOT)) {
            case "set" -> setCenter(player, arguments);
            case "distance" -> setDistance(player, arguments);
            case "info" -> showInfo(player, arguments);
            case "grant" -> grant(player, arguments);
            case "remove" -> remove(player, arguments);
            case "access" -> listAccess(player, arguments);
            case "ban" -> ban(player, arguments);
            case "unban" -> unban(player, arguments);
            case "bans" -> listBans(player, arguments);
            default -> {
                sendUsage(player, label);
                yield true;
            }
        };
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] arguments) {
        // Only the subcommand position is completed, and later arguments such as player names get
        // an empty list. Matching is case-insensitive on the typed text, e.g. "B" yields ban and
        // bans.
        if (arguments.length != 1) return List.of();
        String prefix = arguments[0].toLowerCase(Locale.ROOT);
        return List.of("set", "distance", "info", "grant", "remove", "access", "ban", "unban", "bans").stream()
                .filter(value -> value.startsWith(prefix))
                .toList();
    }

    private boolean setCenter(Player player, String[] arguments) {
        if (arguments.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin set");
            return true;
        }
        Location location = player.getLocation();
        // Yaw and pitch are stored along with the coordinates, so the custom center also keeps the
        // facing direction.
        var center = new SpawnLocation(location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
        try {
            // The world is keyed by UID, and its current name is passed as the latest name stored
            // with the settings.
            spawnAreas.setCenter(player.getWorld().getUID(), player.getWorld().getName(), center);
            player.sendMessage(ChatColor.GREEN + "Spawn center set for " + player.getWorld().getName() + ".");
        } catch (IOException exception) {
            player.sendMessage(ChatColor.RED + "Could not save the spawn center.");
        }
        return true;
    }

    private boolean setDistance(Player player, String[] arguments) {
        if (arguments.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin distance <blocks>");
            return true;
        }
        int distance;
        try {
            distance = Integer.parseInt(arguments[1]);
            // Zero is accepted. A negative value is turned into the same parse failure so it
            // shares one error message, and values past int range also fail in parseInt.
            if (distance < 0) throw new NumberFormatException("negative distance");
        } catch (NumberFormatException exception) {
            player.sendMessage(ChatColor.RED + "Distance must be a non-negative whole number of blocks.");
            return true;
        }
        try {
            World world = player.getWorld();
            spawnAreas.setMaxDistance(world.getUID(), world.getName(), distance);
            player.sendMessage(ChatColor.GREEN + "Maximum spawn distance set to " + distance + " blocks for "
                    + world.getName() + ".");
        } catch (IOException exception) {
            player.sendMessage(ChatColor.RED + "Could not save the spawn distance.");
        }
        return true;
    }

    private boolean showInfo(Player player, String[] arguments) {
        if (arguments.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin info");
            return true;
        }
        World world = player.getWorld();
        // Returns default settings when the world has none stored, and viewing them writes
        // nothing.
        WorldSpawnState settings = spawnAreas.settings(world.getUID(), world.getName());
        Location nativeSpawn = world.getSpawnLocation();
        var nativeCenter = new SpawnLocation(nativeSpawn.getX(), nativeSpawn.getY(), nativeSpawn.getZ(),
                nativeSpawn.getYaw(), nativeSpawn.getPitch());
        // Without a custom center the world's native spawn is shown, the same fallback /spawn uses
        // for its search center.
        var center = settings.customCenter().orElse(nativeCenter);
        String source = settings.customCenter().isPresent() ? "custom" : "native";
        player.sendMessage(ChatColor.GOLD + "Spawn area for " + world.getName() + ": "
                + ChatColor.YELLOW + source + " center at " + format(center.x()) + ", " + format(center.y())
                + ", " + format(center.z()) + "; radius " + settings.maxDistance() + " blocks.");
        return true;
    }

    private boolean grant(Player player, String[] arguments) {
        if (arguments.length != 3) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin grant <player> <duration>");
            return true;
        }
        // Resolution may match online or previously known players; an empty result ends the
        // command with a not-found message.
        PlayerIdentity identity = players.resolve(arguments[1]).orElse(null);
        if (identity == null) {
            player.sendMessage(ChatColor.RED + "No online or previously known player matches '" + arguments[1]
                    + "'.");
            return true;
        }
        // Parsing and granting share one try block, so each exception type gets its own message:
        // IllegalArgumentException is reported as a bad duration, IllegalStateException as the
        // target being banned, and IOException as a save failure.
        try {
            Duration cooldown = FriendlyDurationParser.parse(arguments[2]);
            access.grant(identity, cooldown);
            player.sendMessage(ChatColor.GREEN + "Granted /spawn to " + identity.latestName() + " with a "
                    + DurationFormatter.format(cooldown) + " cooldown.");
        } catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Duration must be positive and use s, m, h, or d.");
        } catch (IllegalStateException exception) {
            player.sendMessage(ChatColor.RED + identity.latestName() + " is banned from /spawn and cannot receive a grant.");
        } catch (IOException exception) {
            player.sendMessage(ChatColor.RED + "Could not save the access grant.");
        }
        return true;
    }

    private boolean remove(Player player, String[] arguments) {
        if (arguments.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin remove <player>");
            return true;
        }
        PlayerIdentity identity = players.resolve(arguments[1]).orElse(null);
        if (identity == null) {
            player.sendMessage(ChatColor.RED + "No online or previously known player matches '" + arguments[1]
                    + "'.");
            return true;
        }
        try {
            access.remove(identity);
            player.sendMessage(ChatColor.GREEN + "Removed and reset /spawn access for " + identity.latestName()
                    + ".");
        } catch (IOException exception) {
            player.sendMessage(ChatColor.RED + "Could not save the access reset.");
        }
        return true;
    }

    private boolean listAccess(Player player, String[] arguments) {
        if (arguments.length > 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin access [page]");
            return true;
        }
        // When parsePage returns -1 it has already told the player what was wrong, so the handler
        // just stops.
        int page = parsePage(arguments, player);
        if (page < 1) return true;
        // Remaining cooldowns for every row are computed against this one instant.
        List<AccessEntry> entries = access.listAccess(Instant.now(clock));
        // Ceiling division: 23 entries give (23 + 9) / 10 = 3 pages. 0 entries give 0, which is
        // raised to 1, so page 1 of an empty list is valid.
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page > pages) {
            player.sendMessage(ChatColor.RED + "Page must be between 1 and " + pages + ".");
            return true;
        }
        player.sendMessage(ChatColor.GOLD + "Players with /spawn access — page " + page + "/" + pages + ":");
        int start = (page - 1) * PAGE_SIZE;
        // For page 3 of 23 entries, start is 20 and the sublist is [20, 23). The clamped upper
        // bound lets the last page be short.
        for (AccessEntry entry : entries.subList(start, Math.min(start + PAGE_SIZE, entries.size()))) {
            // A zero remaining cooldown is shown as ready rather than as a formatted zero
            // duration.
            String remaining = entry.remainingCooldown().isZero()
                    ? "ready"
                    : DurationFormatter.format(entry.remainingCooldown()) + " remaining";
            player.sendMessage(ChatColor.YELLOW + entry.playerName() + ChatColor.GRAY + " — " + entry.source()
                    + ", " + DurationFormatter.format(entry.cooldown()) + ", " + remaining);
        }
        // An empty list still prints the page 1/1 header before this notice.
        if (entries.isEmpty()) player.sendMessage(ChatColor.GRAY + "No players currently have access.");
        return true;
    }

    private boolean ban(Player player, String[] arguments) {
        return changeBan(player, arguments, true);
    }

    private boolean unban(Player player, String[] arguments) {
        return changeBan(player, arguments, false);
    }

    /**
     * Ban and unban share argument checks, name resolution and error text. The flag picks both the
     * service call and the wording.
     */
    private boolean changeBan(Player player, String[] arguments, boolean banned) {
        String operation = banned ? "ban" : "unban";
        if (arguments.length != 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin " + operation + " <player>");
            return true;
        }
        PlayerIdentity identity = players.resolve(arguments[1]).orElse(null);
        if (identity == null) {
            player.sendMessage(ChatColor.RED + "No online or previously known player matches '" + arguments[1]
                    + "'.");
            return true;
        }
        try {
            if (banned) {
                bans.ban(identity);
                player.sendMessage(ChatColor.GREEN + "Banned " + identity.latestName()
                        + " from /spawn and reset their progress.");
            } else {
                bans.unban(identity);
                player.sendMessage(ChatColor.GREEN + "Unbanned " + identity.latestName()
                        + "; they begin with no /spawn progress.");
            }
        } catch (IOException exception) {
            player.sendMessage(ChatColor.RED + "Could not save the " + operation + ".");
        }
        return true;
    }

    private boolean listBans(Player player, String[] arguments) {
        if (arguments.length > 2) {
            player.sendMessage(ChatColor.RED + "Usage: /spawnadmin bans [page]");
            return true;
        }
        int page = parsePage(arguments, player);
        if (page < 1) return true;
        // Bans come back sorted by name, ignoring case, so page boundaries follow alphabetical
        // order.
        List<BanEntry> entries = bans.listBans();
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page > pages) {
            player.sendMessage(ChatColor.RED + "Page must be between 1 and " + pages + ".");
            return true;
        }
        player.sendMessage(ChatColor.GOLD + "/spawn bans — page " + page + "/" + pages + ":");
        int start = (page - 1) * PAGE_SIZE;
        for (BanEntry entry : entries.subList(start, Math.min(start + PAGE_SIZE, entries.size()))) {
            player.sendMessage(ChatColor.RED + entry.playerName() + ChatColor.GRAY + " (" + entry.playerId() + ")");
        }
        if (entries.isEmpty()) player.sendMessage(ChatColor.GRAY + "No players are banned from /spawn.");
        return true;
    }

    /**
     * Returns 1 when there is no page argument, the parsed value when it is a positive integer,
     * and otherwise -1 after messaging the sender. For example "0", "-2" and "abc" all give -1.
     * Callers check the upper bound themselves.
     */
    private static int parsePage(String[] arguments, CommandSender sender) {
        if (arguments.length == 1) return 1;
        try {
            int page = Integer.parseInt(arguments[1]);
            if (page < 1) throw new NumberFormatException("non-positive page");
            return page;
        } catch (NumberFormatException exception) {
            sender.sendMessage(ChatColor.RED + "Page must be a positive whole number.");
            return -1;
        }
    }

    /**
     * One decimal with Locale.ROOT, so the separator is always a dot; e.g. 12.345 becomes 12.3.
     */
    private static String format(double coordinate) {
        return String.format(Locale.ROOT, "%.1f", coordinate);
    }

    /**
     * Uses the label the player typed, so an alias appears in the usage line as entered.
     */
    private static void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(ChatColor.YELLOW + "Usage: /" + label
                + " <set|distance|info|grant|remove|access|ban|unban|bans>");
    }
}
