/*
 * Runs the launcher as a child JVM on a temporary game folder whose config/wellenor.properties
 * points libraryUrl at a loopback file server over stubs/library. The launcher is driven by
 * writing commands to its standard input and reading its echoed output. send frames every command
 * so its answer can be cut out of the stream, and shown, current, go and until build menu
 * navigation and polling on top of it. start brings up a fresh server and launcher for each test
 * and stop ends both, so downloads land only in that test's folder.
 */
package dev.wellenor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 25: stubs/library served on 127.0.0.1, and a launcher started on a game folder whose
 * settings point at it (settings are read at the start, so it runs in its own JVM).
 */
class Job25OnlineLibraryTest extends GameTest {
    /**
     * This relative path resolves against the working directory, so the tests must run from the
     * project root.
     */
    private static final Path LIBRARY = Path.of("stubs/library").toAbsolutePath();

    /**
     * JUnit gives each test method its own temporary folder, used as the launcher's game folder.
     */
    @TempDir
    Path dir;
    private HttpServer server;
    private Process launcher;
    private PrintWriter in;
    private BufferedReader out;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress. The server
        // listens on loopback only, and OutputLevel.NONE silences its logging.
        server = SimpleFileServer.createFileServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0),
                LIBRARY, SimpleFileServer.OutputLevel.NONE);
        server.start();
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/wellenor.properties"),
                "libraryUrl=http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/\n");
        // Uses the same java executable as this JVM, falling back to "java" on the PATH.
        String java = ProcessHandle.current().info().command().orElse("java");
        // Prefers the test class path that Maven Surefire records, else this JVM's own class path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // stderr is discarded, so only stdout, which send parses, reaches the test.
        launcher = new ProcessBuilder(java, "-cp", cp, "-Dstandin.gameDir=" + dir, "standin.Launcher")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        in = new PrintWriter(launcher.getOutputStream(), true, UTF_8);
        // The writer above autoflushes, so each println reaches the launcher at once; otherwise
        // readLine in send could wait forever.
        out = new BufferedReader(new InputStreamReader(launcher.getInputStream(), UTF_8));
        // The first F4 press is made here, so every test begins after it.
        send("press F4");
    }

    @AfterEach
    void stop() throws Exception {
        server.stop(0);
        in.println("quit");
        in.close();
        // If the launcher has not quit after 30 seconds, it is destroyed so it does not outlive
        // the test.
        if (!launcher.waitFor(30, TimeUnit.SECONDS)) {
            launcher.destroy();
        }
    }

    /** Sends a line, then a blank one whose echo "> " ends the answer; then one tick. */
    private String send(String line) throws Exception {
        // The blank line's echo, a bare "> ", marks the end of the answer. The tick's own output
        // comes after it and is skipped by the next send.
        in.println(line);
        in.println();
        in.println("tick");
        StringBuilder answer = new StringBuilder();
        boolean mine = false;
        // Lines before the command's own echo are left over from earlier ticks and are skipped.
        // For send("screen"), reading starts collecting after "> screen" and stops at "> ". A null
        // line means the launcher closed its output.
        for (String got = out.readLine(); !"> ".equals(got); got = out.readLine()) {
            if (got == null) {
                fail("the launcher ended:\n" + answer);
            }
            if (mine) {
                answer.append(got).append('\n');
            }
            // The |= keeps mine true once the echo is seen.
            mine |= got.equals("> " + line);
        }
        return answer.toString();
    }

    private String shown() throws Exception {
        String screen = send("screen");
        // Keeps only the text before the "\nscreen:" marker; an answer without that marker makes
        // substring throw.
        return screen.substring(0, screen.indexOf("\nscreen:"));
    }

    private String current() throws Exception {
        return shown().lines().filter(l -> l.startsWith("  > ")).findFirst()
                .map(l -> l.substring(4).split(" {2}")[0]).orElse("");
    }

    /** Moves down the open page to each label in turn and presses Enter on it. */
    private void go(String... labels) throws Exception {
        for (String label : labels) {
            // Only DOWN is pressed, so the label must be reachable within 40 presses. The next
            // label is looked for on whatever page ENTER opens.
            for (int i = 0; !current().equals(label); i++) {
                if (i == 40) {
                    fail("no entry " + label + " in\n" + shown());
                }
                send("press DOWN");
            }
            send("press ENTER");
        }
    }

    /** Ticks until the HUD shows the notice (the library works off the client thread). */
    private void until(String notice) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, and each shown call also ticks. The notice must
        // stand on its own line, indented by four spaces.
        for (int i = 0; i < 100; i++) {
            if (shown().contains("\n    " + notice + "\n")) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no notice " + notice + " in\n" + shown());
    }

    @Test
    void refreshDownloadAndPlace() throws Exception {
        go("Structures", "Bibliothèque en ligne", "Actualiser la liste");
        until("2 structure(s) en ligne");
        // DOWN moves to the catalogue choice and RIGHT shows its first entry.
        send("press DOWN");
        send("press RIGHT");
        assertTrue(shown().contains("< Petit mur (Joueur) >"), shown());
        // The entry below the choice downloads it.
        send("press DOWN");
        send("press ENTER");
        until("Structure téléchargée : Petit mur");
        Path saved = dir.resolve("config/wellenor/structures/mini-mur.nbt");
        // The saved file is named after the catalogue file, not the display name, and must match
        // the served bytes exactly.
        assertArrayEquals(Files.readAllBytes(LIBRARY.resolve("mini-mur.nbt")), Files.readAllBytes(saved));
        // BACKSPACE goes back to the Structures page, where the structure choice now shows the
        // download.
        send("press BACKSPACE");
        send("press DOWN");
        assertTrue(shown().contains("\n  > Structure  < mini-mur >\n"), shown());
        send("look 0 60");
        // This journal read is discarded, so the one after placing covers only the placement.
        send("journal");
        go("Placer au bloc visé");
        String placed = send("journal");
        // Only the start of each span is matched.
        assertTrue(placed.contains("minecraft:stone x1 [-1 64 1 ") && placed.contains("minecraft:oak_planks x1 [-1 65 1 ")
                && placed.contains("minecraft:glass x1 [0 65 1 "), placed);
    }

    @Test
    void noChoiceBadHashAndStoppedServerGiveTheirNotices() throws Exception {
        go("Structures", "Bibliothèque en ligne", "Télécharger la structure");
        until("Choisis d'abord une structure");
        go("Actualiser la liste");
        until("2 structure(s) en ligne");
        send("press DOWN");
        send("press RIGHT");
        // The second RIGHT reaches the second catalogue entry, whose hash does not match.
        send("press RIGHT");
        assertTrue(shown().contains("< Pilier doré (hash faux) (Joueur) >"), shown());
        send("press DOWN");
        send("press ENTER");
        until("Fichier refusé : il ne correspond pas au catalogue");
        // Files.list throws when the folder is missing, so this also requires that the folder
        // exists after the refusal, holding no files.
        try (var files = Files.list(dir.resolve("config/wellenor/structures"))) {
            assertEquals(0, files.count());
        }
        // With the server stopped, refreshing must report that the library cannot be reached.
        server.stop(0);
        go("Actualiser la liste");
        until("Bibliothèque injoignable");
    }
}
