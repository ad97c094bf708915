/*
 * Runs app-wide background fetches for the GLOBAL module. Each bound RequestType maps to a public
 * method here, which enqueues one ApiRequest and, on success, writes the result into CacheStore or
 * RoomListCache for other code to read later. Every failure callback here is empty, so a failed
 * fetch keeps the earlier cache and posts nothing. requestProperties does the most work: it saves
 * the server properties, decodes the sign-in chest gift and passes the socket address to
 * SocketPingTask for a background resolve-and-connect check. It may also create a desktop
 * shortcut, depending on channel settings.
 */
package com.welnotix.android.framework.modules.global;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welnotix.android.R;
import com.welnotix.android.activity.LoadAppActivity;
import com.welnotix.android.cloudapi.ApiClient;
import com.welnotix.android.cloudapi.config.ApiUrls;
import com.welnotix.android.cloudapi.config.BannerPosition;
import com.welnotix.android.cloudapi.result.BannerResult;
import com.welnotix.android.cloudapi.result.ChestGiftResult;
import com.welnotix.android.cloudapi.result.KeyWordResult;
import com.welnotix.android.cloudapi.result.MissionNumResult;
import com.welnotix.android.cloudapi.result.PropertiesListResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.SensitiveWordResult;
import com.welnotix.android.framework.RuntimeSettings;
import com.welnotix.android.framework.control.data.DataEventType;
import com.welnotix.android.framework.control.data.DataEventBus;
import com.welnotix.android.framework.storage.cache.CacheStore;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.preferences.PreferenceUtils;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.utils.CommandMapper;
import com.welnotix.android.framework.utils.RoomListCache;
import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.modules.roomlist.RoomListCategory;
import com.welnotix.android.gift.NotificationHelper;
import com.welnotix.android.sdk.core.device.DeviceInfo;
import com.welnotix.android.sdk.lib.util.AppConfig;
import com.welnotix.android.sdk.lib.util.EmptyChecker;
import com.welnotix.android.sdk.lib.request.ApiRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GlobalModule extends BaseModule {
    @Override
    protected ModuleType getModuleType() {
        return ModuleType.GLOBAL;
    }

    /**
     * Returns 15000, which is 15 seconds in milliseconds, overriding the BaseModule value.
     */
    @Override
    public long timeOutInMills() {
        return 15000;
    }

    @Override
    protected void registerHandlers(Map<RequestType, Method> map) throws NoSuchMethodException {
		// Binds seven request types to method names of this class. The plaza, room list and banner
		// callbacks are separate package-private classes that each hold a reference to this
		// module.
		CommandMapper
				.create(this, map)
				.bind(RequestType.REQUEST_SENSITIVE_WORD,
						"requestSensitiveWord")
				.bind(RequestType.REQUEST_KEY_WORD, "requestKeyWord")
				.bind(RequestType.REQUEST_PUBLIC_INFO, "requestPublicInform")
				.bind(RequestType.REQUEST_PROPERTIES, "requestProperties")
				.bind(RequestType.REQUEST_ALL_MISSION_COUNT,
						"requestAllMissionCount")
				.bind(RequestType.CACHE_BANNER_PICS, "cacheBannerPics")
				.bind(RequestType.INIT_PLAZA_DATA, "initPlazaData");
    }

    /**
     * 缓存广场数据，不用监听回调，到需要时直接从缓存读取
     */
    public void initPlazaData() {
        // 如果该请求缓存未被命中，或者5分钟内没有被请求过数据，进行数据请求
        if(CacheStore.isCacheMissing(CacheKey.PLAZA_DATA) || CacheStore.getCacheTime(CacheKey.PLAZA_DATA) + 300000L < System.currentTimeMillis()) {
            // The two checks are independent, so both requests may start. Trace of the 300000 ms
            // window: data cached at time 1,000,000 is refetched once the clock passes 1,300,000.
            ApiClient.requestPlaza().enqueue(new PlazaCallback(this));
        }
        
        // 如果该厅列表缓存未被命中，或者5分钟内没有被请求数据，进行数据请求
        if(RoomListCache.get(RoomListCategory.ALL) == null || CacheStore.getUpdateTime(RoomListCategory.ALL.getCacheKey()) + 300000L < System.currentTimeMillis()) {
            // The room list check reads getUpdateTime for the ALL category's cache key rather than
            // getCacheTime. It fetches page 1 with 30 rooms, and RoomListCallback stamps that same
            // page and size onto the result.
            ApiClient.requestRoomList(1, 30).enqueue(new RoomListCallback(this));
        }
    }
    
    public void cacheBannerPics() {
        // Requests the poster list for BannerPosition.MAIN, appending its value as a path segment.
        // BannerCallback stores the list and preloads any missing images.
        new ApiRequest<>(BannerResult.class, ApiUrls.getBaseUrl(), "public/poster")
        .appendPath(BannerPosition.MAIN.getValue()).enqueue(new BannerCallback(this));
    }
    
    /**
     * 请求总的未完成任务和已完成任务数。
     *
     */
    public void requestAllMissionCount() {
        new ApiRequest<>(MissionNumResult.class, ApiUrls.getBaseUrl(), "zone/mission_num").enqueue(
                new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        // Stores the whole MissionNumResult. The cast relies on the request having
                        // been built with MissionNumResult.class.
                        CacheStore.saveMissionNum((MissionNumResult) result);
                    }
                });
    }

    /**
     * 获取词库。
     *
     */
    public void requestKeyWord() {
        // Path segment 0 on this endpoint yields the key words, while requestSensitiveWord uses
        // segment 1 on the same endpoint.
        new ApiRequest<>(KeyWordResult.class, ApiUrls.getBaseUrl(), "public/blackword_list/0").enqueue(
                new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        KeyWordResult keyWordResult = (KeyWordResult) result;
                        // A null data body leaves the cached key words unchanged.
                        if (keyWordResult.getData() != null)
                            CacheStore.saveKeyWords(keyWordResult.getData());
                    }
                });
    }
    
    /**
     * 请求Properties列表。
     *
     */
    public void requestProperties() {
        new ApiRequest<>(PropertiesListResult.class, ApiUrls.getBaseUrl(), "properties/list").enqueue(
                new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        final PropertiesListResult propertiesListResult = (PropertiesListResult) result;
                        final Map<String, String> propertiesMap = new HashMap<String, String>();
                        // 只保存返回列表中的数据
                        for (PropertiesListResult.Data data : propertiesListResult.getDataList()) {
                            // Each entry's id becomes the key and its content the value; if an id
                            // repeats, the last content wins.
                            propertiesMap.put(data.getId(), data.getContent());
                        }
                        // 保存签到奖励
                        if (!propertiesMap.isEmpty()) {
                            String signChest = propertiesMap.get("sign_chest");
                            if (!EmptyChecker.isEmpty(signChest)) {
                                // sign_chest holds JSON text, which Gson maps to ChestGiftResult
                                // before it is cached.
                                ChestGiftResult chestGiftResult = new Gson().fromJson(signChest, ChestGiftResult.class);
                                CacheStore.saveChestGift(chestGiftResult);
                            }
                        }
                        // A non-empty list is the same condition as a non-empty map, because every
                        // item adds a key. Only in that case are the properties saved and
                        // REQUEST_PROPERTY_LIST_SUCCESS posted, so an empty reply keeps the old
                        // properties.
                        if (propertiesListResult.getDataList().size() > 0) {
                            // 获取 socket 地址
                            String socketDomains = propertiesMap.get("socket_ip");
                            // 测试能否连接该地址
                            if (!EmptyChecker.isEmpty(socketDomains)) {
                                // SocketPingTask resolves and connects in doInBackground, off the
                                // calling thread, and uses only the first string it is given.
                                SocketPingTask task = new SocketPingTask();
                                task.execute(socketDomains);
                            }
                            CacheStore.saveProperties(propertiesMap);
                            DataEventBus.getInstance().post(DataEventType.REQUEST_PROPERTY_LIST_SUCCESS);
                        }
                        
                        // 根据 shortcut_switch 配置创建桌面快捷方式
                        if (!AppConfig.channel.equals("juwan_lianyun")
                                && PreferenceUtils.getLong("third_entry_first_time") > 0
                                && !LoadAppActivity.isAppInstalled(BaseApplication.getInstance(), "com.welnotix.android")) {
                            Map properties = CacheStore.getProperties();
                            if (properties != null) {
                                // If shortcut_switch is missing or is not valid JSON, the
                                // JSONObject constructor throws, and the catch below absorbs it.
                                String jsonString = (String) properties.get("shortcut_switch");
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    jsonObject.optInt("time_bucket");
                                    JSONObject switchObj = jsonObject.optJSONObject("channels");
                                    if (switchObj != null) {
                                        // getBoolean throws when channels has no entry for the
                                        // current channel, and then no shortcut is made. A
                                        // shortcut is created only when the value is false.
                                        boolean switchStatus = switchObj.getBoolean(AppConfig.channel);
                                        if (!switchStatus) {
                                            NotificationHelper.createShortcut(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.app_name_txt), null, LoadAppActivity.class);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 请求公告。
     *
     */
    public void requestPublicInform() {
        // size and type are passed as a query inside the path string rather than through addParam.
        new ApiRequest<>(PublicInformResult.class, ApiUrls.getBaseUrl(), "public/inform?size=2&type=2")
                .enqueue(new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        PublicInformResult publicInformResult = (PublicInformResult) result;
                        // An empty list returns before saving, so the previously cached notice
                        // stays.
                        if (publicInformResult.getDataList().size() == 0)
                            return;
                        CacheStore.savePublicInform(publicInformResult);
                    }
                });
    }
    
    /**
     * 获取敏感词
     *
     */
    public void requestSensitiveWord() {
        // Uses the same endpoint as requestKeyWord with segment 1. A null data body leaves the
        // cached sensitive words unchanged.
        new ApiRequest<>(SensitiveWordResult.class, ApiUrls.getBaseUrl(), "public/blackword_list/1").enqueue(
                new RequestCallback() {
                    @Override
                    public void onFailure(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(final BaseResult result) {
                        SensitiveWordResult sensitiveWordResult = (SensitiveWordResult) result;
                        if (sensitiveWordResult.getData() != null) {
                            CacheStore.saveSensitiveWords(sensitiveWordResult.getData());
                        }
                    }
                });
    }
    
    private final class SocketPingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... domains) {
            // Only the first argument is used. A null array, an empty array or an empty first
            // element does nothing.
            if (domains != null && domains.length > 0 && !EmptyChecker.isEmpty(domains[0])) {
                String domain = domains[0];
                String ip = null;
                try {
                    URL url = new URL(domain);
                    InetAddress inetAddress = InetAddress.getByName(url.getHost());
                    if (null != inetAddress.getHostAddress()) {
                        ip = inetAddress.getHostAddress();
                        // getPort returns -1 when the URL gives no explicit port; the protocol's
                        // default port, e.g. 80 for http, is used then.
                        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                        String urlString = url.getProtocol() + "://" + inetAddress.getHostAddress() + ":" + port;
                        if (!EmptyChecker.isEmpty(ip) && !EmptyChecker.isEmpty(urlString)) {

                            // The URL is stored before the connect test, so it stays set even when
                            // the connection then fails.
                            RuntimeSettings.setSocketUrl(urlString);
                            Socket socket = new Socket();
                            boolean isConnected = false;
                            try {
                                // The connect waits at most 5000 ms. A timeout or a refusal throws
                                // IOException and leaves isConnected false. The socket is closed
                                // in every case, so this serves only as a reachability probe.
                                socket.connect(new InetSocketAddress(ip, port), 5000);
                                isConnected = socket.isConnected();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isConnected) {
                                StringBuilder sb = new StringBuilder("无法连接" + ip + ":");
                                String errorInfo = DeviceInfo.getInstance().toString();
                                sb.append("\n" + errorInfo);
                                MobclickAgent.reportError(BaseApplication.getInstance(), new Throwable(sb.toString()));
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                // ip stays null when the URL is malformed or the host cannot be resolved, and a
                // resolve error is then reported with device info. A failed connect is reported
                // separately above.
                if (EmptyChecker.isEmpty(ip)) {
                    StringBuilder sb = new StringBuilder("解析" + domain + "异常:");
                    String errorInfo = DeviceInfo.getInstance().toString();
                    sb.append("\n" + errorInfo);
                    MobclickAgent.reportError(BaseApplication.getInstance(), new Throwable(sb.toString()));
                }
            }
            return null;
        }
    }
}
