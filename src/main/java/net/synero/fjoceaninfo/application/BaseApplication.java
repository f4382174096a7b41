package net.synero.fjoceaninfo.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.liulishuo.filedownloader.p;
import com.nostra13.universalimageloader.a.a.a.b_2;
import com.nostra13.universalimageloader.a.a.b.c;
import com.nostra13.universalimageloader.b.e;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.a.d;
import com.nostra13.universalimageloader.core.a.g;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.zhy.http.okhttp.a_2;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.synero.fjoceaninfo.R;

import org.json.JSONObject;

/**
 * onCreate runs once per process before any activity, so image loading and the HTTP timeout are
 * configured before screens use them.
 */
public class BaseApplication extends Application {

    private static HashMap<String, JSONObject> jsonCache = new HashMap<>();

    private static JSONObject cachedJson = null;

    public static JSONObject getCachedJson() {
        return cachedJson;
    }

    private void initImageLoader() {
        c_2 options = new c_2.a_2()
            .a(R.mipmap.img_failed) // resource or drawable
            .b(R.mipmap.img_failed) // resource or drawable
            .a(Bitmap.Config.RGB_565)
            .a(d.EXACTLY)
            .a(true)
            .a();

        // The cache directory name is fixed. Changing it leaves files cached under the old name
        // behind.
        File cacheDir = e.b(getApplicationContext(), "FjOceanInfo_cache");

        // Both thread-related builder values are 3. The image loader is set up from this
        // configuration once in onCreate.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .b(3)
            .a(3)
            .a(new c())
            .a(new b_2(cacheDir))
            .a(options)
            .a(new com.nostra13.universalimageloader.a.b.a.c())
            .a(g.FIFO)
            .a();
        d_2.a().a(config);
    }

    @Override
    public void onCreate() {
        // 初始化文件下载组件
        p.a(getApplicationContext());

        initImageLoader();

        // Okhttp配置
        a_2.a().a(5, TimeUnit.SECONDS);

        // super.onCreate() runs only after the downloader, image loader and HTTP setup above.
        super.onCreate();
    }
}
