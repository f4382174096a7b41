/*
 * Supplies list rows from the tile item layout. A row is inflated only when no recycled view is
 * offered, and its time and image views are cached in a holder stored as that view's tag.
 */
package net.synero.fjoceaninfo.wxyt.tile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;

public class TileItemAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private JSONArray data = null;
	
	public TileItemAdapter(Context context, JSONArray data){
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}
	@Override
	public int getCount() {
		// The row count is fixed at five, whatever the JSON array holds.
		return 5;
	}

	@Override
	public Object getItem(int index) {
		// The position itself serves as both the item and its id.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A recycled view already carries its holder as tag, so the id lookups run once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.wxyt_tile_item, null, false);
			holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgShow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder{
		public TextView timeView = null;
		public ImageView imageView = null;
	}
}
