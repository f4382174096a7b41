/*
 * Application subclass whose onCreate sets up process-wide services before any activity runs. It
 * starts the file downloader and AppUtils, builds the shared ImageLoader with a memory cache and
 * an unbounded disk cache, and sets a 5-second OkHttp connect timeout. When the fjoceaninfo.server
 * system property is set, it also routes every request to that host. Last, it parses the asset
 * app_config.json into a static field that other code reads through getCachedJson.
 */
package net.synero.fjoceaninfo.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.FileUtils;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

    private static HashMap<String, JSONObject> jsonCache = new HashMap<>();

    /**
     * Holds the parsed asset config. It is null until onCreate has parsed the file, and it stays
     * null if parsing throws JSONException.
     */
    private static JSONObject cachedJson = null;

    public static JSONObject getCachedJson() {
        return cachedJson;
    }

    /**
     * Missing or failed images show img_failed. RGB_565 takes 2 bytes per pixel instead of 4, and
     * EXACTLY scales the decoded bitmap to the target view size.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.img_failed) // resource or drawable
            .showImageOnFail(R.mipmap.img_failed) // resource or drawable
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .build();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "FjOceanInfo_cache");

        // Three worker threads take tasks in FIFO order. Disk cache files are named by the MD5 of
        // the image URI, and the disk cache has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .threadPriority(3)
            .threadPoolSize(3)
            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
            .diskCache(new UnlimitedDiskCache(cacheDir))
            .defaultDisplayImageOptions(options)
            .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .build();
        // The ImageLoader singleton must be initialised before any display call, so this runs in
        // onCreate ahead of every activity.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        // 初始化文件下载组件
        FileDownloader.setup(getApplicationContext());
        AppUtils.init(this);

        initImageLoader();

        // Okhttp配置
        OkHttpUtils.getInstance().setConnectTimeout(5, TimeUnit.SECONDS);
        // 设置了 fjoceaninfo.server 时，每个请求的 scheme、host、port 换成该地址，路径和参数不变
        final String server = System.getProperty("fjoceaninfo.server");
        if (server != null) {
            // The property must be a full URL with a scheme, because HttpUrl.parse yields null for
            // anything it cannot parse.
            final HttpUrl base = HttpUrl.parse(server);
            // newBuilder starts from the current client so its existing settings carry over, and
            // initClient then replaces the shared client with the copy.
            OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                    .addInterceptor(chain -> {
                        // Only the scheme, host and port are swapped. A request for path
                        // /OceanServer/doc_js/getdoc.do?type=yjya keeps that path and query and
                        // goes to the configured host and port instead.
                        HttpUrl url = chain.request().url().newBuilder()
                                .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                        // The request is rebuilt from the original one, so method, headers and
                        // body are kept and only the URL changes.
                        return chain.proceed(chain.request().newBuilder().url(url).build());
                    })
                    .build());
        }

        // 应用配置数据（菜单节点、SEAAREA 等）
        try {
            // On a read failure FileUtils.readAssetText returns "". JSONObject rejects that empty
            // text, so the catch leaves cachedJson null.
            cachedJson = new JSONObject(FileUtils.readAssetText(this, "app_config.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onCreate();
    }
}
