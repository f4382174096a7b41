/*
 * Builds a tabbed screen of warning categories from a JSON array passed as the intent's "VALUE"
 * extra. initData parses that string into warnData, or into an empty array if it cannot be parsed,
 * and then calls setupTabs. setupTabs makes one DisasterWarnFragment per category object, passing
 * that object's own VALUE array as a string under "ITEMVALUE" and using its NAME as the tab title.
 * The fragments and titles go to a DisasterWarnPagerAdapter, and the TabLayout is bound to the
 * ViewPager, so setupTabs needs the views that initWindow looks up.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海洋灾害信息发布
 */
public class DisasterWarnActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DisasterWarnPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private JSONArray warnData = null;

    private void setupTabs(){
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // On a null or empty array a toast is shown and no adapter is set, so the pager stays
        // empty.
        if (warnData == null || warnData.length() == 0){
            Toast.makeText(this, "预警获取失败", Toast.LENGTH_LONG).show();
            return;
        }

        for (int i=0;i<warnData.length();i++){
            JSONObject jsonObject = warnData.optJSONObject(i);
            // An entry that is not an object gets no tab; one without VALUE gets an empty tab.
            if (jsonObject == null) continue;
            DisasterWarnFragment fragment = new DisasterWarnFragment();
            Bundle bundle = new Bundle();
            // The fragment parses this string back into a JSONArray in its onAttach.
            bundle.putString("ITEMVALUE", String.valueOf(jsonObject.optJSONArray("VALUE")));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // Titles stay parallel to fragments because both are added in the same iteration, and
            // the pager adapter reads them by the same index.
            titles.add(jsonObject.optString("NAME"));
        }

        pagerAdapter = new DisasterWarnPagerAdapter(getSupportFragmentManager(), this, fragments, titles);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void initExtras(Bundle bundle) {

    }

    @Override
    public void initWindow() {
        setContentView(R.layout.disaterwarn_layout);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        setTitleFromIntent();
        Intent intent = getIntent();
        if (intent != null){
            try {
                // If the extra cannot be parsed, warnData becomes an empty array, which setupTabs
                // reports with the failure toast.
                warnData = new JSONArray(intent.getStringExtra("VALUE"));
            }catch (JSONException e){
                warnData = new JSONArray();
            }
        }

        setupTabs();
    }

}
