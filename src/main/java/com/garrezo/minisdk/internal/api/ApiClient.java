/*
 * A singleton wrapper around one Retrofit service whose base URL is read from manifest meta-data
 * on first use and whose JSON is converted with Gson. The two logins, activation and ad config
 * return unsent Calls for the caller to enqueue or execute. reportStats enqueues its own call and
 * only logs the outcome. activate and reportStats add the ANDROID_ID from DeviceUtils, and the
 * other calls send only their arguments.
 */
package com.garrezo.minisdk.internal.api;

import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.internal.LoginResult;
import com.garrezo.minisdk.util.DeviceUtils;
import com.garrezo.minisdk.util.Logger;
import com.garrezo.minisdk.util.MetaUtils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * SDK 服务器接口，地址为游戏 AndroidManifest.xml 中的 meta-data HK_API_URL
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";
    private static final String KEY_API_URL = "HK_API_URL";

    private static ApiClient instance;

    private final ApiService service;

    /**
     * Retrofit throws here if the meta-data is missing or its path does not end in '/', so the
     * first getInstance call fails in that case.
     */
    private ApiClient() {
        service = new Retrofit.Builder()
                .baseUrl(MetaUtils.getString(ContextHolder.getContext(), KEY_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Returns an unsent call; nothing goes out until the caller enqueues or executes it.
     */
    public Call<ApiResponse<LoginResult>> login(String deviceId, String imei) {
        return service.login(deviceId, imei);
    }

    public Call<ApiResponse<LoginResult>> loginWithUser(String uid) {
        return service.loginWithUser(uid);
    }

    /**
     * 激活设备，带上设备 id
     */
    public Call<ApiResponse<Void>> activate(String source) {
        return service.activate(DeviceUtils.getDeviceId(), source);
    }

    public Call<ApiResponse<AdServiceConfig>> getAdServiceConfig(AdGenre genre) {
        return service.getAdServiceConfig(genre);
    }

    /**
     * 上报统计事件，空的字段不上报；失败只打印日志
     */
    public void reportStats(final String event, AdPlatform platform, AdGenre genre, Integer rewardType, Long gameTime) {
        // Retrofit drops null @Field values. For a click on an interaction ad, for example, the
        // form holds only deviceId, event=click, platform=TT and genre=INTERACTION.
        service.reportStats(DeviceUtils.getDeviceId(), event, platform, genre, rewardType, gameTime).enqueue(new ApiCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                Logger.d(TAG, "统计上报成功：event = " + event);
            }

            @Override
            protected void onFailure(String error) {
                Logger.d(TAG, "统计上报失败：event = " + event + ", error = " + error);
            }
        });
    }

    /**
     * Enum arguments are sent by their name through Retrofit's default toString conversion, for
     * example genre=REWARD_VIDEO, which is the text the tests look for.
     */
    interface ApiService {
        @FormUrlEncoded
        @POST("login")
        Call<ApiResponse<LoginResult>> login(@Field("deviceId") String deviceId, @Field("imei") String imei);

        @FormUrlEncoded
        @POST("login/user")
        Call<ApiResponse<LoginResult>> loginWithUser(@Field("uid") String uid);

        @FormUrlEncoded
        @POST("activate")
        Call<ApiResponse<Void>> activate(@Field("deviceId") String deviceId, @Field("source") String source);

        /**
         * The only GET: genre goes in the query string, while the other calls send form-encoded
         * POST bodies.
         */
        @GET("ad/config")
        Call<ApiResponse<AdServiceConfig>> getAdServiceConfig(@Query("genre") AdGenre genre);

        @FormUrlEncoded
        @POST("stats")
        Call<ApiResponse<Void>> reportStats(@Field("deviceId") String deviceId, @Field("event") String event,
                                            @Field("platform") AdPlatform platform, @Field("genre") AdGenre genre,
                                            @Field("rewardType") Integer rewardType, @Field("gameTime") Long gameTime);
    }
}
