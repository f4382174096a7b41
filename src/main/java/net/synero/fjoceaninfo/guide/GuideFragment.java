/*
 * One guide page whose layout and background come from two values, set through setLast and
 * setBackgroundRes before its view is created. The saved-state bundle keeps both across
 * recreation. The last page inflates a layout with a button, and clicking it opens MainActivity
 * and closes the host activity.
 */
package net.synero.fjoceaninfo.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.main.MainActivity;

public class GuideFragment extends BaseFragment implements OnClickListener {

	private boolean isLast = false;
	/**
	 * 0 means no background was given, so the layout keeps its own.
	 */
	private int backgroundRes = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page rebuilt after rotation or process death takes back what the setters gave it.
		if (savedInstanceState != null) {
			isLast = savedInstanceState.getBoolean("isLast");
			backgroundRes = savedInstanceState.getInt("backgroundRes");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isLast", isLast);
		outState.putInt("backgroundRes", backgroundRes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		if (isLast) {
			// With a null parent and attachToRoot false, the inflated root comes back unattached,
			// and the fragment manager adds it.
			rootView = inflater.inflate(R.layout.guide_fragment_last, null, false);
			// Only the last-page layout has btnPro, so the click binding is done only here.
			bindLastButton(rootView);
		} else {
			rootView = inflater.inflate(R.layout.guide_common, null, false);
		}

		if (backgroundRes != 0) {
			rootView.setBackgroundResource(backgroundRes);
		}
		return rootView;
	}

	private void bindLastButton(View rootView) {
		View lastButton = rootView.findViewById(R.id.btnPro);
		lastButton.setOnClickListener(this);
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	/**
	 * Takes effect only if set before onCreateView runs; changing it later does not re-inflate the
	 * page.
	 */
	public void setLast(Boolean last) {
		isLast = last;
	}

	@Override
	public void onClick(View v) {
		openActivity("", MainActivity.class, "");
		// Finishing the host activity means Back from the main screen does not return to the
		// guide; GuideActivity's slide-left exit plays here too.
		getActivity().finish();
	}
}
