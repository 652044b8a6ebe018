/*
 * Drives the ClearChatPlus plug-in through the test Server. Each test starts from a fresh folder
 * with three players and loads the plug-in from the test classpath. It then types command lines as
 * the console or a player and checks the printed lines. Every message prints as "to NAME: TEXT",
 * and a cleared chat shows up as lines with nothing after that prefix.
 */
package me.pelrerio.clearchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Server;

/** The plug-in as the stand-in server loads it and hands it typed commands. */
public class ClearChatTest {
    /**
     * A new folder per test means saveDefaultConfig copies the jar's default config.yml each time,
     * so one test's config edits never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds player messages, console messages and the plug-in's log lines, since the Server prints
     * all of them to this one stream.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot(), new PrintStream(bytes, true, "UTF-8"));
        // Permissions decide the cases below: alice may reload and clear all or others, and bob
        // holds none. Carol may clear all or others but also holds notell, which the tests expect
        // to silence the notice.
        server.addPlayer("alice", "clearchatplus.reload", "clearchatplus.use.all", "clearchatplus.use.other");
        server.addPlayer("bob");
        server.addPlayer("carol", "clearchatplus.use.all", "clearchatplus.use.other", "clearchatplus.notell");
        // Loading also runs onEnable, so the enable log line is already in bytes when a test
        // starts.
        server.load(getClass().getClassLoader());
    }

    /** Types the lines and returns what they printed. */
    private String type(String... lines) {
        // Reset drops earlier output, including the enable log, so each call returns only what
        // these lines printed.
        bytes.reset();
        for (String line : lines) {
            server.type(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static long count(String output, String line) {
        // An exact match counts only bare "to bob: " lines, not bob's other messages; one clear is
        // expected to print 100 of them.
        return output.lines().filter(line::equals).count();
    }

    @Test
    public void enableSavesConfigAndDisableIsLogged() {
        assertTrue(new File(folder.getRoot(), "ClearChatPlus/config.yml").isFile());
        assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("ClearChatPlus v1.0 by PluginAuthor has been enabled!"));
        server.disable();
        assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("ClearChatPlus v1.0 by PluginAuthor has been disabled!"));
    }

    @Test
    public void help() {
        assertEquals(3, type("alice /clearchatplus help").lines().filter(l -> l.startsWith("to alice: ")).count());
        assertTrue(type("/clearchatplus help").contains("[ClearChatPlus] /ccp [player|all] - Clear the chat"));
    }

    @Test
    public void reloadNeedsPermission() {
        assertTrue(type("alice /clearchatplus reload").contains("Config reloaded!"));
        assertTrue(type("bob /clearchatplus reload").contains("You do not have access to that command!"));
    }

    @Test
    public void ccpClearsOwnChat() {
        assertEquals(100, count(type("bob /ccp"), "to bob: "));
        // A bare /ccp from the console is expected to fall back to the usage text.
        assertTrue(type("/ccp").contains("Usage: /ccp [player|all]"));
    }

    @Test
    public void ccpAllClearsEveryone() {
        String out = type("alice /ccp all");
        assertEquals(100, count(out, "to bob: "));
        assertEquals(100, count(out, "to carol: "));
        assertTrue(out.contains("to alice: \u00a73[ClearChatPlus] \u00a7bCleared!"));
        assertTrue(out.contains("alice\u00a7b has cleared everyone's chat!"));
        out = type("carol /ccp all");
        assertTrue(out.contains("Cleared!"));
        assertFalse(out.contains("has cleared everyone's chat!"));
        out = type("bob /ccp all");
        // Bob lacks clearchatplus.use.all, so nobody is cleared.
        assertEquals(0, count(out, "to alice: "));
        assertTrue(out.contains("You do not have access to that command!"));
        assertEquals(100, count(type("/ccp all"), "to alice: "));
    }

    @Test
    public void ccpNameClearsThatPlayer() {
        String out = type("alice /ccp bob");
        assertEquals(100, count(out, "to bob: "));
        assertEquals(0, count(out, "to carol: "));
        assertTrue(out.contains("to bob: \u00a73[ClearChatPlus] \u00a76alice\u00a7b has cleared your chat!"));
        assertFalse(type("carol /ccp bob").contains("has cleared your chat!"));
        // Bukkit.getPlayer returns null for a name not in the players map.
        assertTrue(type("alice /ccp dave").contains("That player is not online!"));
        assertEquals(100, count(type("/ccp carol"), "to carol: "));
        assertTrue(type("/ccp dave").contains("[ClearChatPlus] That player is not online!"));
    }

    @Test
    public void configSwitchTurnsThePluginOffAndOn() throws Exception {
        File config = new File(folder.getRoot(), "ClearChatPlus/config.yml");
        // A missing key and false both read as false through getBoolean; the change takes effect
        // only after the reload below.
        Files.writeString(config.toPath(), "enable-clearchatplus: false\n");
        type("alice /clearchatplus reload");
        String out = type("alice /ccp", "/ccp all", "/clearchatplus help");
        assertEquals(0, count(out, "to alice: "));
        // Two lines, one each for alice's /ccp and the console's /ccp all; help gives the
        // different error line checked next.
        assertEquals(2, out.lines().filter(l -> l.endsWith("This plugin has been disabled inside the config file!")).count());
        assertTrue(out.contains("[ClearChatPlus] Error: This plugin is disabled inside the config file!"));
        Files.writeString(config.toPath(), "enable-clearchatplus: true\n");
        type("/clearchatplus reload");
        assertEquals(100, count(type("alice /ccp"), "to alice: "));
    }

    @Test
    public void tooManyArgumentsShowUsage() {
        // Too many arguments make onCommand return false. The Server then prints plugin.yml's
        // usage with <command> replaced by the typed label, and nothing else.
        assertEquals("to alice: /clearchatplus [help|reload]\n", type("alice /clearchatplus a b"));
        assertEquals("to console: /ccp [player|all]\n", type("/ccp a b"));
    }
}
