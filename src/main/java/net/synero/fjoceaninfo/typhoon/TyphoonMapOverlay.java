/*
 * Draws typhoon data from JSON onto an AMap 2D map: two fixed boundary polylines, each typhoon's
 * past track with power-coloured point markers, wind-radius polygons around its latest point,
 * dotted forecast tracks for each recognised forecasting source, and a spinning marker at the
 * current position. showTyphoons passes each typhoon object to showTyphoon, which records it in
 * typhoonInfos under its tfbh code. redrawAll can then clear the map and rebuild everything from
 * those stored objects. Track and forecast point objects are tagged in place with name and tfbh,
 * forecast points also with TF_YBT, and are attached to their markers. The bottom dialog helpers
 * and an EventMessage broadcast are updated as typhoons are drawn, and a Handler loop turns the
 * spinning markers until none remain or stopRotating is called.
 */
package net.synero.fjoceaninfo.typhoon;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.event.EventMessage;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.CjDialogHelper;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.LbDialogHelper;
import net.synero.fjoceaninfo.typhoon.bottomdialoghelper.PathDialogHelper;
import net.synero.fjoceaninfo.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns the map's overlays: every redraw starts from map.clear(), so anything else
 * added to the same AMap is wiped by the constructor and by redrawAll.
 */
public class TyphoonMapOverlay implements AMap.OnCameraChangeListener {

    private AMap map = null;

    /**
     * Zoom applied whenever a typhoon's current position is centred; it is public and static, so a
     * change affects every instance from the next draw on.
     */
    public static float defaultZoom = 6f;
    private Context context = null;

    /**
     * Vertex lists shared by all instances and filled once by the static block below;
     * drawBoundaryLines draws them in list order, the first solid blue and the second dotted
     * green.
     */
    private static ArrayList<LatLng> solidBoundary = new ArrayList<LatLng>();
    private static ArrayList<LatLng> dottedBoundary = new ArrayList<>();

    /**
     * Raw typhoon JSON objects keyed by their tfbh string; a typhoon shown again with the same
     * code replaces the earlier entry, and redrawAll replays every stored value.
     */
    private HashMap typhoonInfos = new HashMap();

    /**
     * Current spin angle shared by all rotating markers, kept between 0 and 350 by the handler's
     * modulo step.
     */
    private float rotateAngle = 0;

    /**
     * Helpers for the bottom dialogs, supplied by the caller; drawTrack, drawCurrentPosition and
     * redrawAll call into them.
     */
    private PathDialogHelper trackHelper = null;

    private LbDialogHelper lbDialogHelper = null;

    private CjDialogHelper cjDialogHelper = null;

    static {
        solidBoundary.add(new LatLng(0, 105));
        solidBoundary.add(new LatLng(4.5, 113));
        solidBoundary.add(new LatLng(11, 119));
        solidBoundary.add(new LatLng(18, 119));
        solidBoundary.add(new LatLng(22, 127));
        solidBoundary.add(new LatLng(34, 127));
        dottedBoundary.add(new LatLng(0, 105));
        dottedBoundary.add(new LatLng(0, 120));
        dottedBoundary.add(new LatLng(15, 132));
        dottedBoundary.add(new LatLng(34, 132));
    }

    public TyphoonMapOverlay(Context context, AMap map, PathDialogHelper trackHelper,
                             LbDialogHelper lbDialogHelper, CjDialogHelper cjDialogHelper) {
        this.context = context;
        this.map = map;
        this.trackHelper = trackHelper;
        this.lbDialogHelper = lbDialogHelper;
        this.cjDialogHelper = cjDialogHelper;
        // Both camera callbacks below are empty, so camera moves cause no redraw.
        map.setOnCameraChangeListener(this);
        // This clears the map first, so markers or shapes added to this AMap before construction
        // are removed.
        drawBoundaryLines();
    }

