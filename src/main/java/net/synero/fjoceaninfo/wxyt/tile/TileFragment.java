/*
 * Inflates the tile fragment layout with no parent and without attaching it, and adds no state or
 * behaviour beyond returning that view.
 */
package net.synero.fjoceaninfo.wxyt.tile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.synero.fjoceaninfo.R;

public class TileFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wxyt_tile_fragment, null, false);
	}
}
