/*
 * Static lookup tables for the menus. String menu keys map to icon resources, activity classes and
 * document URLs, and all the key maps are filled in static blocks when the class loads.
 * titleResIds, iconResIds and activityClasses are parallel 13-entry arrays, where index i in each
 * describes the same main-screen item. waveHeightLevels holds 9 ascending thresholds from 0.0 to
 * 14.0, which bound 8 wave-height bands. gridIconResIds lists 15 grid icons, five rows of three.
 */
package net.synero.fjoceaninfo.event;

import android.app.Activity;

import java.util.HashMap;

import net.synero.fjoceaninfo.ComparisonTable.ComparisonTableActivity;
import net.synero.fjoceaninfo.Document.DocListActivity;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.bathingbeach.BathingBeachActivity;
import net.synero.fjoceaninfo.coastaltourism.CoastalTourismActivity;
import net.synero.fjoceaninfo.development.DevelopmentActivity;
import net.synero.fjoceaninfo.emergencyphone.EmergencyPhoneActivity;
import net.synero.fjoceaninfo.fishery.YyhkActivity;
import net.synero.fjoceaninfo.help.HelpActivity;
import net.synero.fjoceaninfo.menusub.MenuSubActivity;
import net.synero.fjoceaninfo.oceanwarn.DisasterWarnActivity;
import net.synero.fjoceaninfo.oceanwarn.WarnAndDecisionActivity;
import net.synero.fjoceaninfo.resortarea.ResortAreaActivity;
import net.synero.fjoceaninfo.satellitecloud.WxytActivity;
import net.synero.fjoceaninfo.systemupdate.SystemUpdateActivity;
import net.synero.fjoceaninfo.tideforecast.TideForecastActivity;
import net.synero.fjoceaninfo.typhoon.TfActivity;
import net.synero.fjoceaninfo.waveforecast.WaveForecastActivity;
import net.synero.fjoceaninfo.weatherforecast.ForecastCitySelectActivity;
import net.synero.fjoceaninfo.weatherimg.WeatherImgActivity;

public class MenuConfig {
    //浪高级别
    public static final Double[] waveHeightLevels = {
        0.0, 0.1, 0.5, 1.25, 2.5, 4.0, 6.0, 9.0, 14.0
    };

    //Menu item's key 和单独serverItem iconRes
    public static final HashMap<String, Integer> iconResByKey = new HashMap<>();
    //Menu item's Key 和Activity mapping
    public static final HashMap<String, Class> activityByKey = new HashMap<>();

    //Document menu icons
    public static final HashMap<String, Integer> docIconResByKey = new HashMap<>();
    //Document menu activity mapping
    public static final HashMap<String, Class> docActivityByKey = new HashMap<>();
    //Document menu url mapping
    public static final HashMap<String, String> docUrlByKey = new HashMap<>();

    static {
        //海浪预报
        iconResByKey.put("hlyb", R.mipmap.main_icon_hlyb);
        //渔业海况
        iconResByKey.put("yyhk", R.mipmap.main_icon_yyhk);
        //潮汐预报（潮位预报）
        iconResByKey.put("cwyb", R.mipmap.main_icon_cwyb);
        //滨海旅游
        iconResByKey.put("bhlycs", R.mipmap.main_icon_bhlycs);
        //旅游度假区
        iconResByKey.put("djq", R.mipmap.main_icon_lydjq);
        //海水浴场
        iconResByKey.put("hsyc", R.mipmap.main_icon_hsyc);
        //台风
        iconResByKey.put("tf", R.mipmap.main_icon_tf);

        //海洋灾害预警
        iconResByKey.put("hyzh", R.mipmap.main_icon_disasterwarning);
        //海洋预警
        iconResByKey.put("hyyjb", R.mipmap.main_icon_decisionservice);
        //天气预报
        iconResByKey.put("tqyb", R.mipmap.main_icon_tqyb);
        //天气图
        iconResByKey.put("tqt_yztqt", R.mipmap.main_icon_tqt);
        //雷达图
        iconResByKey.put("ldt", R.mipmap.main_icon_ldt);
        //卫星云图
        iconResByKey.put("yt", R.mipmap.main_icon_wxyt);

        //气象海洋预报
        iconResByKey.put("qxhyyb", R.mipmap.menu_icon_qxhyyb);

        //主菜单二级菜单
        iconResByKey.put("menus", R.mipmap.main_icon_wxyt);

        // "wxld" has an icon but no entry in activityByKey, so an activity lookup for it returns
        // null.
        iconResByKey.put("wxld", R.mipmap.menu_icon_wxld);

        //气象海洋综合图
        iconResByKey.put("tqt_qxhyczt", R.mipmap.menuson_icon_qxhycz);
    }

