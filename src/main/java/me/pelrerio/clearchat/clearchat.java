/*
 * Main plugin class for clearing chat: on enable it writes the default config, logs a banner and
 * checks an RSS feed for a newer release. onCommand serves two commands, clearchatplus (help and
 * reload) and ccp (clearing chat), and picks a branch first by whether the sender is a player and
 * then by the config flag enable-clearchatplus. Clearing means sending 100 empty messages so older
 * lines scroll out of view. Players need permissions to reload, clear everyone, clear another
 * player or stay unnamed; non-player senders are not checked.
 */
package me.pelrerio.clearchat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class clearchat extends JavaPlugin {

    /**
     * Created and used once in onEnable.
     */
    protected UpdateChecker updateChecker;

    public void onEnable() {    	
        // Writes the bundled config.yml into the data folder only when no file exists there yet,
        // leaving an edited one untouched.
        saveDefaultConfig();
        PluginDescriptionFile pdfFile = this.getDescription();
        this.getLogger().info(pdfFile.getName() + " v" + pdfFile.getVersion() + 
          " by PluginAuthor has been enabled!");
        // The check runs here, while the plugin is enabling, and waits on the network until the
        // feed is read or the attempt fails; a failure just skips the two log lines.
        this.updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/server-mods/clearchatplus/files.rss");
        // updateNeeded must come first, because it fills in the version and link that the two log
        // lines read.
        if (this.updateChecker.updateNeeded())
        {
          getLogger().info("A new version is available: " + this.updateChecker.getVersion());
          getLogger().info("Get it from: " + this.updateChecker.getLink());
        }
    }
    
    /**
     * Only logs a line; nothing is saved or released.
     */
    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        this.getLogger().info(pdfFile.getName() + " v" + pdfFile.getVersion() + 
                " by PluginAuthor has been disabled!");
        }

    /**
     * Returning true marks the command handled; false makes Bukkit show the command's usage text,
     * which happens for extra arguments and for paths that reach the final return.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player)sender;
            // The flag is read on every call, so a reload takes effect from the next command.
            if (getConfig().getBoolean("enable-clearchatplus")) {
                if (cmd.getName().equalsIgnoreCase("clearchatplus")) {
                    if (args.length == 0) {
                        player.sendMessage(ChatColor.DARK_AQUA + "==========ClearChatPlus==========");
                        player.sendMessage(ChatColor.GOLD + "/clearchatplus [help|reload] " + ChatColor.DARK_AQUA + "- Reload or view this help page.");
                        player.sendMessage(ChatColor.GOLD + "/ccp [player|all] " + ChatColor.DARK_AQUA + "- Clear the chat of you or other people. Leave blank to clear your chat.");
                        return true;
                    } else if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("help")) {
                            // Makes the player run /clearchatplus with no arguments, which comes
                            // back through onCommand and prints the help block above.
                            player.chat("/clearchatplus");
                            return true;
                        } else if (args[0].equalsIgnoreCase("reload")) {
                            // Only reload is permission-gated; the help block is open to every
                            // player.
                            if (player.hasPermission("clearchatplus.reload")) {
                                // reloadConfig rereads config.yml from disk into the configuration
                                // that getConfig returns.
                                reloadConfig();
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.GREEN + "Config reloaded!");
                                return true;
                            } else {
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.DARK_RED + "You do not have access to that command!");
                                return true;
                            }
                        } else {
                            // Any other single argument answers with the disabled-plugin error
                            // text.
                            player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This plugin has been disabled inside the config file!");
                            return true;
                        }
                    } else if (args.length > 1) {
                        return false;
                    }
                }
                // Every clearchatplus path above returns, so this test only runs for ccp.
                if (cmd.getName().equalsIgnoreCase("ccp")) {
                    if (args.length == 0) {
                        // Push the old messages out of view with blank lines
                        for (int i = 0; i < 100; i++) {
                            player.sendMessage("");
                        }
                        return true;
                    } else if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("all")) {
                            if (player.hasPermission("clearchatplus.use.all")) {
                                // The same array is reused below to tell each player, so players
                                // who join between the two loops are neither cleared nor told.
                                Player[] onlinePlayers = Bukkit.getOnlinePlayers();
                                for (Player everyone : onlinePlayers) {
                                    for (int x = 0; x < 100; x++) {
                                    	everyone.sendMessage("");
                                    }
                                }
                                // With clearchatplus.notell the sender only gets the confirmation.
                                // Otherwise every online player is told who cleared their chat.
                                if (player.hasPermission("clearchatplus.notell")) {
                                    player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.AQUA + "Cleared!");
                                } else {
                                    player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.AQUA + "Cleared!");
                                    for (Player everyone : onlinePlayers) {
                                        // The sender is online too, so without notell they see
                                        // both the confirmation and this notice.
                                        everyone.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.GOLD + player.getName() + ChatColor.AQUA + " has cleared everyone's chat!");
                                    }
                                }
                                return true;
                            } else {
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.DARK_RED + "You do not have access to that command!");
                                return true;
                            }
                        } else if (player.hasPermission("clearchatplus.use.other")) {
                            // Null when no online player matches the name.
                            Player other = Bukkit.getPlayer(args[0]);
                            if (other != null) {
                                for (int i = 0; i < 100; i++) {
                                	other.sendMessage("");
                                }
                                // With notell the target is cleared without being told who did it.
                                if (player.hasPermission("clearchatplus.notell")) {
                                    player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.AQUA + "Cleared!");
                                } else {
                                	other.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.GOLD + player.getName() + ChatColor.AQUA + " has cleared your chat!");
                                	player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.AQUA + "Cleared!");
                                }
                                return true;
                            } else {
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.DARK_RED + "That player is not online!");
                                return true;
                            }
                        }
                    }
                }
            } else {
                // Players with the plugin disabled can still reload, which lets the flag be
                // switched back on without a restart; every other form gets the error text.
                if (cmd.getName().equalsIgnoreCase("clearchatplus")) {
                    if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            if (player.hasPermission("clearchatplus.reload")) {
                                reloadConfig();
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.GREEN + "Config reloaded!");
                                return true;
                            } else {
                                player.sendMessage(ChatColor.DARK_AQUA + "[ClearChatPlus] " + ChatColor.DARK_RED + "You do not have access to that command!");
                                return true;
                            }
                        } else {
                            player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This plugin has been disabled inside the config file!");
                            return true;
                        }
                    } else {
                        player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This plugin has been disabled inside the config file!");
                        return true;
                    }
                }
                if (cmd.getName().equalsIgnoreCase("ccp")) {
                    player.sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This plugin has been disabled inside the config file!");
                    return true;
                }
            }
        } else if (getConfig().getBoolean("enable-clearchatplus")) {
            if (cmd.getName().equalsIgnoreCase("clearchatplus")) {
                if ( args.length == 0) {
                    getLogger().info("==========ClearChatPlus==========");
                    getLogger().info("/clearchatplus [help|reload] - Reload or view this help page.");
                    getLogger().info("/ccp [player|all] - Clear the chat of other people or everybody.");
                    return true;
                } else if (args.length == 1) {
                    // Help repeats the lines directly, since only a Player has chat through which
                    // to rerun the command as the player branch does.
                    if (args[0].equalsIgnoreCase("help")) {
                    	getLogger().info("==========ClearChatPlus==========");
                        getLogger().info("/clearchatplus [help|reload] - Reload or view this help page.");
                        getLogger().info("/ccp [player|all] - Clear the chat of other people or everybody.");
                        return true;
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        reloadConfig();
                        getLogger().info("Config reloaded!");
                        return true;
                    }
                } else if (args.length > 1) {
                    return false;
                }
            }
            if (cmd.getName().equalsIgnoreCase("ccp")) {
                if (getConfig().getBoolean("enable-clearchatplus")) {
                    // A non-player has no chat of its own, so a bare ccp only prints usage.
                    if (args.length == 0) {
                        getLogger().info("Usage: /ccp [player|all]");
                        return true;
                    } else if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("all")) {
                            // Unlike the player branch, no notice goes to players; only the log
                            // records the clear.
                            for (Player everyone : Bukkit.getOnlinePlayers()) {
                                for (int x = 0; x < 100; x++) {
                                	everyone.sendMessage("");
                                }
                            }
                            getLogger().info("Cleared!");
                            return true;
                        } else {
                            // No permission is needed here, and the name goes to Bukkit.getPlayer
                            // as in the player branch.
                            Player other = Bukkit.getPlayer(args[0]);
                            if (other != null) {
                                for (int i = 0; i < 100; i++) {
                                	other.sendMessage("");
                                }
                                getLogger().info("Cleared!");
                                return true;
                            } else {
                                getLogger().info("That player is not online!");
                                return true;
                            }
                        }
                    }
                } else {
                    getLogger().info("Error: This plugin has been disabled inside the config file!");
                }
            }
        } else {
            // With the flag off, a non-player may still reload; every other clearchatplus form and
            // any ccp answer with the error text and return true.
            if (cmd.getName().equalsIgnoreCase("clearchatplus")) {
                if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    reloadConfig();
                    getLogger().info("Config reloaded!");
                    return true;
                } else {
                    getLogger().info("Error: This plugin has been disabled inside the config file!");
                    return true;
                }
            }
            getLogger().info("Error: This plugin is disabled inside the config file!");
            return true;
        }
        // Reached, for instance, by ccp with more than one argument, or by a player without
        // clearchatplus.use.other naming someone.
        return false;
    }
}
