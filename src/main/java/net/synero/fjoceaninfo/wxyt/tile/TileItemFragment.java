/*
 * Shows the tile list. On view creation it inflates the fragment layout, finds the list view and
 * attaches a tile adapter built from the host activity and an empty JSON array.
 */
package net.synero.fjoceaninfo.wxyt.tile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;

import org.json.JSONArray;

public class TileItemFragment extends BaseFragment{
	private ListView listView = null;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wxyt_tile_item_fragment, null, false);
		listView = (ListView) view.findViewById(R.id.wxyt_tileList);
		listView.setAdapter(new TileItemAdapter(getActivity(), new JSONArray()));
		return view;
	}
}
