/*
 * List adapter that inflates wxyt_tile_item rows and caches each row's time text and image views
 * in a holder stored as the view's tag, so recycled rows skip the findViewById lookups. The row
 * count is fixed at 5 and does not depend on the JSON array it is given.
 */
package net.synero.fjoceaninfo.satellitecloud.tile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;

public class TileItemAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public TileItemAdapter(Context context, JSONArray items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means there is no row to recycle, so a new one is inflated and gets
		// its holder as the tag. A recycled row gets its holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wxyt_tile_item, null, false);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgShow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView timeText;
		public ImageView imageView;
	}
}
