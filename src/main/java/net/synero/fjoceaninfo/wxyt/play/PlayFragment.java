/*
 * Holds a two-page pager switched by a radio group: checking the left button shows page 0 and the
 * right button shows page 1. onCreateView inflates the layout, and initViews then finds the views
 * and wires the listener, so no check change can reach the pager before it has been found.
 */
package net.synero.fjoceaninfo.wxyt.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.widget.viewpager.CustomViewPager;

public class PlayFragment extends BaseFragment{
	private View rootView = null;
	private CustomViewPager viewPager = null;
	private RadioGroup radioGroup = null;
	private RadioButton leftRadio = null;
	private RadioButton rightRadio = null;
	

	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Pages are picked by fixed positions, so the buttons' order must match the order of
			// the pager's pages; other ids leave the pager unchanged.
			switch (checkedId) {
			case R.id.wxyt_leftRd:
				viewPager.setCurrentItem(0);
				break;
			case R.id.wxyt_rightRd:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
			
		}
	};
	
	private void initViews(View rootView){
		radioGroup = (RadioGroup) rootView.findViewById(R.id.wxyt_rdGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		leftRadio = (RadioButton) rootView.findViewById(R.id.wxyt_leftRd);
		rightRadio = (RadioButton) rootView.findViewById(R.id.wxyt_rightRd);
		viewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wxyt_play_fragment, null, false);
		initViews(rootView);
		return rootView;
	}
}
