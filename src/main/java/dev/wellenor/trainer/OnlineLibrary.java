package dev.wellenor.trainer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.wellenor.menu.Notice;
import dev.wellenor.menu.Tr;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads shared structures from an online library.
 *
 * <p>The catalog and the .nbt files come from the same base URL; each download
 * is checked against its catalog SHA-256 before it is saved into the structures
 * folder, where it shows up like any structure dropped there by hand. Network
 * work runs off the client thread; the structure list is refreshed through the
 * client executor.
 */
public final class OnlineLibrary {
    private static final Logger LOGGER = LoggerFactory.getLogger("wellenor");

    /**
     * Always the first option, so option i maps to catalog entry i - 1.
     */
    private static final String NONE = "Aucune";
    /** Caps on external input: a hostile or broken server must not exhaust memory. */
    private static final long MAX_CATALOG_BYTES = 1024 * 1024;
    /**
     * 32 MiB, still small enough for the int cast in fetch.
     */
    private static final long MAX_FILE_BYTES = 32 * 1024 * 1024;
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    /**
     * Ids become both a URL path and a file name: only lowercase letters, digits and hyphens, so
     * no slash or dot can reach another folder.
     */
    private static final Pattern SAFE_ID = Pattern.compile("[a-z0-9-]{1,64}");
    /**
     * Lowercase only, to match the lowercase output of HexFormat used for the comparison.
     */
    private static final Pattern SHA256 = Pattern.compile("[0-9a-f]{64}");

    private record Entry(String id, String english, String french, String author, String sha256) {}

    /**
     * File names are appended directly, so this must end with a slash.
     */
    public static volatile String baseUrl = "https://structures.example/library/";

    private static volatile List<Entry> entries = List.of();
    /**
     * Index into options(): 0 means none, otherwise entry selected - 1.
     */
    private static volatile int selected;

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private OnlineLibrary() {}

    public static List<String> options() {
        List<String> options = new ArrayList<>();
        options.add(NONE);
        for (Entry entry : entries) {
            options.add((Tr.isEnglish() ? entry.english : entry.french)
                    + " (" + entry.author + ")");
        }
        return options;
    }

    public static int selectedIndex() {
        // Keeps a stale choice from a longer catalog inside the current options.
        return Math.min(selected, entries.size());
    }

    public static void select(int index) {
        selected = index;
    }

    private static byte[] fetch(String file, long limit)
            throws IOException, InterruptedException {
        var request = HttpRequest.newBuilder(URI.create(baseUrl + file))
                .timeout(TIMEOUT)
                .GET()
                .build();
        var response = CLIENT.send(request, HttpResponse.BodyHandlers.ofInputStream());
        try (InputStream body = response.body()) {
            // Checked inside the try so the body is closed on every path.
            if (response.statusCode() != 200) {
                throw new IOException("HTTP " + response.statusCode());
            }
            // Reading one byte past the limit tells a body of exactly limit bytes apart from a
            // longer one.
            byte[] bytes = body.readNBytes((int) limit + 1);
            if (bytes.length > limit) throw new IOException("Response too large");
            return bytes;
        }
    }

    /** Fetches the catalog off-thread and swaps it in on success. */
    public static void refresh() {
        Notice.show("Connexion \u00e0 la biblioth\u00e8que...");
        CompletableFuture.runAsync(() -> {
            try {
                String json = new String(fetch("index.json", MAX_CATALOG_BYTES),
                        StandardCharsets.UTF_8);
                // The old catalog stays until a new one parses. The selection goes back to none,
                // since old indexes may point at different entries.
                entries = parse(json);
                selected = 0;
                Notice.show("%d structure(s) en ligne", entries.size());
            } catch (IOException | InterruptedException | RuntimeException e) {
                LOGGER.warn("Could not read the online library", e);
                Notice.show("Biblioth\u00e8que injoignable");
            }
        });
    }

    /** Parses the catalog, skipping entries with an unsafe id or a malformed hash. */
    private static List<Entry> parse(String json) {
        // A missing field or a non-object element throws and rejects the whole catalog. A bad id
        // or hash only skips that entry.
        JsonArray list = JsonParser.parseString(json).getAsJsonArray();
        List<Entry> found = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            String sha256 = item.get("sha256").getAsString();
            if (!SAFE_ID.matcher(id).matches() || !SHA256.matcher(sha256).matches()) {
                continue;
            }
            JsonObject name = item.getAsJsonObject("name");
            found.add(new Entry(id,
                    clean(name.get("en").getAsString()),
                    clean(name.get("fr").getAsString()),
                    clean(item.get("author").getAsString()),
                    sha256));
        }
        return List.copyOf(found);
    }

    /** Names are displayed in menus: strip anything that could inject formatting, cap the length. */
    private static String clean(String text) {
        // The § sign starts Minecraft formatting codes. Names are cut to 40 characters.
        String printable = text.replaceAll("\\p{Cntrl}|\u00a7", "").strip();
        return printable.length() > 40 ? printable.substring(0, 40) : printable;
    }

    /** The download's name, numbered past any *different* structure already there. */
    private static String freeName(String id, byte[] bytes) throws IOException {
        // Tries id, id-2, id-3 and so on. A file holding the same bytes is reused, so a second
        // download of one structure lands on the same name.
        for (int i = 1;; i++) {
            String name = i == 1 ? id : id + "-" + i;
            var path = Structures.folder().resolve(name + ".nbt");
            if (!Files.exists(path) || Arrays.equals(Files.readAllBytes(path), bytes)) {
                return name;
            }
        }
    }

    /** Downloads the selected structure into the structures folder and selects it locally. */
    public static void download() {
        // Index and entry are taken before the async work, so a refresh meanwhile cannot change
        // what gets saved.
        int index = selected;
        if (index == 0 || index > entries.size()) {
            Notice.show("Choisis d'abord une structure");
            return;
        }
        Entry entry = entries.get(index - 1);
        Notice.show("T\u00e9l\u00e9chargement...");
        CompletableFuture.runAsync(() -> {
            try {
                byte[] bytes = fetch(entry.id + ".nbt", MAX_FILE_BYTES);
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
                // The hash is checked before anything touches the disk. A mismatch saves nothing.
                if (!HexFormat.of().formatHex(digest).equals(entry.sha256)) {
                    Notice.show("Fichier refus\u00e9 : il ne correspond pas au catalogue");
                    return;
                }
                Files.createDirectories(Structures.folder());
                // Never overwrite a *different* structure already living under
                // the same name (a hand-made one): number the download instead.
                String name = freeName(entry.id, bytes);
                Path target = Structures.folder().resolve(name + ".nbt");
                // Written beside the target and then moved, so the .nbt name never shows a
                // half-written file.
                Path temporary = Files.createTempFile(Structures.folder(), "download", ".tmp");
                Files.write(temporary, bytes);
                // Replacing is harmless here: freeName only returns a name that is free or already
                // holds these bytes.
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
                Minecraft mc = Minecraft.getInstance();
                // The structure list is updated on the client thread.
                mc.execute(() -> {
                    Structures.refresh();
                    Structures.selectByName(name);
                });
                Notice.show("Structure t\u00e9l\u00e9charg\u00e9e : %s",
                        Tr.isEnglish() ? entry.english : entry.french);
            } catch (IOException | InterruptedException | NoSuchAlgorithmException
                     | RuntimeException e) {
                LOGGER.warn("Could not download structure {}", entry.id, e);
                Notice.show("Biblioth\u00e8que injoignable");
            }
        });
    }
}
