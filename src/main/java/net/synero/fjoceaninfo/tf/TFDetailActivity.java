/*
 * Shows one typhoon track point, passed as a JSON string in the "VALUE" extra, as a two-column
 * list of nine labelled readings. initData parses the JSON once and hands it to DetailAdapter,
 * which formats every value up front. It then sets the title from the same object.
 */
package net.synero.fjoceaninfo.tf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.DateUtils;
import net.synero.fjoceaninfo.base.BaseActivity;

import org.json.JSONObject;

public class TFDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView detailList = null;

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.tf_detail);
        detailList = (ListView) findViewById(R.id.listDetail);
    }

    @Override
    public void initData() {
        // If the extra is missing or not valid JSON, the JSONObject constructor throws and the
        // catch only prints it, so the list stays empty and the title is unchanged.
        String value = getIntent().getStringExtra("VALUE");
        try {
            JSONObject obj = new JSONObject(value);

            detailList.setAdapter(new DetailAdapter(obj));

            // The title depends on "type": TH is history, TN is current position and TF is
            // forecast. Any other value leaves the title as it was.
            String type = obj.optString("type", "");
            String tfm = obj.optString("TFM", "");
            String tyno = obj.optString("TYPHOONNO", "");
            if (type.equals("TH")) {
                setTopTitle(String.format("%s%s历史路径信息", tfm, tyno));
            } else if (type.equals("TN")) {
                setTopTitle(String.format("%s%s当前位置信息", tfm, tyno));
            } else if (type.equals("TF")) {
                setTopTitle(String.format("%s%s预报路径信息", tfm, tyno));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds two parallel arrays of equal length: items holds the fixed labels and values the
     * formatted text at the same index. getView pairs them by position.
     */
    private class DetailAdapter extends BaseAdapter {
        private String[] items = new String[]{
                "时间", "位置", "中心风力", "中心风速", "中心气压", "移动方向", "移动速度", "7级风圈", "10级风圈"
        };
        /**
         * Sized from items so each of the nine labels has a slot; the constructor fills every
         * slot.
         */
        private String[] values = new String[items.length];

        private DetailAdapter(JSONObject jo) {
            String tfm = jo.optString("TFM", "");//台风名
            String jd = jo.optString("JD", "");//经度
            String wd = jo.optString("WD", "");//纬度
            String rqsj = jo.optString("RQSJ", "");//日期时间
            // The input and output patterns differ only in dropping the seconds. values[0] takes
            // this converted string.
            rqsj = DateUtils.convertDate(rqsj, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
            String zxqy = jo.optString("ZXQY", "");//中心气压
            String zxfs = jo.optString("ZXFS", "");//中心风速
            String ydsd = jo.optString("YDSD", "");//移动速度
            String ydfx = jo.optString("YDFX", "");//移动方向
            String zxfl = jo.optString("ZXFL", "");//中心风力
            String radius7 = jo.optString("RADIUS7", "");//7级风圈
            String radius10 = jo.optString("RADIUS10", "");//10级风圈
            String tm = jo.optString("TM", "");
            String ybsj = jo.optString("YBSJ", "");//预报时间
            ybsj = DateUtils.convertDate(ybsj, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
            StringBuffer jlsb = new StringBuffer();

            values[0] = rqsj;
            // Latitude and longitude are shown on two lines even when empty, for example
            // "经度:\n纬度:".
            values[1] = String.format("经度:%s\n纬度:%s", jd, wd);
            // Each reading gets its unit only when present. For example ZXFS "33" becomes "33米/秒",
            // while an absent or empty key becomes "无数据" with no unit.
            values[2] = (!TextUtils.isEmpty(zxfl)) ? (zxfl + "级") : "无数据";
            values[3] = (!TextUtils.isEmpty(zxfs)) ? (zxfs + "米/秒") : "无数据";
            values[4] = (!TextUtils.isEmpty(zxqy)) ? (zxqy + "百帕") : "无数据";
            values[5] = (!TextUtils.isEmpty(ydfx)) ? ydfx : "无数据";
            values[6] = (!TextUtils.isEmpty(ydsd)) ? (ydsd + "公里/小时") : "无数据";
            values[7] = (!TextUtils.isEmpty(radius7)) ? (radius7 + "公里") : "无数据";
            values[8] = (!TextUtils.isEmpty(radius10)) ? (radius10 + "公里") : "无数据";
        }

        @Override
        public int getCount() {
            // The count is fixed at nine, whatever the JSON held.
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when the ListView passes one in, and only inflates a new row
            // otherwise. The label and value are reset on every call, so stale text does not carry
            // over.
            if (view == null) {
                view = View.inflate(TFDetailActivity.this, R.layout.tflj_detail_item, null);
            }
            TextView labelText = (TextView) view.findViewById(R.id.tvlbl);
            TextView tv = (TextView) view.findViewById(R.id.tvValue);
            labelText.setText(items[i] + ":");
            tv.setText(values[i]);
            return view;
        }
    }
}
