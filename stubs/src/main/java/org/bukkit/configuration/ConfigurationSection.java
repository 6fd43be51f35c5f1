// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values in nested maps, reached by dotted paths such as {@code cooldowns.one-kill-seconds}. */
public class ConfigurationSection {
	protected final Map<String, Object> values;

	protected ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	public Object get(String path) {
		Object value = values;
		for (var key : path.split("\\.")) {
			if (!(value instanceof Map<?, ?> map)) {
				return null;
			}
			value = map.get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		var keys = path.split("\\.");
		var map = values;
		for (var index = 0; index < keys.length - 1; index++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[index], key -> new LinkedHashMap<String, Object>());
		}
		map.put(keys[keys.length - 1], value);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
	}

	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored, so only this level's keys come back, whereas Bukkit's
		// getKeys(true) also lists nested paths.
		return values.keySet();
	}

	public String getString(String path) {
		var value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0L;
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0D;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean bool && bool;
	}
}