    static {
        //主界面菜单项 和 Activity 对应关系
        activityByKey.put("hlyb", WaveForecastActivity.class);
        // HashMap.get returns null for keys missing here. "develop" maps to an activity but has no
        // icon in iconResByKey.
        activityByKey.put("yyhk", YyhkActivity.class);
        activityByKey.put("cwyb", TideForecastActivity.class);
        activityByKey.put("bhlycs", CoastalTourismActivity.class);
        activityByKey.put("djq", ResortAreaActivity.class);
        activityByKey.put("hsyc", BathingBeachActivity.class);
        activityByKey.put("tf", TfActivity.class);
        activityByKey.put("develop", DevelopmentActivity.class);
        activityByKey.put("tqyb", ForecastCitySelectActivity.class);
        activityByKey.put("tqt_yztqt", WeatherImgActivity.class);
        // "ldt" and "yt" share WxytActivity, so the class alone does not tell which of the two
        // items was picked.
        activityByKey.put("ldt", WxytActivity.class);
        activityByKey.put("yt", WxytActivity.class);    //卫星云图

        // The "menus" key opens the second-level menu and reuses the satellite-cloud icon.
        activityByKey.put("menus", MenuSubActivity.class);  //二级菜单

        // "hyyjb" and "hyzh" also have URLs in docUrlByKey, even though they are main-menu keys.
        activityByKey.put("hyyjb", WarnAndDecisionActivity.class);
        activityByKey.put("hyzh", DisasterWarnActivity.class);  //海洋灾害预警

        //气象海洋综合图
        activityByKey.put("tqt_qxhyczt", WeatherImgActivity.class);
    }

    static {
        // These six document keys are the same keys used in docActivityByKey.
        docIconResByKey.put("yjya", R.mipmap.icon_emergencyplan);   //应急预案
        docIconResByKey.put("fyzn", R.mipmap.icon_preventionguide); //防御指南
        docIconResByKey.put("dzb", R.mipmap.icon_comparisontable);  //对照表
        docIconResByKey.put("yjdh", R.mipmap.icon_yjdh);    //应急电话
        docIconResByKey.put("xtgx", R.mipmap.icon_xtgx);    //系统更新
        docIconResByKey.put("sybz", R.mipmap.icon_sybz);    //使用帮助
    }

    //Document menu activity mapping
    static {
        // "yjya" and "fyzn" open the same DocListActivity. Their docUrlByKey entries differ only
        // in the type query parameter.
        docActivityByKey.put("yjya", DocListActivity.class);   //应急预案
        docActivityByKey.put("fyzn", DocListActivity.class);   //防御指南
        // "dzb", "yjdh", "xtgx" and "sybz" have no docUrlByKey entry, so a URL lookup for them
        // returns null.
        docActivityByKey.put("dzb", ComparisonTableActivity.class);   //对照表
        docActivityByKey.put("yjdh", EmergencyPhoneActivity.class);   //应急电话
        docActivityByKey.put("xtgx", SystemUpdateActivity.class);   //系统更新
        docActivityByKey.put("sybz", HelpActivity.class);//使用帮助
    }

