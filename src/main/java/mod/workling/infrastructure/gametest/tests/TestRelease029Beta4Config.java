/*
 * Checks that every mod config entry and section has a label in both the en_us and pt_br language
 * files. entries walks each registered config spec tree and collects every section and value name
 * with its comment, and sectionKeys derives a title key plus two keys per registered config file.
 * The test turns these into expected keys and fails if any key is absent, blank or equal to
 * itself.
 */
package mod.workling.infrastructure.gametest.tests;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mod.workling.infrastructure.config.AllConfigs;
import mod.workling.infrastructure.config.ConfigBase;
import mod.workling.infrastructure.gametest.GameTest;
import mod.workling.infrastructure.gametest.GameTestGroup;
import mod.workling.infrastructure.gametest.WorklingGameTestHelper;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.common.ModConfigSpec;

@GameTestGroup(path = "regressions")
public class TestRelease029Beta4Config {

	/**
	 * Keys are bare section or value names, not full paths, so a name used in several places or
	 * config types yields one entry that keeps the comment of its first occurrence.
	 */
	public static Map<String, String> entries() {
		Map<String, String> out = new LinkedHashMap<>();
		for (ModConfig.Type type : ModConfig.Type.values()) {
			ConfigBase config = AllConfigs.byType(type);
			if (config == null || config.specification == null)
				continue;
			walk(config.specification, config.specification.getSpec(), new ArrayList<>(), out);
		}
		return out;
	}

	private static void walk(ModConfigSpec spec, UnmodifiableConfig level, List<String> path,
			Map<String, String> out) {
		for (Map.Entry<String, Object> e : level.valueMap().entrySet()) {
			List<String> here = new ArrayList<>(path);
			here.add(e.getKey());
			if (e.getValue() instanceof UnmodifiableConfig sub) {
				String comment = spec.getLevelComment(here);
				// Sections are recorded too, so each needs its own label; a null comment becomes
				// "" so that no tooltip key is expected for it.
				out.putIfAbsent(e.getKey(), comment == null ? "" : comment);
				walk(spec, sub, here, out);
			} else if (e.getValue() instanceof ModConfigSpec.ValueSpec value) {
				out.putIfAbsent(e.getKey(), value.getComment() == null ? "" : value.getComment());
			}
		}
	}

	public static List<String> sectionKeys() {
		List<String> keys = new ArrayList<>();
		keys.add("workling.configuration.title");
		for (ModConfig config : ModConfigs.getModConfigs("workling")) {
			// Each run of non-alphanumeric characters becomes one dot, then a leading and a
			// trailing dot are dropped, so "workling-server.toml" becomes "workling.server.toml".
			String file = config.getFileName()
				.replaceAll("[^a-zA-Z0-9]+", ".")
				.replaceFirst("^\\.", "")
				.replaceFirst("\\.$", "")
				.toLowerCase(Locale.ENGLISH);
			keys.add("workling.configuration.section." + file);
			keys.add("workling.configuration.section." + file + ".title");
		}
		return keys;
	}

	private static JsonObject lang(String name) {
		try (InputStream in = TestRelease029Beta4Config.class
			.getResourceAsStream("/assets/workling/lang/" + name + ".json")) {
			// Returns null if the resource is absent or cannot be read or parsed, and the test
			// then reports that language as not found.
			return in == null ? null
				: JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	@GameTest(template = "empty_platform", timeoutTicks = 20)
	public static void everyConfigEntryIsTranslated(WorklingGameTestHelper helper) {
		List<String> missing = new ArrayList<>();
		Map<String, String> entries = entries();
		// A low count is reported as a problem, but the key checks still run.
		if (entries.size() < 50)
			missing.add("only " + entries.size() + " config entries found");
		for (String langName : List.of("en_us", "pt_br")) {
			JsonObject lang = lang(langName);
			if (lang == null) {
				missing.add(langName + " not found");
				continue;
			}
			List<String> keys = new ArrayList<>(sectionKeys());
			entries.forEach((name, comment) -> {
				keys.add("workling.configuration." + name);
				if (!comment.isBlank())
					keys.add("workling.configuration." + name + ".tooltip");
			});
			for (String key : keys) {
				// A value identical to its key counts as untranslated.
				if (!lang.has(key) || lang.get(key)
					.getAsString()
					.isBlank() || lang.get(key)
						.getAsString()
						.equals(key))
					missing.add(langName + ":" + key);
			}
		}
		// The failure message gives the total count but names at most the first 20 keys.
		if (!missing.isEmpty())
			helper.fail(missing.size() + " untranslated: "
				+ String.join(", ", missing.subList(0, Math.min(20, missing.size()))));
		else
			helper.succeed();
	}

}
