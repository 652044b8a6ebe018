/*
 * Stand-in for the Bukkit server that hosts the plug-in, not the real one. It loads the plug-in,
 * enables it, hands it the commands typed on standard input, and prints what the players and the
 * console are sent and what the plug-in logs. End of input disables the plug-in.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    /** The online players, by their name in lower case. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console = new Sender("console", null);
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public void addPlayer(String name, String... permissions) {
        players.put(name.toLowerCase(), new OnlinePlayer(name, Set.of(permissions)));
    }

    /** Reads plugin.yml from the loader, creates the main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin.init(description, new File(pluginsFolder, description.getName()), logger);
        plugin.onEnable();
        return plugin;
    }

    /** A line as typed on the console: a command, or an online player's name and a command. */
    public void type(String line) {
        if (line.startsWith("/")) {
            run(console, line);
            return;
        }
        String[] words = line.split(" ", 2);
        Player player = players.get(words[0].toLowerCase());
        if (player == null || words.length < 2 || !words[1].startsWith("/")) {
            out.println("Type /command, or an online player's name and /command");
            return;
        }
        player.chat(words[1]);
    }

    /** Runs "/label args..." as the sender; on false the sender gets the command's usage. */
    void run(CommandSender sender, String text) {
        String[] words = text.substring(1).trim().split("\\s+");
        String label = words[0];
        Map<String, Object> entry = description.getCommands().get(label.toLowerCase());
        if (entry == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, args)) {
            for (String line : String.valueOf(entry.get("usage")).replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
    }

    public void disable() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Server server = new Server(new File("plugins"), out);
        for (String player : Arrays.copyOfRange(args, 1, args.length)) {
            String[] parts = player.split("=", 2);
            server.addPlayer(parts[0], parts.length > 1 ? parts[1].split(",") : new String[0]);
        }
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                server.type(line.trim());
            }
        }
        server.disable();
    }

    /** The console when permissions is null: it holds every permission. */
    private class Sender implements CommandSender {
        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public void sendMessage(String message) {
            out.println("to " + name + ": " + message);
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }
    }

    private class OnlinePlayer extends Sender implements Player {
        OnlinePlayer(String name, Set<String> permissions) {
            super(name, permissions);
        }

        /** Only commands are typed here, so the text is always run as one. */
        public void chat(String message) {
            // Unlike Bukkit, which chats text without a leading slash, this stub runs every text
            // as a command and drops its first character.
            run(this, message);
        }
    }
}
