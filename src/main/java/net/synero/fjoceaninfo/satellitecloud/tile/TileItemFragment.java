/*
 * Shows one list whose rows come from a TileItemAdapter built with an empty JSON array, so the
 * number of rows depends only on that adapter's fixed count.
 */
package net.synero.fjoceaninfo.satellitecloud.tile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;

import org.json.JSONArray;

public class TileItemFragment extends BaseFragment {

	private ListView tileList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wxyt_tile_item_fragment, null, false);
		tileList = (ListView) view.findViewById(R.id.wxyt_tileList);
		
		// The activity is the adapter's context, used to inflate each row.
		tileList.setAdapter(new TileItemAdapter(getActivity(), new JSONArray()));
		
		return view;
	}

}