    //Document menu url mapping
    static {
        // These are absolute URLs. If they are fetched through the OkHttpUtils client while
        // fjoceaninfo.server is set, BaseApplication's interceptor replaces their scheme, host and
        // port and keeps the path and query.
        docUrlByKey.put("yjya", "http://203.0.113.10:8083/OceanServer/doc_js/getdoc.do?type=yjya");   //应急预案
        docUrlByKey.put("fyzn", "http://203.0.113.10:8083/OceanServer/doc_js/getdoc.do?type=fyzn");   //防御指南
        // The "hyyjb" entry requests type=hkbg, not its own key, so URL type values need not match
        // menu keys.
        docUrlByKey.put("hyyjb", "http://203.0.113.10:8083/OceanServer/forcast_js/getfile.do?type=hkbg");   //海洋预警
        docUrlByKey.put("hyzh", "http://203.0.113.10:8083/OceanServer/forcast_js/getfile.do?type=hyzh");   //海洋灾害预警
    }

    //主界面标题和图标的资源ID
    public static int[] titleResIds = new int[]{
            R.string.common_hlyb,
            R.string.common_yyhk,
            R.string.common_cwyb,
            R.string.common_lycs,
            R.string.common_djq,
            R.string.common_hsyc,
            R.string.common_tf,
            R.string.common_hyzhyj,
            R.string.common_hyyjbjcfw,
            R.string.common_tqyb,
            R.string.common_ztqt,
            R.string.common_qxld,
            R.string.common_wxyt
    };
    /**
     * Index i matches titleResIds[i]. Entries 7, 8 and 12 all use main_icon_wxyt, whereas
     * iconResByKey gives "hyzh" and "hyyjb" their own icons.
     */
    public static int[] iconResIds = new int[]{
            R.mipmap.main_icon_hlyb,
            R.mipmap.main_icon_yyhk,
            R.mipmap.main_icon_cwyb,
            R.mipmap.main_icon_bhlycs,
            R.mipmap.main_icon_lydjq,
            R.mipmap.main_icon_hsyc,
            R.mipmap.main_icon_tf,
            R.mipmap.main_icon_wxyt,    //海洋灾害预警
            R.mipmap.main_icon_wxyt,    //海洋预警
            R.mipmap.main_icon_tqyb,
            R.mipmap.main_icon_ztqt,
            R.mipmap.main_icon_ldt,
            R.mipmap.main_icon_wxyt
    };
    /**
     * Index i matches titleResIds[i]. Entries 7 and 8 open DevelopmentActivity, while
     * activityByKey maps "hyzh" and "hyyjb" to their warning activities.
     */
    public static Class<? extends Activity>[] activityClasses = new Class[]{
            WaveForecastActivity.class,
            YyhkActivity.class,
            TideForecastActivity.class,
            CoastalTourismActivity.class,
            ResortAreaActivity.class,
            BathingBeachActivity.class,
            TfActivity.class,
            DevelopmentActivity.class,
            DevelopmentActivity.class,
            ForecastCitySelectActivity.class,
            WeatherImgActivity.class,
            WxytActivity.class, //雷达图
            WxytActivity.class  //卫星云图
    };

    // Grid 格式的item图标 15个按钮
    public static int[] gridIconResIds = new int[]{
            R.mipmap.row1_item1,
            R.mipmap.row1_item2,
            R.mipmap.row1_item3,
            R.mipmap.row2_item1,
            R.mipmap.row2_item2,
            R.mipmap.row2_item3,
            R.mipmap.row3_item1,
            R.mipmap.row3_item2,
            R.mipmap.row3_item3,
            R.mipmap.row4_item1,
            R.mipmap.row4_item2,
            R.mipmap.row4_item3,
            R.mipmap.row5_item1,
            R.mipmap.row5_item2,
            R.mipmap.row5_item3,
    };

}
