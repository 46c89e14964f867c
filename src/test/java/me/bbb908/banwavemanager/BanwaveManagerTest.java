/*
 * Runs the BanwaveManager plug-in end to end on one org.bukkit Server started in @BeforeAll. Each
 * test sends console commands, calls the plug-in directly or ticks the server, then checks the
 * captured console text and the YAML files in the data folder. The server, plug-in, ConfigManager
 * and output buffer are shared by all tests, and @AfterEach restores config.yml, the queue and the
 * last-wave time. Unannotated tests get JUnit's default order, between the first and last tests.
 */
package me.bbb908.banwavemanager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.bbb908.banwavemanager.Managers.ConfigManager;
import me.bbb908.banwavemanager.Util.TimeUtil;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// BanWaveAPI keeps its first instance for the whole JVM, so one stand-in server enables the
// plug-in once for every test, and each test is undone after it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BanwaveManagerTest {
    /**
     * Static, so JUnit makes one folder for the whole class; loadPlugin puts the data folder in a
     * subfolder named after plugin.yml's name.
     */
    @TempDir
    static File pluginsFolder;
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    static Server server;
    static BanwaveManager plugin;
    static ConfigManager configManager;

    @BeforeAll
    static void startServer() throws Exception {
        // Autoflush puts each println in the buffer at once, and UTF-8 keeps § intact through the
        // toString(UTF_8) decode.
        server = new Server(pluginsFolder, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (BanwaveManager) server.loadPlugin(BanwaveManagerTest.class.getClassLoader());
        configManager = BanWaveAPI.getInstance(null).configManager;
    }

    @AfterEach
    void reset() {
        // Deleting config.yml before reloading drops edits a test wrote, such as broadcast-bans or
        // banInterval, so the next test doesn't inherit them.
        new File(plugin.getDataFolder(), "config.yml").delete();
        configManager.reloadConfigs();
        configManager.clearPlayers();
        // A last wave at time 0 is long past any interval, so the first check in a test bans
        // whatever is queued, as banWaveBansQueuedPlayers shows.
        configManager.setLastWave(0L);
    }

    // What the console shows while the line runs.
    static String console(String line) {
        output.reset();
        server.dispatchCommand(server.getConsoleSender(), line);
        return output.toString(StandardCharsets.UTF_8).strip();
    }

    // What the console shows over 300 ticks, in which the scheduled check runs once.
    static String runCheck() {
        output.reset();
        // tick runs due tasks at once without sleeping, so these 300 ticks finish far sooner than
        // 15 seconds of wall time.
        for (int i = 0; i < 300; i++) {
            server.tick();
        }
        // Not stripped, since the text can hold several lines and stack traces; callers search it
        // with contains.
        return output.toString(StandardCharsets.UTF_8);
    }

    static String read(String name) throws IOException {
        return Files.readString(new File(plugin.getDataFolder(), name).toPath());
    }

    static void write(String name, String yaml) throws IOException {
        Files.writeString(new File(plugin.getDataFolder(), name).toPath(), yaml);
    }

    @Test
    @Order(1)
    void enableWritesDefaults() throws IOException {
        // Order(1) makes this the first test, so no reset or edit has touched config.yml yet.
        assertEquals("PermBans: ban $player$ $reason$\nTempBans: ban $player$ $timePhrase$ $reason$\nbanInterval: 15m\n"
                + "broadcast-bans: false\nbroadcast-message: §aWe've removed $banAmount$ cheaters from the game!\n", read("config.yml"));
        assertEquals("players: {}\nlast-wave: 0\n", read("banwave.yml"));
    }

    @Test
    void addQueuesPlayer() throws IOException {
        assertEquals("§aSuccessfully added Steve to the next ban wave.", console("banwave add Steve 7d fly hack"));
        // The stored reason is 'fly hack ', so a space follows each reason word; SnakeYAML quotes
        // the value to keep that trailing space.
        assertTrue(read("banwave.yml").contains("Steve:\n    timePhrase: 7d\n    reason: 'fly hack '"));
    }

    @Test
    void removeTakesPlayerOff() throws IOException {
        console("banwave add Steve 7d fly");
        assertEquals("§aSuccessfully removed Steve from the next ban wave.", console("banwave remove Steve"));
        assertFalse(read("banwave.yml").contains("Steve"));
    }

    @Test
    void refusalsChangeNothing() {
        console("banwave add Steve 7d fly");
        assertEquals("§cThat player is already in the next banwave!", console("banwave add Steve perm xray"));
        // Three arguments get the full usage list; (?s) lets .* cross the line breaks between its
        // entries.
        assertTrue(console("banwave add Alex 7d").matches("(?s)§cYou must contain the 4 arguments.*\\( add .*\\| reload"));
        assertTrue(console("banwave kick Alex 7d xray").contains("( [add/remove] [username] [Time] [Reason])"));
        assertEquals("§cThat player isn't currently in the next banwave!", console("banwave remove Alex"));
        assertTrue(console("banwave remove").contains("( [add/remove] [username] )"));
        assertEquals("[Steve]", configManager.getPlayerBans().keySet().toString());
    }

    // An edited config.yml gains only the broadcast keys that it lacks.
    @Test
    void reloadRereadsEditedFiles() throws IOException {
        // Alex is queued only through this file, so the ban below shows that reload rereads it.
        write("banwave.yml", "players:\n  Alex:\n    timePhrase: perm\n    reason: xray\n");
        write("config.yml", "PermBans: kick $player$ for $reason$\n");
        assertEquals("§aSuccessfully reloaded configuration.", console("banwave reload"));
        // The perm time picks the PermBans template, and the edited template gives kick Alex for
        // xray.
        assertTrue(runCheck().contains("[Server] ran: kick Alex for xray"));
        assertEquals("PermBans: kick $player$ for $reason$\nbroadcast-bans: false\n"
                + "broadcast-message: §aWe've removed $banAmount$ cheaters from the game!\n", read("config.yml"));
    }

    @Test
    void senderWithoutPermissionIsRefused() {
        List<String> messages = new ArrayList<>();
        CommandSender player = new CommandSender() {
            @Override
            public boolean hasPermission(String name) {
                return !name.equals("banwave.admin");
            }

            @Override
            public void sendMessage(String message) {
                messages.add(message);
            }
        };
        server.dispatchCommand(player, "banwave add Steve 7d fly");
        assertEquals("§cYou do not have permission to use this command.", messages.get(0));
        assertFalse(configManager.containsPlayer("Steve"));
    }

    @Test
    void tabCompletion() {
        CommandSender sender = server.getConsoleSender();
        // split with limit -1 keeps the trailing empty word, so args is [""] and the first
        // argument is completed.
        assertEquals(List.of("add", "remove", "reload"), server.tabComplete(sender, "banwave "));
        // A null from the completer would also end up as an empty list, since the server has no
        // online players.
        assertEquals(List.of(), server.tabComplete(sender, "banwave add "));
        assertEquals(List.of("[<Time>/perm]"), server.tabComplete(sender, "banwave add Steve "));
        // args is [add, Steve, 7d, fly, ""]: the fourth slot and every later one offer [Reason].
        assertEquals(List.of("[Reason]"), server.tabComplete(sender, "banwave add Steve 7d fly "));
    }

    @Test
    void banWaveBansQueuedPlayers() {
        console("banwave add Steve 7d fly hack");
        // The ran line ends in the reason's trailing space, which strip removes.
        assertEquals("[Server] ran: ban Steve 7d fly hack", runCheck().strip());
        assertTrue(configManager.getPlayerBans().isEmpty() && configManager.getLastWave() > 0L);
    }

    @Test
    void templatesPlaceholdersAndBroadcast() throws IOException {
        write("config.yml", "broadcast-bans: true\n");
        console("banwave reload");
        // PERM in capitals and a blank time both take the PermBans template, giving ban Steve xray
        // and ban Alex fly; 2h takes TempBans, and three bans make $banAmount$ 3.
        plugin.addToBanwave("Steve", "PERM", "xray");
        plugin.addToBanwave("Alex", " ", "fly");
        plugin.addToBanwave("Bob", "2h", "reach");
        String shown = runCheck();
        assertTrue(shown.contains("ran: ban Steve xray") && shown.contains("ran: ban Alex fly") && shown.contains("ran: ban Bob 2h reach"));
        assertTrue(shown.contains("§aWe've removed 3 cheaters from the game!"));
    }

    @Test
    void noWaveWhenNotDueEmptyOrMisconfigured() throws IOException {
        // Run with an empty queue, this check still makes the next one not due, so Steve, queued
        // after it, is not banned.
        runCheck();
        console("banwave add Steve 7d fly");
        assertFalse(runCheck().contains("ran: ban"));
        write("config.yml", "banInterval: soon\n");
        console("banwave reload");
        String shown = runCheck();
        // TimeUtil's message quotes the bad text, and it reaches the console while no ban runs.
        assertTrue(shown.contains("\"soon\"") && !shown.contains("ran: ban"));
        write("config.yml", "banInterval: 30s\n");
        console("banwave reload");
        // 20 s ago is short of the 30 s interval, so no wave runs; 31 s ago passes it, and Steve
        // is banned.
        configManager.setLastWave(System.currentTimeMillis() - 20_000L);
        assertFalse(runCheck().contains("ran: ban"));
        configManager.setLastWave(System.currentTimeMillis() - 31_000L);
        assertTrue(runCheck().contains("ran: ban Steve"));
    }

    @Test
    void apiQueuesRemovesAndBans() {
        plugin.addToBanwave("Steve", "1d", "aimbot");
        assertTrue(configManager.containsPlayer("Steve"));
        plugin.removeFromBanwave("Steve");
        assertFalse(configManager.containsPlayer("Steve"));
        plugin.addToBanwave("Alex", "perm", "xray");
        output.reset();
        BanWaveAPI.getInstance(null).banManager.performBanWave();
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[Server] ran: ban Alex xray"));
    }

    @Test
    void timeUtilSumsPartsAndRefusesMalformedText() {
        assertEquals(30L, TimeUtil.convertToSeconds("30s"));
        // 1h30m sums 3600 + 30 × 60 = 5400, and 2d is 2 × 86400 = 172800.
        assertEquals(5400L, TimeUtil.convertToSeconds("1h30m"));
        assertEquals(172800L, TimeUtil.convertToSeconds("2d"));
        // 15 lacks a unit, 5x has an unknown unit and 1h soon has extra text, so each is refused.
        for (String text : new String[] {"", "15", "5x", "1h soon"}) {
            assertTrue(assertThrows(IllegalArgumentException.class, () -> TimeUtil.convertToSeconds(text)).getMessage().contains(text));
        }
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void disableKeepsQueue() throws IOException {
        console("banwave add Steve 7d fly");
        // stop calls onDisable, which writes the queue to banwave.yml, and clears the tasks, so
        // this test runs last.
        server.stop();
        assertTrue(read("banwave.yml").contains("Steve"));
    }
}
