// Stand-in of the Paper API (not the real server): a YAML file with dotted paths, kept in key order,
// with comments above keys. SnakeYAML reads and writes the values.
package org.bukkit.configuration.file;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class YamlConfiguration
{
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new LinkedHashMap<>();

    public static @NotNull YamlConfiguration loadConfiguration(@NotNull File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile())
            return config;
        try
        {
            config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        }
        catch (IOException | RuntimeException e)
        {
            standin.StandinServer.get().logger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(@NotNull String contents)
    {
        root.clear();
        comments.clear();
        Object loaded = new Yaml().load(contents);
        // A top level that is not a map, such as a list or a scalar, leaves this stub's
        // configuration empty without error, where Bukkit throws InvalidConfigurationException.
        if (loaded instanceof Map<?, ?> map)
            copyInto(root, (Map<Object, Object>) map);
        // A run of '#' lines belongs to the key on the next line, at its indentation.
        List<String> pending = new ArrayList<>();
        List<String> path = new ArrayList<>();
        List<Integer> indents = new ArrayList<>();
        for (String line : contents.split("\n"))
        {
            String trimmed = line.strip();
            if (trimmed.startsWith("#"))
            {
                pending.add(trimmed.substring(1).strip());
                continue;
            }
            // Only whole '#' lines become comments in this stub: a comment after a value on the
            // same line is dropped, while Bukkit keeps it as an inline comment.
            int colon = trimmed.indexOf(':');
            if (trimmed.isEmpty() || trimmed.startsWith("-") || colon < 0)
                continue;
            int indent = line.length() - line.stripLeading().length();
            while (!indents.isEmpty() && indents.getLast() >= indent)
            {
                indents.removeLast();
                path.removeLast();
            }
            indents.add(indent);
            path.add(unquote(trimmed.substring(0, colon)));
            if (!pending.isEmpty())
                comments.put(String.join(".", path), List.copyOf(pending));
            pending.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static void copyInto(Map<String, Object> target, Map<Object, Object> source)
    {
        source.forEach((key, value) -> {
            if (value instanceof Map<?, ?> map)
            {
                Map<String, Object> section = new LinkedHashMap<>();
                copyInto(section, (Map<Object, Object>) map);
                value = section;
            }
            target.put(String.valueOf(key), value);
        });
    }

    private static String unquote(String key)
    {
        return key.length() > 1 && (key.startsWith("'") || key.startsWith("\"")) ? key.substring(1, key.length() - 1) : key;
    }

    public void save(@NotNull File file) throws IOException
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
            Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public @NotNull String saveToString()
    {
        StringBuilder out = new StringBuilder();
        write(out, root, "", 0);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private void write(StringBuilder out, Map<String, Object> section, String prefix, int depth)
    {
        DumperOptions options = new DumperOptions();
        // In this stub, lists and maps held as values are written in flow style on one line, such
        // as [a, b], while Bukkit writes them in block style.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
        options.setWidth(Integer.MAX_VALUE);
        Yaml yaml = new Yaml(options);
        String indent = "  ".repeat(depth);
        section.forEach((key, value) -> {
            String path = prefix + key;
            for (String comment : comments.getOrDefault(path, List.of()))
                out.append(indent).append("# ").append(comment).append('\n');
            String name = yaml.dump(key).strip();
            if (value instanceof Map<?, ?> map)
            {
                out.append(indent).append(name).append(":\n");
                write(out, (Map<String, Object>) map, path + ".", depth + 1);
            }
            else
                out.append(indent).append(name).append(": ").append(yaml.dump(value).strip()).append('\n');
        });
    }

    @SuppressWarnings("unchecked")
    private @Nullable Map<String, Object> section(String path, boolean create)
    {
        Map<String, Object> section = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++)
        {
            Object next = section.get(parts[i]);
            if (!(next instanceof Map))
            {
                if (!create)
                    return null;
                next = new LinkedHashMap<String, Object>();
                section.put(parts[i], next);
            }
            section = (Map<String, Object>) next;
        }
        return section;
    }

    private static String last(String path)
    {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public @Nullable Object get(@NotNull String path)
    {
        Map<String, Object> section = section(path, false);
        // A path that names a section gives its backing map in this stub, so changes to that map
        // change the configuration, while Bukkit returns a ConfigurationSection.
        return section == null ? null : section.get(last(path));
    }

    public boolean contains(@NotNull String path)
    {
        return get(path) != null;
    }

    /** Sets a value, making the sections on its path; null removes the key. */
    public void set(@NotNull String path, @Nullable Object value)
    {
        Map<String, Object> section = section(path, value != null);
        if (section == null)
            return;
        if (value == null)
            section.remove(last(path));
        else
            section.put(last(path), value);
    }

    public boolean getBoolean(@NotNull String path, boolean def)
    {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(@NotNull String path, int def)
    {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public double getDouble(@NotNull String path, double def)
    {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    /** The keys of the section at the path (the root for ""), deep ones as dotted paths. */
    @SuppressWarnings("unchecked")
    public @NotNull Set<String> getKeys(@NotNull String path, boolean deep)
    {
        Object section = path.isEmpty() ? root : get(path);
        Set<String> keys = new LinkedHashSet<>();
        if (section instanceof Map<?, ?> map)
            ((Map<String, Object>) map).forEach((key, value) -> {
                keys.add(key);
                if (deep)
                    getKeys(path.isEmpty() ? key : path + "." + key, true).forEach(sub -> keys.add(key + "." + sub));
            });
        return keys;
    }

    /** Comment lines written above an existing key; ignored for a missing path. */
    public void setComments(@NotNull String path, @Nullable List<String> lines)
    {
        if (!contains(path))
            return;
        if (lines == null || lines.isEmpty())
            comments.remove(path);
        else
            comments.put(path, List.copyOf(lines));
    }
}
