/*
 * Keeps a list of image files from a config folder and turns the selected one into one texture per
 * frame for the menu panel. refresh seeds the folder with bundled examples and rescans it, and
 * options, selectedIndex and select map menu indices onto that list and the stored
 * TrainerSettings.banner name. tick compares that name with the loaded one and only then releases
 * the old textures and decodes the file: a GIF goes through frame compositing, anything else
 * becomes a single still. draw picks the frame for the current wall-clock time and blits it
 * center-cropped.
 */
package dev.wellenor.menu;

import com.mojang.blaze3d.platform.NativeImage;

import dev.wellenor.WelleNorClient;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The banners are plain images dropped into the <i>config/wellenor/banners/</i>
 * folder. The list is the folder's content, and the setting stores only the chosen name.
 */
public final class Banners {
    private static final Logger LOGGER = LoggerFactory.getLogger(WelleNorClient.MOD_ID);

    public static final String DEFAULT_BANNER = "vess.png";

    /**
     * Label of the menu entry at index 0, which stands for no banner.
     */
    private static final String NONE = "Aucune";
    public static final String ANIMATED_EXAMPLE = "vess-animated.gif";

    /** Example banners copied into the folder when they are missing. */
    private static final Map<String, String> EXAMPLES = Map.of(
            DEFAULT_BANNER, "/assets/wellenor/vess_banner.png",
            ANIMATED_EXAMPLE, "/assets/wellenor/vess_banner_animated.gif");

    /** Still images wider than this are downscaled on loading. */
    private static final int MAX_WIDTH = 1280;

    /** GIF frames are downscaled to this width, since every frame is kept in memory. */
    private static final int MAX_GIF_WIDTH = 600;

    /**
     * Upper bound on decoded GIF frames; any later frames are ignored.
     */
    private static final int MAX_FRAMES = 120;

    /** GIF frames that declare no delay, or one below MIN_DELAY_MS, last DEFAULT_DELAY_MS. */
    private static final int MIN_DELAY_MS = 20;
    private static final int DEFAULT_DELAY_MS = 100;

    private static final List<String> EXTENSIONS = List.of(".png", ".jpg", ".jpeg", ".bmp", ".gif");

    /**
     * Sorted file names, replaced as a whole by refresh; volatile so a new list is visible to
     * other threads.
     */
    private static volatile List<String> files = List.of();

    /** Name of the banner currently loaded into {@link #textures}. */
    private static String loaded = "";

    /** One dynamic texture per frame. */
    private static final List<Identifier> textures = new ArrayList<>();

    /** End instant (cumulative delays) of each frame, parallel to {@link #textures}. */
    private static final List<Integer> frameEnds = new ArrayList<>();

    /**
     * Total duration of one GIF loop in ms, equal to the last frameEnds value; it is 0 for a still
     * image.
     */
    private static int loopMs;
    private static int width;
    private static int height;

    private Banners() {}

