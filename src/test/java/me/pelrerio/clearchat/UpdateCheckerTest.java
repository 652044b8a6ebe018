/*
 * Tests the plug-in's update check against an RSS feed in two ways. The first runs during enable,
 * over HTTP from a local feed server reached through the JVM proxy port. The second calls
 * UpdateChecker directly with file addresses. Only a newer first item is expected to count as an
 * update.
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

import com.sun.net.httpserver.HttpServer;

import standin.FeedServer;
import standin.Server;

public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;

    @Before
    public void start() throws Exception {
        // No players and no load here: each test loads the plug-in itself, after setting up the
        // feed it needs.
        server = new Server(folder.getRoot(), new PrintStream(bytes, true, "UTF-8"));
    }

    /** A pretty-printed feed whose first item has this title, or no item when it is null. */
    private File feed(String title) throws Exception {
        File file = folder.newFile();
        // With a null title the channel has no item; otherwise a title such as "ClearChatPlus
        // v1.2" is expected to give version 1.2.
        String item = title == null ? "" : "    <item>\n      <title>" + title + "</title>\n"
                + "      <link>http://127.0.0.1/files/new</link>\n    </item>\n";
        Files.writeString(file.toPath(), "<rss version=\"2.0\">\n  <channel>\n" + item + "  </channel>\n</rss>\n");
        return file;
    }

    @Test
    public void enableLogsANewerVersionFromTheFeed() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server's address on the next
        // line.
        HttpServer feedServer = FeedServer.start(0, feed("ClearChatPlus v1.2").toPath());
        System.setProperty("http.proxyPort", String.valueOf(feedServer.getAddress().getPort()));
        try {
            server.load(getClass().getClassLoader());
        } finally {
            // Restored in finally so later loads in this JVM no longer send the feed request here,
            // even when load throws.
            System.setProperty("http.proxyPort", "1");
            feedServer.stop(0);
        }
        String log = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("[ClearChatPlus] A new version is available: 1.2\n"));
        assertTrue(log.contains("[ClearChatPlus] Get it from: http://127.0.0.1/files/new\n"));
    }

    @Test
    public void onlyANewerFirstItemIsAnUpdate() throws Exception {
        clearchat plugin = (clearchat) server.load(getClass().getClassLoader());
        assertFalse(bytes.toString(StandardCharsets.UTF_8).contains("A new version"));
        UpdateChecker checker = new UpdateChecker(plugin, feed("ClearChatPlus v1.2").toURI().toString());
        assertTrue(checker.updateNeeded());
        assertEquals("1.2", checker.getVersion());
        assertEquals("http://127.0.0.1/files/new", checker.getLink());
        assertFalse(new UpdateChecker(plugin, feed("ClearChatPlus v1.0").toURI().toString()).updateNeeded());
        assertFalse(new UpdateChecker(plugin, feed(null).toURI().toString()).updateNeeded());
        // An address that cannot be read is expected to give no update rather than throw.
        assertFalse(new UpdateChecker(plugin, "not an address").updateNeeded());
    }
}
