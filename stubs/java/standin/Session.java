// Stand-in for the host (Fabric Loader's part): not Fabric Loader's code. A handle on the game side.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The started game side, reached by reflection: {@link #command} answers a line as the launcher
 * does for a user, {@link #newWorld} stops the open world and opens a fresh one.
 */
public final class Session {
    private final Object game;
    private final Method command;
    private final Method newWorld;

    Session(Object game, Method command, Method newWorld) {
        this.game = game;
        this.command = command;
        this.newWorld = newWorld;
    }

    public synchronized String command(String line) {
        return (String) call(command, line);
    }

    public synchronized String newWorld() {
        return (String) call(newWorld);
    }

    private Object call(Method method, Object... args) {
        try {
            return method.invoke(game, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
