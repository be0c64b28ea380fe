// Stand-in for the host (Fabric Loader's part): not Fabric Loader's code. The launcher main.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Does what Fabric Loader does at start, and no more: reads fabric.mod.json, applies the mod's mixin
 * configs through a game class loader, then enters the game side ({@code net.minecraft.standin.Game})
 * by reflection with the client entrypoints to call. {@link #main} then opens a world and answers one command a
 * line from standard input; tests reach the same through {@link #session()}.
 */
public final class Launcher {
    private static final String GAME = "net.minecraft.standin.Game";

    private static Session session;

    private Launcher() {
    }

    /** The game side, started once per JVM (mixins are set up once). */
    public static synchronized Session session() {
        if (session == null) {
            try {
                session = boot();
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException("the stand-in launcher could not start", e);
            }
        }
        return session;
    }

    private static Session boot() throws ReflectiveOperationException, IOException {
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        MixinService.loader = loader;
        JsonObject mod = modJson(loader);
        MixinBootstrap.init();
        // Each config is added whatever its "environment" says; Fabric Loader skips configs marked
        // for the other side.
        for (String config : names(mod.getAsJsonArray("mixins"), "config")) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> game = Class.forName(GAME, true, loader);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Only client entrypoints are passed on; Fabric Loader also runs the mod's "main"
        // entrypoints, before the client ones.
        List<String> clients = names(entrypoints == null ? null : entrypoints.getAsJsonArray("client"), "value");
        return new Session(game.getConstructor(List.class).newInstance(clients),
                game.getMethod("command", String.class), game.getMethod("newWorld"));
    }

    private static JsonObject modJson(ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IOException("fabric.mod.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The names in a fabric.mod.json list (plain names or objects naming one in {@code field}); none when absent. */
    private static List<String> names(JsonArray entries, String field) {
        List<String> names = new ArrayList<>();
        if (entries != null) {
            for (JsonElement entry : entries) {
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get(field).getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    /** Opens a world, then answers each line of standard input until "quit" or its end. */
    public static void main(String[] args) throws IOException {
        Session s = session();
        System.out.println(s.newWorld());
        boolean echo = System.console() == null || !System.console().isTerminal();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (echo) {
                System.out.println("> " + line);
            }
            String answer;
            try {
                answer = s.command(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = "error: " + e;
            }
            if (!answer.isEmpty()) {
                System.out.println(answer.endsWith("\n") ? answer.substring(0, answer.length() - 1) : answer);
            }
            if (line.strip().equals("quit")) {
                break;
            }
        }
    }
}
