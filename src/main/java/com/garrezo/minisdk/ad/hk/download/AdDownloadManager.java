package com.garrezo.minisdk.ad.hk.download;

import com.garrezo.minisdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告视频文件下载管理类
 */
public class AdDownloadManager {

    /**
     * Set nowhere in this class, so it stays false.
     */
    private boolean downloading = false;            // 是否正在下载

    private static volatile AdDownloadManager instance;

    private static final int THREAD_COUNT = 3;

    private static final String TAG = "AdDownloadManager";

    /**
     * Three threads; chunk tasks of further downloads wait in the queue.
     */
    private final Executor executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .build();

    /**
     * 单例初始化类的构造方法
     */
    private AdDownloadManager() {

    }

    /**
     * 获取文件内容的长度
     */
    private long getContentLength(Response response) {
        // A non-2xx answer or a missing body yields 0, which download() treats as failure.
        if (!response.isSuccessful()) return 0;
        ResponseBody body = response.body();
        if (body == null) return 0;
        // OkHttp returns -1 when the server sends no length, which download() also rejects with
        // its <= 0 check.
        return body.contentLength();
    }

    /**
     * 获取 Ad 下载管理类的单例实例
     */
    public static AdDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) instance = new AdDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 分多线程分块下载
     */
    private void startMultiThreadDownload(final String url, final File file, final long contentLength, final AdDownloadCallback callback) {
        // Counts chunks reported finished for this download.
        final AtomicInteger finishedChunks = new AtomicInteger(0);    // 已完成的文件块
        // One listener is shared by all chunk tasks of this download.
        final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadError() {
                Logger.d(TAG, "onDownloadError: 分块下载失败");
                finishedChunks.set(0);  // 重置原子变量
                // 下载失败删除下载的文件
                if (file.exists()) file.delete();
                // 取消所有要执行的任务
                Dispatcher dispatcher = httpClient.dispatcher();
                // This download's calls, queued or running, are cancelled. A chunk whose call was
                // cancelled does not report another error.
                List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
                calls.addAll(dispatcher.runningCalls());
                HttpUrl downloadUrl = HttpUrl.get(url);
                for (Call call : calls) {
                    if (call.request().url().equals(downloadUrl)) call.cancel();
                }
                // 通知外界下载失败
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onDownloadSucceed() {
                // Success is counted per chunk. The caller hears onSucceed only when all
                // THREAD_COUNT chunks are in.
                int chunks = finishedChunks.incrementAndGet();
                if (chunks == THREAD_COUNT) {
                    Logger.d(TAG, "onDownloadSucceed: 所有分块下载完成");
                    if (callback != null) callback.onSucceed();
                    finishedChunks.set(0);
                }
            }
        };

        // 存放每次下载的文件块的起始位置和结束位置
        long startPosition = 0L;
        long endPosition = 0L;

        // 分块长度
        long chunkLength = contentLength / THREAD_COUNT; // 计算每一块的长度
        for (int i = 0; i < THREAD_COUNT; i++) {
            startPosition = i * chunkLength;
            endPosition = startPosition + chunkLength - 1;
            if (i == THREAD_COUNT - 1) endPosition = contentLength;
            Logger.d(TAG, "startMultiThreadDownload: startPosition = " + startPosition + ", endPosition = " + endPosition);
            // 创建下载任务对象传入执行器执行
            DownloadTask downloadTask = new DownloadTask(httpClient, url, file, startPosition, endPosition, downloadListener);
            executor.execute(downloadTask);
        }
    }

    /**
     * 下载广告视频文件
     */
    public void download(final String url, final File file, final AdDownloadCallback callback) {
        // This first full GET is used only to learn the file size; the body is closed unread.
        Request request = new Request.Builder().get().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            // OkHttp runs these callbacks on its own background thread, not the caller's.
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "获取广告视频文件大小失败");
                e.printStackTrace();
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获取要下载的文件大小
                long length = getContentLength(response);
                response.close();
                if (length <= 0) {
                    // 计算长度失败 则下载失败
                    if (callback != null) callback.onFailed();
                    return;
                }
                Logger.d(TAG, "onResponse: 获取文件大小成功，length = " + length);
                // 对文件进行长度的处理
                try {
                    // Pre-sizes the file so each chunk can seek to its offset and write in any
                    // order. If this fails the error is only printed and the chunked download
                    // still starts.
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    raf.setLength(length);
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startMultiThreadDownload(url, file, length, callback);
            }
        });

    }

}
