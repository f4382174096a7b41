/*
 * Hosts the playback screen: a paging view under two radio buttons, where checking the left or
 * right one turns the pager to page 0 or 1. The views are looked up once when the fragment creates
 * its view, and the check listener is attached there.
 */
package net.synero.fjoceaninfo.satellitecloud.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.widget.viewpager.CustomViewPager;

/*
 * 轮播界面
 */
public class PlayFragment extends BaseFragment {

	// 根视图
	private View rootView = null;

	// 选项卡
	private CustomViewPager viewPager = null;

	// 单选组
	private RadioGroup radioGroup = null;

	// 左侧单选框
	private RadioButton leftRadio = null;

	// 右侧单选框
	private RadioButton rightRadio = null;

	/*
	 * 初始化组件
	 */
	private void initViews(View parent) {
		radioGroup = (RadioGroup) parent.findViewById(R.id.wxyt_rdGroup);
		radioGroup.setOnCheckedChangeListener(checkListener);
		leftRadio = (RadioButton) parent.findViewById(R.id.wxyt_leftRd);
		rightRadio = (RadioButton) parent.findViewById(R.id.wxyt_rightRd);
		viewPager = (CustomViewPager) parent.findViewById(R.id.viewPager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wxyt_play_fragment, null, false);
		initViews(rootView);
		return rootView;
	}

	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other id, such as -1 when the group is cleared, falls through and leaves the
			// current page unchanged.
			switch (checkedId) {
			case R.id.wxyt_leftRd:
				viewPager.setCurrentItem(0);
				break;
			case R.id.wxyt_rightRd:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};
}
