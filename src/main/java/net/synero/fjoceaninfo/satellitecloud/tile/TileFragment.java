/*
 * Inflates the wxyt_tile_fragment layout as this fragment's whole view, with no data loading or
 * state of its own.
 */
package net.synero.fjoceaninfo.satellitecloud.tile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.synero.fjoceaninfo.R;

public class TileFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wxyt_tile_fragment, null, false);
	}
}