    /**
     * Markers spun by rotateHandler; filled by addRotatingMarker and emptied by redrawAll just
     * before the map is cleared.
     */
    private ArrayList<Marker> rotatingMarkers = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so ticks run on the Looper of the thread
     * that created this object.
     */
    private Handler rotateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rotateAngle = rotateAngle + 10;
            // Example: 350 + 10 = 360, and 360 % 360 = 0, so the angle wraps back to zero.
            rotateAngle = rotateAngle % 360;
            int count = rotatingMarkers.size();
            for (int i = 0; i < count; i++) {
                Marker marker = rotatingMarkers.get(i);
                marker.setRotateAngle(rotateAngle);
            }
            // Dropping any pending tick before queuing the next keeps one 80 ms loop running, even
            // though every added rotating marker also sends message 1000. Each tick adds 10°, so a
            // full turn takes 36 ticks, about 2.9 s. The loop ends once no rotating marker is left.
            removeMessages(1000);
            if (count > 0) sendEmptyMessageDelayed(1000, 80);
        }
    };

    private void drawBoundaryLines() {
        // Removes every overlay on the map, not just the boundaries; callers must draw the
        // typhoons again afterwards.
        map.clear();
        PolylineOptions solidLineOptions = new PolylineOptions()
                .addAll(solidBoundary)
                .color(Color.BLUE)
                .width(3.0f)
                .setDottedLine(false);
        map.addPolyline(solidLineOptions);
        PolylineOptions dottedLineOptions = new PolylineOptions()
                .addAll(dottedBoundary)
                .color(Color.GREEN)
                .width(3.0f)
                .setDottedLine(true);
        map.addPolyline(dottedLineOptions);
    }

    /*
        此函数主要是处理跨越180°经线时引起的线段混乱而设置。
    */
    public static double normalizeLongitude(double lng) {
        // Only the exact values 180 and -180 are nudged inward by a millionth of a degree; any
        // other value, including the -99 placeholder, passes through unchanged.
        if (lng == 180) lng = 179.999999;
        else if (lng == -180) lng = -179.999999;
        return lng;
    }

    public void showTyphoons(JSONArray tyArray) {
        // A null array is treated as empty.
        int count = tyArray == null ? 0 : tyArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject ty = tyArray.optJSONObject(i);
            showTyphoon(ty);
        }
    }

    private void showTyphoon(JSONObject ty) {

        String[] values = extractNameAndCode(ty);
        // Stored before drawing, so drawCurrentPosition hands lbDialogHelper a map that already
        // contains this typhoon.
        typhoonInfos.put(values[1], ty);

        JSONArray pointsArray = ty.optJSONArray("points");

        // Draws the wind zones and moves the camera; with several typhoons the camera ends on the
        // last one shown.
        JSONObject posObj = drawCurrentPosition(pointsArray, values[0]);

        drawTrack(pointsArray, values[0], values[1]);

        drawForecastTracks(pointsArray, values[0], values[1]);

        // posObj is the same last-point object that drawTrack has just tagged with name and tfbh,
        // so the rotating marker's object carries them too. Keep this call after drawTrack. A
        // typhoon without points has an empty posObj and gets no rotating marker.
        if (posObj.length() > 0) addRotatingMarker(posObj);

        // Posted for every typhoon, even one without points, carrying the whole typhoon object.
        EventMessage event = new EventMessage("MSG_TFLJ_UPDATELJXX");
        event.put("TF_LJXX", ty);
        EventMessage.post(event);
    }

    private String[] extractNameAndCode(JSONObject ty) {
        // A null object yields two empty strings, and a missing tfbh also becomes an empty-string
        // key.
        String values[] = {"", ""};
        if (ty != null) {
            values[0] = ty.optString("name", "");
            values[1] = ty.optString("tfbh");
        }
        return values;
    }

    //画当前点的位置
    private JSONObject drawCurrentPosition(JSONArray list, String name) {
        if (list == null || list.length() == 0) {
            return new JSONObject();
        }
        // The newest point is the last array entry; missing coordinates default to -99 and are not
        // filtered here.
        JSONObject posObj = list.optJSONObject(list.length() - 1);
        double lng = posObj.optDouble("lng", -99);
        double lat = posObj.optDouble("lat", -99);
        lng = normalizeLongitude(lng);
        LatLng pos = new LatLng(lat, lng);

        // Three zones for the 7, 10 and 12 radius objects, each drawn only when its key is
        // present; later polygons are added over earlier ones.
        drawRadiusPolygon(lng, lat, posObj.optJSONObject("radius7_quad"), Color.argb(220, 147, 197, 188), Color.argb(200, 39, 181, 63));
        drawRadiusPolygon(lng, lat, posObj.optJSONObject("radius10_quad"), Color.argb(100, 244, 255, 152), Color.argb(200, 220, 208, 38));
        drawRadiusPolygon(lng, lat, posObj.optJSONObject("radius12_quad"), Color.argb(100, 247, 179, 178), Color.argb(200, 235, 159, 159));

        moveCamera(lat, lng, defaultZoom);

        cjDialogHelper.showCities(pos, name);
        lbDialogHelper.setSelected(typhoonInfos);

        return posObj;
    }

    /**
     * 按角度间隔画色块
     * southeast 东南
     * southwest 西南
     * northeast 东北
     * northwest 西北
     */
    private void drawRadiusPolygon(double lng, double lat, JSONObject radiusObj, int fillColor, int lineColor) {
        if (radiusObj != null) {
            PolygonOptions options = new PolygonOptions();
            GeoPoint tempGeopoint = null;
            // 0.5 is exact in float, so the loop makes exactly 720 vertices. Each angle takes the
            // radius of its quarter: 0–90 ne, 90–180 se, 180–270 sw, 270–360 nw, so unequal radii
            // give a lopsided outline. A missing key gives radius 0, which collapses that quarter
            // onto the centre.
            for (float i = 0; i < 360; i += 0.5) {
                if (i < 90) {
                    tempGeopoint = GeoOffsetUtil.offset(new GeoPoint(lat, lng), radiusObj.optInt("ne", 0), i);
                } else if (i >= 90 && i < 180) {
                    tempGeopoint = GeoOffsetUtil.offset(new GeoPoint(lat, lng), radiusObj.optInt("se", 0), i);
                } else if (i >= 180 && i < 270) {
                    tempGeopoint = GeoOffsetUtil.offset(new GeoPoint(lat, lng), radiusObj.optInt("sw", 0), i);
                } else if (i >= 270) {
                    tempGeopoint = GeoOffsetUtil.offset(new GeoPoint(lat, lng), radiusObj.optInt("nw", 0), i);
                }
                options.add(new LatLng(tempGeopoint.latitude, tempGeopoint.longitude));
            }
            options.fillColor(fillColor)
                    .strokeWidth(AppUtils.dpToPx(context, 1.0f))
                    .strokeColor(lineColor);
            map.addPolygon(options);
        }
    }

    //画已经发生的台风路径
    private void drawTrack(JSONArray list, String name, String code) {
        // Every point object is tagged in place with name and tfbh, so the stored typhoon JSON and
        // the objects attached to markers carry these tags afterwards.
        int count = list == null ? 0 : list.length();
        if (count < 1) return;
        PolylineOptions lineOptions = new PolylineOptions();
        for (int i = 0; i < count; i++) {
            JSONObject typhoonPos = list.optJSONObject(i);
            try {
                typhoonPos.put("name", name);
                typhoonPos.put("tfbh", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            double lng = typhoonPos.optDouble("lng", -99);
            double lat = typhoonPos.optDouble("lat", -99);
            lng = normalizeLongitude(lng);
            int power = typhoonPos.optInt("power", 0);

            // Points whose lng or lat is missing (the -99 default) add no vertex and no marker;
            // normalising leaves -99 unchanged, so this check still works.
            if (lng != -99 && lat != -99) {
                LatLng position = new LatLng(lat, lng);
                lineOptions.add(position);
                // The last point gets no static marker because showTyphoon places the rotating
                // marker there. The test uses the array index, not the count of drawn points.
                if (count - 1 != i)//最后一个点，不画点
                    addPowerMarker(typhoonPos, iconForPower(power), position);
            }
        }
        lineOptions.color(Color.BLACK);
        lineOptions.width(2);
        map.addPolyline(lineOptions);
        // trackHelper receives the already tagged point list.
        trackHelper.showPath(list, name);
    }

    private void addPowerMarker(JSONObject posObj, int iconId, LatLng position) {
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(iconId));
        options.title("");
        options.position(position);
        options.anchor(0.5f, 0.5f);
        Marker marker = map.addMarker(options);
        // The point's JSON is attached to the marker and can be read back with getObject.
        marker.setObject(posObj);
    }

    private int iconForPower(int power) {
        // Bands: below 8 green, 8–9 blue, 10–11 yellow, 12–13 dark yellow, 14–15 cyan, 16 and
        // above red; for example, power 11 gives the yellow icon.
        return power < 8 ? R.mipmap.tflj_green :
                power > 7 && power < 10 ? R.mipmap.tflj_blue :
                        power > 9 && power < 12 ? R.mipmap.tflj_yellow :
                                power > 11 && power < 14 ? R.mipmap.tflj_darkyellow :
                                        power > 13 && power < 16 ? R.mipmap.tflj_cyan :
                                                power > 15 ? R.mipmap.tflj_red : R.mipmap.tflj_white;
    }

    private int sourceColor(String source) {

        // Sources are tested by substring in the written order, and the first match wins. An
        // unmatched source returns -1, which drawForecastTracks treats as skip this set.
        return source.contains("美国") ? context.getResources().getColor(R.color.tf_forecast_american) :
                source.contains("日本") ? context.getResources().getColor(R.color.tf_forecast_japan) :
                        source.contains("香港") ? context.getResources().getColor(R.color.tf_forecast_hongkong) :
                                source.contains("台湾") ? context.getResources().getColor(R.color.tf_forecast_taiwang) :
                                        source.contains("韩国") ? context.getResources().getColor(R.color.tf_forecast_hanguo) :
                                                source.contains("欧洲") ? context.getResources().getColor(R.color.tf_forecast_ouzhou) :
                                                        source.contains("中国") ? context.getResources().getColor(R.color.tf_forecast_china) : -1;
    }


    //画预测路线
    private void drawForecastTracks(JSONArray list, String typhoonName, String tfbh) {
        if (list == null || list.length() == 0) return;
        int count = list.length();
        for (int i = 0; i < count; i++) {
            JSONObject posObj = list.optJSONObject(i);
            // Any track point, not only the latest, may carry forecasts, and each forecast set
            // becomes its own dotted line.
            JSONArray forecasts = posObj.optJSONArray("forecast");
            if (forecasts == null) continue;

            for (int k = 0; k < forecasts.length(); k++) {
                JSONObject fpObj = forecasts.optJSONObject(k);

                JSONArray points = fpObj.optJSONArray("points");
                if (points == null) continue;

                PolylineOptions lineOptions = new PolylineOptions();

                String sets = fpObj.optString("sets");
                int color = sourceColor(sets);
                // Sets from an unrecognised source are skipped entirely: no line and no markers.
                if (color == -1) continue;

                lineOptions.color(color).setDottedLine(true).width(2);
                /*@formatter:off
                  每个点的值包含属性为：
                    1. lng : 经度
                    2. lat : 纬度
                  @formatter:on
                 */

                double lng = posObj.optDouble("lng", 0);
                double lat = posObj.optDouble("lat", 0);
                lng = normalizeLongitude(lng);
                // Each forecast line starts at the track point it belongs to; missing coordinates
                // default to 0 here, not -99 as in drawTrack.
                lineOptions.add(new LatLng(lat, lng));
                for (int j = 0; j < points.length(); j++) {
                    JSONObject pointObj = points.optJSONObject(j);
                    try {
                        // Tagging with the source name lets a marker's object show which forecast
                        // set it belongs to.
                        pointObj.put("name", typhoonName);
                        pointObj.put("tfbh", tfbh);
                        pointObj.put("TF_YBT", sets);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    double forecastLng = pointObj.optDouble("lng", 0);
                    double forecastLat = pointObj.optDouble("lat", 0);
                    forecastLng = normalizeLongitude(forecastLng);
                    LatLng forecastPosition = new LatLng(forecastLat, forecastLng);
                    lineOptions.add(forecastPosition);
                    // A forecast point without power defaults to 0, which picks the green icon.
                    int iconId = iconForPower(pointObj.optInt("power"));
                    addPowerMarker(pointObj, iconId, forecastPosition);
                }
                map.addPolyline(lineOptions);
            }
        }
    }

    /**
     * Same power bands as iconForPower, using the rotating icon variants.
     */
    private int rotatingIconForPower(int power) {
        int iconId = 0;

        if (power < 8) {
            iconId = R.mipmap.tflj_green1;
        } else if (power > 7 && power < 10) {
            iconId = R.mipmap.tflj_blue1;
        } else if (power > 9 && power < 12) {
            iconId = R.mipmap.tflj_yellow1;
        } else if (power > 11 && power < 14) {
            iconId = R.mipmap.tflj_darkyellow1;
        } else if (power > 13 && power < 16) {
            iconId = R.mipmap.tflj_cyan1;
        } else if (power > 15) {
            iconId = R.mipmap.tflj_red1;
        }
        return iconId;

    }

    /**
     * Uses the rotating icon for the latest point's power and attaches that point's JSON, which
     * drawTrack has already tagged.
     */
    private void addRotatingMarker(JSONObject posObj) {
        ArrayList<BitmapDescriptor> descriptors = new ArrayList<>();
        int power = posObj.optInt("power", 0);
        int iconId = rotatingIconForPower(power);

        double lng = posObj.optDouble("lng", -99);
        double lat = posObj.optDouble("lat", -99);

        lng = normalizeLongitude(lng);

        LatLng position = new LatLng(lat, lng);

        MarkerOptions options = new MarkerOptions()
                .period(1)
                .icon(BitmapDescriptorFactory.fromResource(iconId))
                .anchor(0.5f, 0.5f)
                .position(position)
                .title("");

        Marker marker = map.addMarker(options);
        marker.setObject(posObj);
        //放入数组
        rotatingMarkers.add(marker);
        //开启旋转
        rotateHandler.sendEmptyMessage(1000);
    }

    /**
     * Stops the rotation loop; the screen calls this when it is destroyed.
     */
    public void stopRotating() {
        // The loop re-posts itself only from inside handleMessage, so dropping the pending message
        // ends it; a later addRotatingMarker, including one made by a redraw, starts it again.
        rotateHandler.removeMessages(1000);
    }

    //重新绘制
    public void redrawAll() {
        // Emptied before the map is cleared, so later ticks spin only markers that showTyphoon
        // adds again. If none are added, the next tick finds a count of 0 and the loop stops.
        rotatingMarkers.clear();  //清理可动标绘的marker
        drawBoundaryLines();

        Set keys = typhoonInfos.keySet();
        // With no stored typhoons, listeners get a null payload and the city and path dialogs are
        // cleared.
        if (keys.size() == 0) {
            EventMessage event = new EventMessage("MSG_TFLJ_UPDATELJXX");
            event.put("TF_LJXX", null);
            EventMessage.post(event);
            cjDialogHelper.clear();
            trackHelper.clear();
        } else {
            // showTyphoon puts the same key again during this loop. Replacing an existing key's
            // value is not a structural change, so the iteration stays valid. HashMap order is
            // unspecified, so the typhoon the camera ends on can vary.
            for (Object key : keys) {
                JSONObject ty = (JSONObject) typhoonInfos.get(key);
                showTyphoon(ty);
            }
        }
    }

    protected void moveCamera(double lat, double lng, float zoom) {
        LatLng pos = new LatLng(lat, lng);
        animateCamera(pos, zoom);
    }

    /**
     * Centre and zoom are sent as two separate animated updates, centre first.
     */
    protected void animateCamera(LatLng position, float zoom) {
        CameraUpdate update = CameraUpdateFactory
                .newLatLng(position);
        map.animateCamera(update);
        update = CameraUpdateFactory.zoomTo(zoom);
        map.animateCamera(update);
    }


    /**
     * Camera events trigger no work; neither callback changes any overlay.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

}
