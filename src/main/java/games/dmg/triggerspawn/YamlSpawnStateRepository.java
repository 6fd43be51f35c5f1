/*
 * Stores the spawn state in one YAML file with two top-level maps, players and worlds, each keyed
 * by UUID text. load rebuilds PlayerState and WorldSpawnState records from those sections, and
 * save writes them back under the same key names, so the two methods must change in step. Any
 * parse or conversion failure during load reaches the caller as an IOException naming the file.
 * save builds a fresh document each time and replaces the whole file.
 */
package games.dmg.triggerspawn;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

final class YamlSpawnStateRepository {

    private final File file;

    YamlSpawnStateRepository(File file) {
        this.file = file;
    }

    PersistentState load() throws IOException {
        // No file yet, as on a first start, gives an empty state rather than an error.
        if (!file.exists()) {
            return PersistentState.empty();
        }
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.load(file);
            Map<UUID, PlayerState> players = new HashMap<>();
            ConfigurationSection playerSections = yaml.getConfigurationSection("players");
            // A missing players section is read as no players, and the same holds for worlds
            // below.
            for (String key : playerSections == null ? Set.<String>of() : playerSections.getKeys(false)) {
                // If an entry is not a map, section is null and its first use throws
                // NullPointerException, which the catch at the end reports as IOException.
                ConfigurationSection section = playerSections.getConfigurationSection(key);
                UUID id = UUID.fromString(key);
                // Each stored name must match a BossType constant exactly, or valueOf throws.
                // Repeated names collapse into one set entry.
                Set<BossType> bosses = section.getStringList("defeated-bosses").stream()
                        .map(BossType::valueOf)
                        .collect(Collectors.toSet());
                // Presence is checked first because getLong returns 0 for a missing key, which
                // could not be told apart from a granted cooldown of zero seconds.
                Optional<Duration> granted = section.get("granted-cooldown-seconds") == null
                        ? Optional.empty()
                        : Optional.of(Duration.ofSeconds(section.getLong("granted-cooldown-seconds")));
                // Read as ISO-8601 text, the form Instant.toString writes in save. Other text
                // makes Instant.parse throw.
                Optional<Instant> lastUse = Optional.ofNullable(section.getString("last-spawn-use")).map(Instant::parse);
                // A missing banned key reads as false.
                players.put(id, new PlayerState(id, section.getString("name"), bosses, granted,
                        section.getBoolean("banned"), lastUse));
            }
            Map<UUID, WorldSpawnState> worlds = new HashMap<>();
            ConfigurationSection worldSections = yaml.getConfigurationSection("worlds");
            for (String key : worldSections == null ? Set.<String>of() : worldSections.getKeys(false)) {
                ConfigurationSection section = worldSections.getConfigurationSection(key);
                UUID id = UUID.fromString(key);
                // With no center subsection the world has no custom centre. With one, any missing
                // coordinate or angle reads as 0.
                ConfigurationSection center = section.getConfigurationSection("center");
                Optional<SpawnLocation> customCenter = center == null
                        ? Optional.empty()
                        : Optional.of(new SpawnLocation(center.getDouble("x"), center.getDouble("y"),
                                center.getDouble("z"), (float) center.getDouble("yaw"), (float) center.getDouble("pitch")));
                worlds.put(id, new WorldSpawnState(id, section.getString("name"), customCenter,
                        section.getInt("max-distance")));
            }
            return new PersistentState(players, worlds);
        } catch (InvalidConfigurationException | RuntimeException exception) {
            throw new IOException("Could not read spawn state from " + file + ": " + exception.getMessage(), exception);
        }
    }

    void save(PersistentState state) throws IOException {
        // Starts from an empty document, so players or worlds no longer in the state also
        // disappear from the file.
        YamlConfiguration yaml = new YamlConfiguration();
        for (PlayerState player : state.players().values()) {
            String path = "players." + player.playerId() + ".";
            yaml.set(path + "name", player.latestName());
            // Sorted in BossType declaration order, so the list in the file stays the same between
            // saves when the set is unchanged.
            yaml.set(path + "defeated-bosses", player.defeatedBosses().stream().sorted().map(BossType::name).toList());
            // An empty optional writes no key, which load reads back as empty.
            player.grantedCooldown().ifPresent(cooldown -> yaml.set(path + "granted-cooldown-seconds", cooldown.getSeconds()));
            yaml.set(path + "banned", player.banned());
            player.lastSpawnUse().ifPresent(used -> yaml.set(path + "last-spawn-use", used.toString()));
        }
        for (WorldSpawnState world : state.worlds().values()) {
            String path = "worlds." + world.worldId() + ".";
            yaml.set(path + "name", world.latestName());
            world.customCenter().ifPresent(center -> {
                yaml.set(path + "center.x", center.x());
                yaml.set(path + "center.y", center.y());
                yaml.set(path + "center.z", center.z());
                // yaw and pitch are floats here, and load reads them as doubles and casts them
                // back.
                yaml.set(path + "center.yaw", center.yaw());
                yaml.set(path + "center.pitch", center.pitch());
            });
            yaml.set(path + "max-distance", world.maxDistance());
        }
        // Replaces the file in one write, and any I/O error is passed to the caller.
        yaml.save(file);
    }
}
