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
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTest extends SdkTestCase {
    private final AtomicInteger succeeded = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();
    private final AtomicInteger ranges = new AtomicInteger();

    /** Serves the bytes on /video, honouring Range; /error answers 500 and /unsized sends no length. */
    private HttpServer videoServer(final byte[] video) throws Exception {
        HttpServer videos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        videos.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = video.length - 1;
            if (range != null) {
                ranges.incrementAndGet();
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : range != null ? 206 : 200,
                    path.equals("/unsized") ? 0 : to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, to - from + 1);
            }
        });
        videos.start();
        return videos;
    }

    private void download(HttpServer videos, String path, File file) {
        String url = "http://127.0.0.1:" + videos.getAddress().getPort() + path;
        AdDownloadManager.getInstance().download(url, file, new AdDownloadCallback() {
            @Override
            public void onSucceed() {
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
        byte[] video = new byte[10001];
        new Random(1).nextBytes(video);
        HttpServer videos = videoServer(video);
        File file = new File(app.getCacheDir(), "video");
        download(videos, "/video", file);
        await(() -> succeeded.get() == 1);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals(3, ranges.get());

        download(videos, "/error", file);
        download(videos, "/unsized", file);
        await(() -> failed.get() == 2);
        Thread.sleep(200);
        assertEquals(1, succeeded.get());
        videos.stop(0);
    }

    @Test
    public void adFilesLieInTheExternalCache() {
        MiniSdkCore.getInstance().initialize2(app);
        File images = AdFileManager.getImageDir();
        assertTrue(images.isDirectory());
        assertEquals(new File(app.getExternalCacheDir(), "ad_caches/ad_images"), images);

        File video = AdFileManager.getVideoFile("0cc175b9c0f1b6a831c399e269772661");
        assertEquals(new File(app.getExternalCacheDir(), "ad_caches/ad_videos/0cc175b9c0f1b6a831c399e269772661"), video);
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
        AdFileManager.deleteVideoFile("md5");
    }
}
