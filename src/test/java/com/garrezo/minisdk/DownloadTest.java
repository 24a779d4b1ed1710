/*
 * Checks the ad download manager against a local HTTP server that serves one seeded random byte
 * array, answering Range requests with the asked slice and failing or delaying on chosen paths,
 * and checks where the ad file manager puts its cache files. The server's handler threads and the
 * download callbacks touch only the atomic counters, which the tests poll through await. JUnit
 * builds a new instance for each test, so the counters start at zero every time, and each download
 * test stops its server at the end.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrezo.minisdk.ad.hk.download.AdDownloadCallback;
import com.garrezo.minisdk.ad.hk.download.AdDownloadManager;
import com.garrezo.minisdk.ad.hk.download.AdFileManager;
import com.garrezo.minisdk.internal.MiniSdkCore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class DownloadTest extends SdkTestCase {
    /**
     * Written from download callback threads and server handler threads. succeeded and failed
     * count callbacks, ranges counts requests that carried a Range header, and whole counts
     * successes whose file matched the served bytes.
     */
    private final AtomicInteger succeeded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private final AtomicInteger ranges = new AtomicInteger();
    private final AtomicInteger whole = new AtomicInteger();
    /**
     * Each videoServer call refills this from Random(1), so every test serves the same 10001
     * bytes.
     */
    private final byte[] video = new byte[10001];

    /**
     * Serves the bytes on /video, honouring Range; /error answers 500 and /unsized sends no length. On /slow and
     * /broken the later parts come after 300 ms; /slow's first part comes after 600 ms and /broken's answers 500.
     */
    private HttpServer videoServer() throws Exception {
        new Random(1).nextBytes(video);
        // Port 0 lets the system pick a free port, which download reads back from getAddress.
        HttpServer videos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        videos.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = video.length - 1;
            if (range != null) {
                ranges.incrementAndGet();
                // Expects "bytes=from-to" with both numbers given.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                // The end is clamped to the last index, so bytes=6667-20000 serves indexes 6667 to
                // 10000.
                to = Math.min(to, Integer.parseInt(bounds[1]));
                if (path.equals("/slow") || path.equals("/broken")) {
                    // On /slow the first part (from 0) waits 600 ms and the later parts 300 ms, so
                    // the first part ends last. On /broken the first part answers at once and the
                    // later ones wait 300 ms, so the failure arrives before they finish.
                    LockSupport.parkNanos((from > 0 ? 300 : path.equals("/slow") ? 600 : 0) * 1000000L);
                }
            }
            // Only the first ranged part of /broken fails; its later parts and any request without
            // Range are served normally.
            boolean broken = path.equals("/broken") && range != null && from == 0;
            // A length of 0 makes the JDK server send the body chunked with no Content-Length,
            // which is what /unsized relies on. The body is written even under a 500.
            exchange.sendResponseHeaders(path.equals("/error") || broken ? 500 : range != null ? 206 : 200,
                    path.equals("/unsized") ? 0 : to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, to - from + 1);
            }
        });
        // With no executor the JDK server handles requests on its one dispatcher thread, so the
        // parked handlers would run one after another instead of together.
        videos.setExecutor(Executors.newCachedThreadPool());
        videos.start();
        return videos;
    }

    private void download(HttpServer videos, String path, final File file) {
        // The URL takes the port the system chose when the server was bound.
        String url = "http://127.0.0.1:" + videos.getAddress().getPort() + path;
        AdDownloadManager.getInstance().download(url, file, new AdDownloadCallback() {
            @Override
            public void onSucceed() {
                // whole is bumped before succeeded in the same callback, so once a test sees
                // succeeded reach a count, whole already includes those downloads. A read error is
                // swallowed and still counts as a success.
                try {
                    if (Arrays.equals(video, Files.readAllBytes(file.toPath()))) whole.incrementAndGet();
                } catch (Exception ignored) {
                }
                succeeded.incrementAndGet();
            }

            @Override
            public void onFailed() {
                failed.incrementAndGet();
            }
        });
    }

    @Test
    public void videoIsDownloadedInThreeRangedParts() throws Exception {
        HttpServer videos = videoServer();
        File file = new File(app.getCacheDir(), "video");
        download(videos, "/video", file);
        await(() -> succeeded.get() == 1);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // One download made exactly three ranged requests, so the manager split the 10001 bytes
        // into three parts.
        assertEquals(3, ranges.get());

        // Both must fail: /error answers 500 and /unsized gives no length.
        download(videos, "/error", file);
        download(videos, "/unsized", file);
        await(() -> failed.get() == 2);
        // Leaves time for a late onSucceed from either download, which the next assertion would
        // catch.
        Thread.sleep(200);
        assertEquals(1, succeeded.get());
        videos.stop(0);
    }

    @Test
    public void aFailedPartFailsTheDownloadOnceAndLeavesNoFile() throws Exception {
        HttpServer videos = videoServer();
        File file = new File(app.getCacheDir(), "video");
        download(videos, "/broken", file);
        await(() -> failed.get() == 1);
        // The other two parts are stopped, not written into a new file.
        Thread.sleep(1000);
        assertFalse(file.exists());
        assertEquals(1, failed.get());
        assertEquals(0, succeeded.get());
        videos.stop(0);
    }

    @Test
    public void downloadsRunningTogetherEachFinishWhole() throws Exception {
        HttpServer videos = videoServer();
        download(videos, "/slow", new File(app.getCacheDir(), "slow"));
        // All three slow parts have reached the server and are parked, the first one for 600 ms.
        await(() -> ranges.get() == 3);
        // Two more while the slow one holds all three threads.
        download(videos, "/video", new File(app.getCacheDir(), "first"));
        download(videos, "/video", new File(app.getCacheDir(), "second"));
        await(() -> succeeded.get() == 3);
        // Each of the three files matched the served bytes, so the downloads running side by side
        // did not mix their parts.
        assertEquals(3, whole.get());
        videos.stop(0);
    }

    @Test
    public void adFilesLieInTheExternalCache() {
        // The file manager's directories are read only after the SDK is initialized with the
        // application.
        MiniSdkCore.getInstance().initialize2(app);
        File images = AdFileManager.getImageDir();
        assertTrue(images.isDirectory());
        assertEquals(new File(app.getExternalCacheDir(), "ad_caches/ad_images"), images);

        File video = AdFileManager.getVideoFile("0cc175b9c0f1b6a831c399e269772661");
        assertEquals(new File(app.getExternalCacheDir(), "ad_caches/ad_videos/0cc175b9c0f1b6a831c399e269772661"), video);
        // getCachedVideoFile gives the same path as getVideoFile for the same name, and asking for
        // the video file created its parent directory.
        assertEquals(video, AdFileManager.getCachedVideoFile("0cc175b9c0f1b6a831c399e269772661"));
        assertTrue(video.getParentFile().isDirectory());
    }

    @Test
    public void deletingAVideoFileLeavesAMissingOneAlone() throws Exception {
        MiniSdkCore.getInstance().initialize2(app);
        File video = AdFileManager.getVideoFile("md5");
        assertTrue(video.createNewFile());
        AdFileManager.deleteVideoFile("md5");
        assertFalse(video.exists());
        // A second delete of the now missing file must not throw; the test passes only if this
        // call returns.
        AdFileManager.deleteVideoFile("md5");
    }
}
