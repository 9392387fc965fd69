/*
 * Drives ImageRequest against a local HttpServer that serves one generated 100x400 bitmap at
 * /wide.png, answers 404 for every other path and counts each request. The tests cover resizing to
 * fit, the disk and in-process caches, a disk-cached bitmap shown without a request, a failed load
 * leaving the view alone, and cancel stopping a load. Before waiting on a load into a view, each
 * test advances the main looper's clock with afterTheDelay, then polls or sleeps because the fetch
 * finishes on another thread.
 */
package im.getsocial.sdk.internal.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.TestSupport.Recorder;
import im.getsocial.sdk.internal.image.cache.DiskImageCache;
import im.getsocial.sdk.internal.util.BitmapUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Images come from a server the test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Counts every request the server receives, hits and 404s alike, so the tests can prove that
     * cached loads skip the network.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final ImageView view = new ImageView(application);
    private final DiskImageCache disk = new DiskImageCache(application);
    private HttpServer http;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Encoded once; its 1:4 aspect ratio makes the size after resizing easy to check.
        final byte[] png = BitmapUtils.toBytes(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        // Port 0 lets the system pick a free port, which is read back into base below.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            final boolean found = exchange.getRequestURI().getPath().equals("/wide.png");
            // A length of -1 tells HttpServer that the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private String url(final String path) {
        // A random query string makes each URL unique, so no cache entry left from another test
        // can match.
        return base + path + "?" + UUID.randomUUID();
    }

    private static void afterTheDelay() {
        // Advances the main looper's clock by 300 ms, running anything posted with a delay up to
        // that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsResizedToFitAndCachesInMemoryAndOnDisk() {
        final String url = url("wide.png");
        // Fitting 100x400 into a 100x100 box scales by min(100/100, 100/400) = 0.25, which gives
        // 25x100.
        ImageRequest.of(url).resize(100, 100).secondaryCache(disk).into(view);
        afterTheDelay();
        TestSupport.await(() -> view.getDrawable() instanceof BitmapDrawable);
        final Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(25, shown.getWidth());
        assertEquals(100, shown.getHeight());
        // The disk cache holds the full 400-pixel-tall image, while the view shows the resized
        // one.
        assertTrue(disk.contains(url));
        assertEquals(400, disk.get(url).getHeight());

        final Recorder<Bitmap> again = new Recorder<>();
        // No resize is asked for here, yet the width is 25 and the request count stays at 1, so
        // the resized bitmap comes from a cache, not the server.
        ImageRequest.of(url).load(again, again);
        assertEquals(25, again.await().value.getWidth());
        assertEquals(1, requests.get());

        final Recorder<Bitmap> unchanged = new Recorder<>();
        // Two identity transformations hand back the same bitmap; the check is that it was not
        // recycled along the way.
        ImageRequest.of(url).transformation(bitmap -> bitmap).transformation(bitmap -> bitmap).load(unchanged, unchanged);
        assertFalse(unchanged.await().value.isRecycled());
    }

    @Test
    public void showsTheDiskCachedImageBeforeFetching() {
        final String url = url("wide.png");
        final Bitmap cached = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        disk.put(url, cached);
        ImageRequest.of(url).secondaryCache(disk).into(view);
        // Read at once, with no idling or waiting: the disk-cached 10x10 bitmap is already in the
        // view, and no request has been made.
        assertEquals(10, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(0, requests.get());
    }

    @Test
    public void aFailedLoadLeavesTheViewAndCancelUnbindsIt() throws InterruptedException {
        final ColorDrawable placeholder = new ColorDrawable(0xFFFF0000);
        // Only the path /missing.png, which the server answers with 404.
        ImageRequest.of(url("missing.png")).into(view, placeholder);
        afterTheDelay();
        TestSupport.await(() -> requests.get() == 1);
        // The sleep gives the 404 time to come back, and the idle runs whatever it posted to the
        // main thread before the view is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(placeholder, view.getDrawable());

        final ImageView other = new ImageView(application);
        ImageRequest.of(url("wide.png")).into(other);
        // Cancelled right after into, before the delay is advanced, so the request never reaches
        // the server and the count stays at the single 404 from above.
        ImageRequest.cancel(other);
        afterTheDelay();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests.get());
        assertNull(other.getDrawable());
    }
}
