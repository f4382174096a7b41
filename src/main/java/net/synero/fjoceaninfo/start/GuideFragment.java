/*
 * One guide page whose layout depends on its last-page flag. The last page inflates a layout with
 * a button that opens MainActivity and closes the hosting activity, while other pages use a plain
 * layout. Background image and flag come in through setters before the view is built. They are
 * written to the instance-state bundle and read back in onCreate, so a recreated page keeps both.
 */
package net.synero.fjoceaninfo.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.base.BaseFragment;
import net.synero.fjoceaninfo.main.MainActivity;

/**
 * 导航引导Fragment
 */

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 0 means no background was set, and onCreateView then keeps the layout's own background.
     */
    private int backgroundRes = 0;
    private boolean isLastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page rebuilt after rotation or process death takes back what the setters gave it.
        if (savedInstanceState != null) {
            isLastPage = savedInstanceState.getBoolean("isLastPage");
            backgroundRes = savedInstanceState.getInt("backgroundRes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLastPage", isLastPage);
        outState.putInt("backgroundRes", backgroundRes);
    }

    /**
     * Only the last page's layout is bound, since only it holds btnPro.
     */
    private void bindButton(View view)
    {
        view.findViewById(R.id.btnPro).setOnClickListener(this);
    }
    public void setBackgroundRes(int backgroundRes)
    {
        this.backgroundRes=backgroundRes;
    }

    public void setLastPage(Boolean isLast)
    {
        this.isLastPage=isLast;
    }

    @Override
    public void onClick(View v) {

        // Opens the main screen, then finishes the hosting guide activity so back does not lead
        // into the guide again.
        openActivity("", MainActivity.class,"");

        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        if(isLastPage)
        {
            // The last page needs its button wired right after inflation.
            view = inflater.inflate(R.layout.guide_fragment_last,null,false);
            bindButton(view);
        }
        else {
            view = inflater.inflate(R.layout.guide_common,null,false);
        }

        if(backgroundRes!=0)
        {
            view.setBackgroundResource(backgroundRes);
        }
        return view;
    }
}
