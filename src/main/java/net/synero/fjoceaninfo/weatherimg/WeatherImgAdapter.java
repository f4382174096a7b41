/*
 * Supplies the thumbnail grid's cells from the same JSON array the activity holds; each cell shows
 * the entry's URL image and its TIME reformatted as day and hour. Cells are recycled through a
 * ViewHolder kept in the view's tag. Each bound cell is reset to the unselected style except
 * position 0, which gets the selected style matching the activity's first shown image; later
 * selection changes are made by the activity directly on the visible child views.
 */
package net.synero.fjoceaninfo.weatherimg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherImgAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private JSONArray items = null;

    public WeatherImgAdapter(Context context, JSONArray arr) {
        inflater = LayoutInflater.from(context);
        items = arr;
    }

    @Override
    public int getCount() {
        // A null array yields an empty grid.
        return (null == items) ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tqt_list, null, false);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.imgThumb);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.overlayView = convertView.findViewById(R.id.overView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 当前第一张
        if (position == 0) {
            convertView.findViewById(R.id.overView).setVisibility(View.GONE);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            // 改变背景，文字颜色
            tvTime.setBackgroundResource(R.color.common_indicator_selected);
            tvTime.setTextColor(Color.WHITE);
        } else {// 复用的视图恢复未选中的样式
            convertView.findViewById(R.id.overView).setVisibility(View.VISIBLE);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            tvTime.setBackgroundResource(R.color.common_white);
            tvTime.setTextColor(Color.BLACK);
        }
        // getItem returns the raw array element, which is cast here to read URL and TIME.
        JSONObject object = (JSONObject) getItem(position);
        // 显示缩略图
        ImageLoader.getInstance()
            .displayImage(object.optString("URL"), holder.thumbImage);
        // 时间显示
        String dateTime = object.optString("TIME");
        // Converts the server's yyyy-MM-dd HH:mm:ss form into a short day-and-hour label.
        dateTime = DateUtils.convertDate(dateTime, "yyyy-MM-dd HH:mm:ss", "dd日 HH时");
        holder.timeText.setText(dateTime);

        // The holder is attached on every bind, so a recycled convertView always carries it for
        // the getTag branch above.
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        public ImageView thumbImage;
        public TextView timeText;
        public View overlayView;
    }
}
