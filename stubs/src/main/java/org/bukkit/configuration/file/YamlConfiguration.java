// Stand-in for the Bukkit API, written for running and testing TriggerSpawn; not Bukkit's own code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {
	public YamlConfiguration() {
		super(new LinkedHashMap<>());
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		try (var reader = Files.newBufferedReader(file.toPath())) {
			load(reader);
		}
	}

	@SuppressWarnings("unchecked")
	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		Object loaded;
		try {
			loaded = new Yaml().load(reader);
		} catch (YAMLException exception) {
			// Only the message is kept here, whereas Bukkit passes the YAML error on as the cause.
			throw new InvalidConfigurationException(exception.getMessage());
		}
		if (loaded != null && !(loaded instanceof Map)) {
			throw new InvalidConfigurationException("the top level is not a map");
		}
		values.clear();
		if (loaded != null) {
			values.putAll((Map<String, Object>) loaded);
		}
	}

	public void save(File file) throws IOException {
		var options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}
}
