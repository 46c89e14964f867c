// Stand-in for a Minecraft server running Bukkit (see README.md), which is not rebuilt: it loads
// the plug-in from plugin.yml, runs commands and repeating tasks, and prints to its console what a
// server would show. Commands it does not know, such as vanilla ban commands, are only printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File pluginsFolder;
    private final PrintStream console;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(Runnable runnable, long firstTick, long period) {
    }

    // The console holds every permission and prints what is sent to it.
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            console.println(message);
        }
    };

    public Server(File pluginsFolder, PrintStream console) {
        this.pluginsFolder = pluginsFolder;
        this.console = console;
    }

    /**
     * Reads plugin.yml from the loader, creates the main class with the data folder
     * plugins/&lt;name&gt;/, registers the declared commands and enables the plug-in.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, options) ->
                commands.put(command.toLowerCase(), new PluginCommand(String.valueOf(options.getOrDefault("usage", "")))));

        console.println("Enabling " + name + " v" + description.get("version"));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public CommandSender getConsoleSender() {
        return consoleSender;
    }

    public void broadcastMessage(String message) {
        console.println(message);
    }

    // When the executor returns false, the sender gets the command's usage line.
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            console.println("[Server] ran: " + commandLine);
            return;
        }
        CommandExecutor executor = command.getExecutor();
        if ((executor == null || !executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
                && !command.getUsage().isEmpty()) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    // What a player gets on pressing tab after the partial line; a null from the completer falls
    // back to the names of online players, of which the stand-in has none.
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        List<String> result = null;
        if (command != null && command.getExecutor() instanceof TabCompleter completer) {
            result = completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return result != null ? result : new ArrayList<>();
    }

    public void runTaskTimer(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1L, delay), Math.max(1L, period)));
    }

    // One tick, a twentieth of a second: runs the tasks that are due. A task that throws is
    // reported and keeps its schedule.
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (currentTick >= task.firstTick && (currentTick - task.firstTick) % task.period == 0) {
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    console.println("A task threw an exception:");
                    e.printStackTrace(console);
                }
            }
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        tasks.clear();
        console.println("Server stopped.");
    }

    // Starts the server in the working folder with the plug-in on the class path, ticks 20 times a
    // second and runs each line typed on the console on the main thread, until "stop".
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.loadPlugin(Thread.currentThread().getContextClassLoader());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add));
        reader.setDaemon(true);
        reader.start();
        server.console.println("Done! Type a command, or stop to end.");
        while (true) {
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                if (!line.isBlank()) {
                    server.dispatchCommand(server.consoleSender, line.trim());
                }
            }
            Thread.sleep(50L);
        }
    }
}
