/*
 * Cooldown tiers for one, two and three defeated bosses, read from a configuration section, with
 * defaults of 8 hours, 4 hours and 1 hour.
 */
package games.dmg.triggerspawn;

import java.time.Duration;

import org.bukkit.configuration.ConfigurationSection;

record PluginSettings(
	Duration oneKillCooldown,
	Duration twoKillCooldown,
	Duration threeKillCooldown
) {
	private static final long DEFAULT_ONE_KILL_SECONDS = 8L * 60L * 60L;
	private static final long DEFAULT_TWO_KILL_SECONDS = 4L * 60L * 60L;
	private static final long DEFAULT_THREE_KILL_SECONDS = 60L * 60L;

	static PluginSettings from(ConfigurationSection configuration) {
		return new PluginSettings(
			readDuration(configuration, "cooldowns.one-kill-seconds", DEFAULT_ONE_KILL_SECONDS),
			readDuration(configuration, "cooldowns.two-kill-seconds", DEFAULT_TWO_KILL_SECONDS),
			readDuration(configuration, "cooldowns.three-kill-seconds", DEFAULT_THREE_KILL_SECONDS)
		);
	}

	private static Duration readDuration(
		ConfigurationSection configuration,
		String path,
		long defaultSeconds
	) {
		// A missing key falls back to the default, but a value that is not a number, such as a
		// string, fails instead of falling back.
		var configured = configuration.get(path);
		if (configured != null && !(configured instanceof Number)) {
			throw new IllegalArgumentException(path + " must be a number of seconds");
		}
		long seconds = defaultSeconds;
		// Comparing the double value with the long catches fractions and values out of long range,
		// so 90.5 truncates to 90 and fails. NaN and infinity fail the finite check.
		if (configured instanceof Number number) {
			seconds = number.longValue();
			if (!Double.isFinite(number.doubleValue()) || number.doubleValue() != seconds) {
				throw new IllegalArgumentException(path + " must be a whole number of seconds");
			}
		}
		// Zero or negative values are rejected, because each tier must be a positive duration.
		if (seconds <= 0L) {
			throw new IllegalArgumentException(path + " must be a positive number of seconds");
		}
		return Duration.ofSeconds(seconds);
	}
}
