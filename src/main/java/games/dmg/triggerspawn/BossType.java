/*
 * The three bosses that count toward spawn progression, each with the short name shown in chat,
 * plus the mapping from Bukkit entity types.
 */
package games.dmg.triggerspawn;

import java.util.Optional;

import org.bukkit.entity.EntityType;

enum BossType {
	WARDEN("Warden"),
	ENDER_DRAGON("Dragon"),
	WITHER("Wither");

	private final String displayName;

	BossType(String displayName) {
		this.displayName = displayName;
	}

	String displayName() {
		return displayName;
	}

	/**
	 * Any other entity type yields empty, which the death listener treats as no boss.
	 */
	static Optional<BossType> from(EntityType type) {
		return switch (type) {
			case WARDEN -> Optional.of(WARDEN);
			case ENDER_DRAGON -> Optional.of(ENDER_DRAGON);
			case WITHER -> Optional.of(WITHER);
			default -> Optional.empty();
		};
	}
}
