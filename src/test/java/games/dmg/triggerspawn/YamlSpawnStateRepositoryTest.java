/*
 * Saves a PersistentState through YamlSpawnStateRepository and reads it back through a fresh
 * instance, then checks that malformed files make load() throw IOException.
 */
package games.dmg.triggerspawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YamlSpawnStateRepositoryTest {
	@TempDir
	File folder;

	@Test
	void savedStateLoadsBackAsItWas() throws IOException {
		var repository = new YamlSpawnStateRepository(new File(folder, "state.yml"));
		// A file that does not exist yet loads as empty state.
		assertEquals(PersistentState.empty(), repository.load());
		// Sub-second instants, fractional yaw and pitch, an all-digit name, a true flag and a
		// world with no center all have to survive the round trip.
		var alice = new PlayerState(UUID.randomUUID(), "alice", Set.of(BossType.WARDEN, BossType.WITHER),
			Optional.of(Duration.ofMinutes(90)), false, Optional.of(Instant.parse("2026-12-11T09:41:02.123456Z")));
		var bob = new PlayerState(UUID.randomUUID(), "1234", Set.of(), Optional.empty(), true, Optional.empty());
		var world = new WorldSpawnState(UUID.randomUUID(), "world",
			Optional.of(new SpawnLocation(10.5D, 64D, -3.25D, 91.7F, -12.3F)), 12);
		var nether = WorldSpawnState.newWorld(UUID.randomUUID(), "world_nether");
		var state = new PersistentState(Map.of(alice.playerId(), alice, bob.playerId(), bob),
			Map.of(world.worldId(), world, nether.worldId(), nether));
		repository.save(state);
		// A new repository reads from the file, not from anything the first one kept.
		assertEquals(state, new YamlSpawnStateRepository(new File(folder, "state.yml")).load());
	}

	@Test
	void fileThatIsNotStateCannotBeLoaded() throws IOException {
		var file = new File(folder, "state.yml");
		var repository = new YamlSpawnStateRepository(file);
		// Broken YAML, a top-level list, a player key that is not a UUID and an unknown boss name
		// must each fail.
		for (var content : new String[] {"players: [unclosed", "- a list", "players:\n  not-a-uuid:\n    name: alice\n",
			"players:\n  " + UUID.randomUUID() + ":\n    defeated-bosses: [CREEPER]\n    name: alice\n"}) {
			Files.writeString(file.toPath(), content);
			assertThrows(IOException.class, repository::load, content);
		}
	}
}