    public static Path folder() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve(WelleNorClient.MOD_ID).resolve("banners");
    }

    /** Creates the folder, copies the missing examples into it and refreshes the list. */
    public static void refresh() {
        Path dir = folder();
        try {
            Files.createDirectories(dir);
            for (Map.Entry<String, String> example : EXAMPLES.entrySet()) {
                // An existing file is never overwritten, but a deleted example is copied back on
                // the next refresh.
                if (Files.exists(dir.resolve(example.getKey()))) {
                    continue;
                }
                try (var in = Banners.class.getResourceAsStream(example.getValue())) {
                    // A bundled resource that cannot be found is skipped without error.
                    if (in != null) {
                        Files.copy(in, dir.resolve(example.getKey()));
                    }
                }
            }
            // Only names with an accepted extension are kept, sorted ignoring case, and menu
            // indices follow that order.
            try (Stream<Path> entries = Files.list(dir)) {
                files = entries.map(p -> p.getFileName().toString())
                        .filter(Banners::isImage)
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .toList();
            }
        } catch (IOException e) {
            // On any I/O failure the list becomes empty, leaving only the none entry.
            LOGGER.warn("Could not read the banners folder", e);
            files = List.of();
        }
    }

    /**
     * Case-insensitive suffix check, so "Logo.PNG" is accepted.
     */
    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return EXTENSIONS.stream().anyMatch(lower::endsWith);
    }

    /**
     * Opens the folder in the file explorer. If that fails, <b>the path is shown</b>
     * instead.
     */
    public static void openFolder() {
        // Rescanning first makes sure the folder exists and picks up files added since the last
        // scan.
        refresh();
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        // The opener is chosen from the os.name property; any system that is neither Windows nor
        // macOS gets xdg-open.
        String cmd = os.contains("win") ? "explorer.exe" : os.contains("mac") ? "open" : "xdg-open";
        try {
            new ProcessBuilder(cmd, folder().toAbsolutePath().toString()).start();
        } catch (IOException e) {
            LOGGER.warn("Could not open the banners folder", e);
            Notice.show("Dossier : %s", folder());
        }
    }

    /** "None" plus one entry per file, without its extension. */
    public static List<String> options() {
        List<String> options = new ArrayList<>();
        options.add(NONE);
        // Every listed name contains a dot because of the extension filter, so the cut keeps
        // everything before the last one; "my.logo.png" gives "my.logo".
        files.forEach(f -> options.add(f.substring(0, f.lastIndexOf('.'))));
        return options;
    }

    public static int selectedIndex() {
        // The result is shifted by one for the none entry; an unknown or empty name gives indexOf
        // -1, hence 0, which is the none entry.
        return files.indexOf(TrainerSettings.banner) + 1;
    }

    public static void select(int index) {
        // Inverse of selectedIndex: 0 clears the name and k picks files[k-1]. The new banner is
        // loaded by the next tick, not here.
        TrainerSettings.banner = index == 0 ? "" : files.get(index - 1);
        TrainerSettings.save();
    }

    public static boolean active() {
        return !loaded.isEmpty();
    }

    /** Reconciles the textures with the configuration; only reloads on change. */
    public static void tick(Minecraft mc) {
        // Only a change of the selected name triggers a reload.
        String wanted = TrainerSettings.banner;
        // A file replaced under the same name is not reloaded until the selection changes.
        if (wanted.equals(loaded)) {
            return;
        }
        // Old textures are released before anything is read, so the ids custom_banner_0, 1 and so
        // on are free to be registered again.
        release(mc);
        if (wanted.isEmpty()) {
            return;
        }
        try {
            Path file = folder().resolve(wanted);
            // The decoder is chosen by extension only; .png, .jpg, .jpeg and .bmp all go through
            // readStill.
            List<Frame> read = wanted.toLowerCase(Locale.ROOT).endsWith(".gif")
                    ? readGif(file) : List.of(readStill(file));

            // Delays are summed as they go: delays of 100, 50 and 100 give frameEnds 100, 150, 250
            // and a loopMs of 250.
            int cumul = 0;
            for (int i = 0; i < read.size(); i++) {
                Frame f = read.get(i);
                Identifier id = WelleNorClient.id("custom_banner_" + i);
                mc.getTextureManager().register(id, new DynamicTexture(
                        () -> "Vessel Trainer banner", toNative(f.image)));
                textures.add(id);
                cumul += f.delayMs;
                frameEnds.add(cumul);
            }
            // Both readers throw rather than return an empty list, so frame 0 exists here.
            width = read.get(0).image.getWidth();
            height = read.get(0).image.getHeight();
            loopMs = cumul;
            loaded = wanted;
        } catch (IOException | RuntimeException e) {
            // Any decode failure lands here, including a RuntimeException from a missing GIF
            // reader. The textures registered before the failure are released, and clearing the
            // setting makes wanted equal loaded ("") on later ticks, so the bad file is not
            // retried every tick.
            LOGGER.warn("Could not load banner {}", wanted, e);
            release(mc);
            Notice.show("Image illisible : %s", wanted);
            TrainerSettings.banner = "";
        }
    }

    /**
     * Frees each registered frame texture and empties both parallel lists, so frameCount drops to
     * 0 and active turns false.
     */
    private static void release(Minecraft mc) {
        textures.forEach(mc.getTextureManager()::release);
        textures.clear();
        frameEnds.clear();
        loaded = "";
    }

    public static int frameCount() {
        return textures.size();
    }

    /** The frame to display from now on. */
    private static int currentFrame() {
        // A still image, or a loop of zero length, always shows frame 0.
        if (textures.size() < 2 || loopMs <= 0) {
            return 0;
        }
        // Gives the position inside the loop from the wall clock: with frameEnds 100, 150, 250 and
        // t = 120, the first end above t is 150, so frame 1 is shown.
        long t = System.currentTimeMillis() % loopMs;
        for (int i = 0; i < frameEnds.size(); i++) {
            if (t < frameEnds.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /** A PNG/JPG is a single frame presented as a one-frame animation. */
    private static Frame readStill(Path file) throws IOException {
        // ImageIO.read returns null when no installed reader accepts the file.
        BufferedImage read = ImageIO.read(file.toFile());
        if (read == null) {
            throw new IOException("Unsupported image format");
        }
        // A delay of 0 does no harm here because currentFrame never animates a single frame.
        return new Frame(downscale(read, MAX_WIDTH), 0);
    }

    private record Frame(BufferedImage image, int delayMs) {}

    /** Decodes a GIF frame by frame, compositing included. */
    private static List<Frame> readGif(Path file) throws IOException {
        // next() throws if no GIF reader is installed, and tick catches that as a
        // RuntimeException.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream stream = ImageIO.createImageInputStream(file.toFile())) {
            reader.setInput(stream, false);

            List<Frame> frames = new ArrayList<>();
            BufferedImage canvas = null;
            for (int i = 0; i < MAX_FRAMES; i++) {
                BufferedImage part;
                try {
                    part = reader.read(i);
                } catch (IndexOutOfBoundsException end) {
                    // ImageReader.read throws IndexOutOfBoundsException past the last image, which
                    // serves as the end-of-file signal.
                    break;
                }
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i)
                        .getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode desc = (IIOMetadataNode) meta.getElementsByTagName("ImageDescriptor").item(0);
                IIOMetadataNode gce = (IIOMetadataNode) meta.getElementsByTagName("GraphicControlExtension").item(0);

                int x = Integer.parseInt(desc.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(desc.getAttribute("imageTopPosition"));
                // GIF delays are in hundredths of a second. A delayTime of 5 gives 50 ms, but 1
                // gives 10 ms, which is below MIN_DELAY_MS, so that frame gets 100 ms. A frame
                // with no control extension gets 0, and so also 100 ms.
                int delay = gce == null ? 0 : Integer.parseInt(gce.getAttribute("delayTime")) * 10;
                String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");

                // The canvas is sized from the first frame's offset plus its size and keeps that
                // size; later frames are drawn onto it and clipped to it.
                if (canvas == null) {
                    canvas = new BufferedImage(x + part.getWidth(), y + part.getHeight(),
                            BufferedImage.TYPE_INT_ARGB);
                }
                // The canvas for "restore to previous" must be kept before it is overwritten.
                BufferedImage before = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;

                // Frames are painted over the canvas, so each stored frame is the full composited
                // picture, not just the changed rectangle.
                Graphics2D g = canvas.createGraphics();
                g.drawImage(part, x, y, null);
                g.dispose();
                // The canvas is copied first because downscale returns its argument unchanged when
                // it is narrow enough, and later drawing would then alter the stored frame.
                frames.add(new Frame(downscale(copy(canvas), MAX_GIF_WIDTH),
                        delay < MIN_DELAY_MS ? DEFAULT_DELAY_MS : delay));

                // Disposal is applied after the frame is stored, so it only changes what the next
                // frame is drawn on.
                if (before != null) {
                    canvas = before;
                } else if ("restoreToBackgroundColor".equals(disposal)) {
                    // This clears only the frame's own rectangle to transparent; it does not fill
                    // it with a colour.
                    Graphics2D clear = canvas.createGraphics();
                    clear.setComposite(AlphaComposite.Clear);
                    clear.fillRect(x, y, part.getWidth(), part.getHeight());
                    clear.dispose();
                }
            }
            // A file whose first read already reaches the end yields no frames and is reported as
            // unreadable.
            if (frames.isEmpty()) {
                throw new IOException("Empty GIF");
            }
            return frames;
        } finally {
            reader.dispose();
        }
    }

    private static BufferedImage copy(BufferedImage source) {
        // Always returns a new ARGB image, whatever the source's type.
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return out;
    }

    /** Copies the image pixel by pixel into a NativeImage. */
    private static NativeImage toNative(BufferedImage image) {
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setPixel(x, y, image.getRGB(x, y));
            }
        }
        return out;
    }

    private static BufferedImage downscale(BufferedImage source, int maxWidth) {
        // An image at or under the limit is returned as the same object, not a copy.
        if (source.getWidth() <= maxWidth) {
            return source;
        }
        // The height keeps the aspect ratio: 1920x1080 with maxWidth 1280 gives 1080*1280/1920 =
        // 720. The minimum of 1 keeps at least one row for very flat images.
        int h = Math.max(1, source.getHeight() * maxWidth / source.getWidth());
        BufferedImage out = new BufferedImage(maxWidth, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, maxWidth, h, null);
        g.dispose();
        return out;
    }

    /**
     * Center crop: the image is <i>cropped</i> to the panel's proportions, never deformed.
     */
    public static void draw(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        // Reads the frame-0 size and the textures set by a successful load in tick.
        float imageRatio = (float) width / height;
        float panelRatio = (float) w / h;
        float u0 = 0, u1 = 1, v0 = 0, v1 = 1;
        // Take a 1280x720 image (ratio 1.78) in a 200x100 panel (ratio 2). The image is relatively
        // taller, so keep = 0.889 of its height, v0 = 0.056 and v1 = 0.944, trimming top and
        // bottom equally.
        if (imageRatio > panelRatio) {
            float keep = panelRatio / imageRatio; // horizontal crop
            u0 = (1 - keep) / 2;
            u1 = 1 - u0;
        } else {
            float keep = imageRatio / panelRatio; // vertical crop
            v0 = (1 - keep) / 2;
            v1 = 1 - v0;
        }
        // u and v are fractions of the texture, so the kept band is stretched over exactly w by h
        // pixels.
        gfx.blit(textures.get(currentFrame()), x, y, x + w, y + h, u0, u1, v0, v1);
    }
}
