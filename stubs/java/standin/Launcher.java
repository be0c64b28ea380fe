// Stand-in for the host (Fabric Loader's part): not Fabric Loader's code. The launcher main.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Does what Fabric Loader does at start, and no more: applies the mod's mixin configs through a
 * game class loader, then enters the game side ({@code net.minecraft.standin.Game}) by reflection,
 * which calls the client entrypoint. {@link #main} then opens a world and answers one command a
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
        MixinBootstrap.init();
        for (String config : mixinConfigs(loader)) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> game = Class.forName(GAME, true, loader);
        return new Session(game.getConstructor().newInstance(),
                game.getMethod("command", String.class), game.getMethod("newWorld"));
    }

    /** The "mixins" entries of fabric.mod.json (plain names or {"config": name} objects). */
    private static List<String> mixinConfigs(ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IOException("fabric.mod.json is not on the class path");
            }
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> configs = new ArrayList<>();
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
            return configs;
        }
    }

    /** Opens a world, then answers each line of standard input until "quit" or its end. */
    public static void main(String[] args) throws IOException {
        Session s = session();
        System.out.println(s.newWorld());
        boolean echo = System.console() == null || !System.console().isTerminal();
        Reader reader = new InputStreamReader(System.in, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(reader);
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
