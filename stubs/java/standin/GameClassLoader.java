// Stand-in for the host (Fabric Loader's part): not Fabric Loader's code. The game class loader.
package standin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the host and mod packages itself, child-first, passing each class's bytes through the
 * mixin transformer; everything else (the JDK, mixin, ASM, libraries, this launcher) comes from the
 * parent. Were the parent asked first for a host class, its untransformed copy would load.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] OWNED = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "dev.wellenor."};

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    static boolean owned(String name) {
        for (String prefix : OWNED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The class file as the build wrote it, or null. */
    byte[] originalBytes(String name) throws IOException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owned(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = originalBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = MixinService.instance.transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
