package com.garrezo.minisdk.ad.hk.download;

import com.garrezo.minisdk.util.CloseUtils;
import com.garrezo.minisdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private String url;                         // 下载的链接
    private long startPosition;                 // 文件划分的开始位置
    private long endPosition;                   // 文件划分的结束位置
    private File file;                          // 下载到的文件

    private OkHttpClient httpClient;           // 执行下载请求的 OkHttpClient

    private DownloadListener listener;

    private static final String TAG = "DownloadTask";

    public DownloadTask(OkHttpClient httpClient, String url, File file, long startPosition, long endPosition, DownloadListener listener) {
        this.httpClient = httpClient;
        this.url = url;
        this.file = file;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.listener = listener;
    }

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        Logger.d(TAG, "开始下载分块：thread = " + threadName + ", startPosition = " + startPosition + ", endPosition = " + endPosition);
        Request request = new Request.Builder()
                .get()
                .url(url)
                .header("Range", "bytes=" + startPosition + "-" + endPosition)
                .build();
        Call call = httpClient.newCall(request);
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            Response response = call.execute();
            // A non-2xx reply or a missing body fails the chunk as an IO error does.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response.code());
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) throw new IOException("No body");
            is = responseBody.byteStream();
            // 读取并开始写入文件
            byte[] bytes = new byte[4086];
            // Each task opens its own RandomAccessFile, so no file pointer is shared between
            // threads.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(startPosition);
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                raf.write(bytes, 0, len);
            }
            Logger.d(TAG, "写入完成: thread = " + threadName);
            listener.onDownloadSucceed();
        } catch (IOException e) {
            Logger.e(TAG, "下载广告视频分块数据失败");
            e.printStackTrace();
            // A cancelled call is not reported as an error, so a failure cascade calls
            // onDownloadError at most once per failing task.
            if (!call.isCanceled()) {
                listener.onDownloadError();
            }
        } finally {
            // Runs on every path; the body is closed through its stream.
            CloseUtils.closeQuietly(is, raf);
        }
    }
}
