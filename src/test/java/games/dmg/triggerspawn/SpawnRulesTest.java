/*
 * Checks the plug-in's pure rules with no server running: duration parsing and formatting, YAML
 * settings with defaults, the nearest-safe-height search, the safe-spawn finder on flat worlds,
 * and the cooldown tiers AccessService derives from a PlayerState.
 */
package games.dmg.triggerspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class SpawnRulesTest {
	/**
	 * Cooldowns for one boss, two bosses and all bosses, as the tier checks below expect them.
	 */
	private static final PluginSettings SETTINGS = new PluginSettings(
		Duration.ofHours(8),
		Duration.ofHours(4),
		Duration.ofHours(1)
	);

	@Test
	void durationsParseAndFormatBackToTheSameSeconds() {
		// 93,784 seconds is 86,400 + 7,200 + 180 + 4, and the upper-case D is accepted.
		assertEquals(Duration.ofSeconds(93_784), FriendlyDurationParser.parse("1D 2h 3m 4s"));
		assertEquals("1d 2h 3m 4s", DurationFormatter.format(Duration.ofSeconds(93_784)));
		// Units worth zero are left out, and sub-second parts truncate to 0s.
		assertEquals("1h 30m", DurationFormatter.format(FriendlyDurationParser.parse("90m")));
		assertEquals("0s", DurationFormatter.format(Duration.ofMillis(999)));
		// The last case is a day count just past Long.MAX_VALUE / 86,400, whose seconds overflow a
		// long.
		for (var invalid : new String[] {"", "0s", "5x", "1h-2m", "106751991167301d"}) {
			assertThrows(IllegalArgumentException.class, () -> FriendlyDurationParser.parse(invalid), invalid);
		}
	}

	@Test
	void settingsFallBackToDefaultsAndRefuseInvalidValues() {
		var configuration = new YamlConfiguration();
		// Only the two-kill cooldown is set, so the other two keep their 8h and 1h defaults.
		configuration.set("cooldowns.two-kill-seconds", 60);
		assertEquals(new PluginSettings(Duration.ofHours(8), Duration.ofMinutes(1), Duration.ofHours(1)),
			PluginSettings.from(configuration));
		for (Object invalid : new Object[] {"soon", 1.5D, 0, -60}) {
			configuration.set("cooldowns.one-kill-seconds", invalid);
			assertThrows(IllegalArgumentException.class, () -> PluginSettings.from(configuration), invalid.toString());
		}
	}

	@Test
	void nearestSafeHeightPrefersLowerAndStaysInRange() {
		// Heights 9 and 11 are equally near 10, and the lower one wins.
		assertEquals(OptionalInt.of(9), NearestSafeY.find(10, 0, 20, y -> y == 9 || y == 11));
		// A start above the range is held to its maximum, 20, which is already safe.
		assertEquals(OptionalInt.of(20), NearestSafeY.find(50, 0, 20, y -> y >= 15));
		// Safe heights exist only outside 0 to 20, so nothing is found.
		assertEquals(OptionalInt.empty(), NearestSafeY.find(10, 0, 20, y -> y < 0 || y > 20));
	}

	@Test
	void finderSkipsUnsafeGroundAndSpace() {
		var center = new SpawnLocation(0.5D, World.GROUND_Y, 0.5D, 90F, 0F);
		// Each value is an offset from GROUND_Y: -1 is the ground under the feet, 0 the feet, 1
		// the head.
		var unsafeBlocks = Map.of(Material.MAGMA_BLOCK, -1, Material.OAK_LEAVES, -1, Material.CACTUS, -1,
			Material.WATER, 0, Material.POWDER_SNOW, 1);
		for (var unsafe : unsafeBlocks.entrySet()) {
			var world = new World("world", World.Environment.NORMAL);
			world.getBlockAt(0, World.GROUND_Y + unsafe.getValue(), 0).setType(unsafe.getKey());
			// Radius 0 keeps the search in this column, so once the ground spot is spoiled the
			// nearest safe spot is on this grass, with feet at GROUND_Y + 7.
			world.getBlockAt(0, World.GROUND_Y + 6, 0).setType(Material.GRASS_BLOCK);
			var found = new SafeSpawnFinder().find(world, center, 0, new Random(1)).orElseThrow();
			assertEquals(World.GROUND_Y + 7, found.getY(), unsafe.getKey().name());
			assertEquals(90F, found.getYaw());
		}
	}

	@Test
	void finderStaysInsideTheBorderAndUnderTheNetherRoof() {
		var world = new World("world", World.Environment.NORMAL);
		// Size 10 leaves 5 blocks either side of the origin, so x 100.5 is outside.
		world.getWorldBorder().setSize(10D);
		var outside = new SpawnLocation(100.5D, World.GROUND_Y, 0.5D, 0F, 0F);
		assertEquals(Optional.empty(), new SafeSpawnFinder().find(world, outside, 0, new Random(1)));
		var high = new SpawnLocation(0.5D, 200D, 0.5D, 0F, 0F);
		for (var environment : new World.Environment[] {World.Environment.NORMAL, World.Environment.NETHER}) {
			// The Nether world's logical height of 128 puts the ledge at 199 out of reach, so
			// there the finder falls back to GROUND_Y.
			var ledge = new World(environment.name(), environment);
			ledge.getBlockAt(0, 199, 0).setType(Material.GRASS_BLOCK);
			var found = new SafeSpawnFinder().find(ledge, high, 0, new Random(1)).orElseThrow();
			assertEquals(environment == World.Environment.NETHER ? World.GROUND_Y : 200D, found.getY());
		}
	}

	@Test
	void cooldownTiersAndRemainingTime() {
		var access = new AccessService(null, SETTINGS);
		var id = UUID.randomUUID();
		var now = Instant.parse("2026-12-11T12:00:00Z");
		var oneBoss = player(id, Set.of(BossType.WARDEN), Optional.empty(), Optional.of(now.minusSeconds(3_600)));
		assertEquals(Optional.of(Duration.ofHours(8)), access.cooldownFor(oneBoss));
		// One hour used of the 8h tier leaves 7h.
		assertEquals(Duration.ofHours(7), access.remainingCooldown(oneBoss, now));
		var twoBosses = player(id, Set.of(BossType.WARDEN, BossType.WITHER), Optional.empty(), Optional.of(now));
		assertEquals(Duration.ofHours(4), access.remainingCooldown(twoBosses, now));
		var allBosses = player(id, Set.of(BossType.values()), Optional.empty(), Optional.of(now.minusSeconds(7_200)));
		assertEquals(Optional.of(Duration.ofHours(1)), access.cooldownFor(allBosses));
		// Two hours after use on the 1h tier, remaining time stops at zero.
		assertEquals(Duration.ZERO, access.remainingCooldown(allBosses, now));
		// A 5m grant replaces the tier, and remaining time stays at 5m even with a last use at
		// Instant.MAX.
		var granted = player(id, Set.of(BossType.values()), Optional.of(Duration.ofMinutes(5)), Optional.of(Instant.MAX));
		assertEquals(Duration.ofMinutes(5), access.remainingCooldown(granted, now));
		// No bosses and no grant give no cooldown and nothing remaining.
		var none = PlayerState.newPlayer(id, "alice");
		assertEquals(Optional.empty(), access.cooldownFor(none));
		assertEquals(Duration.ZERO, access.remainingCooldown(none, now));
	}

	private static PlayerState player(UUID id, Set<BossType> bosses, Optional<Duration> granted, Optional<Instant> used) {
		return new PlayerState(id, "alice", bosses, granted, false, used);
	}
}
