package professional.man.photosuit.editor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;

import contentserver.ContentServer;
import editor.lib.shared.core.ads.AdHelper;
import photo.suit.app.common.data.RequestHelper;

/**
 * Base of the app's tests: the content stand-in serves a copy of stubs/server on loopback, and
 * the app's server setting points at it before any app class reads it.
 */
public abstract class AppTest {
    public static final File FEEDS = copyFeeds();
    public static final ContentServer SERVER = start();

    public static File copyFeeds() {
        try {
            Path target = Files.createTempDirectory("feeds");
            Path source = new File("stubs/server").toPath();
            try (Stream<Path> paths = Files.walk(source)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path copy = target.resolve(source.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(copy);
                    } else {
                        Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            return target.toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ContentServer start() {
        try {
            ContentServer server = new ContentServer(FEEDS);
            System.setProperty("photosuit.server", server.getBase());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a feed of the served copy; "{server}" stands for the server's address. */
    public static void writeFeed(String path, String json) throws IOException {
        Files.writeString(new File(FEEDS, path).toPath(), json);
    }

    @Before
    public void resetShared() {
        RequestHelper.instance = null;
        AdHelper.responseJson = null;
        SERVER.reports.clear();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10000);
    }

    public static void idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
