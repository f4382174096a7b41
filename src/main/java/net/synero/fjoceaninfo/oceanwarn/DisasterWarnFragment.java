/*
 * Shows one warning category's documents as an expandable list with every group expanded. onAttach
 * parses the "ITEMVALUE" argument set by DisasterWarnActivity into warnData, and onCreateView
 * hands it to a WarnExpandableAdapter. Tapping a child passes that row's JSON object to
 * DownLoadFile.download and marks its ID read in the local database. It then redraws the rows so
 * the read color updates, and posts a RefreshEvent.
 */
package net.synero.fjoceaninfo.oceanwarn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import net.synero.fjoceaninfo.Document.DownLoadFile;
import net.synero.fjoceaninfo.R;
import net.synero.fjoceaninfo.util.RefreshEvent;
import net.synero.fjoceaninfo.oceanwarn.db.DBOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警信息
 */
public class DisasterWarnFragment extends Fragment {

    private JSONArray warnData;
    private ExpandableListView expandListView;
    private WarnExpandableAdapter adapter;

    private View rootView;

    private DBOperate dbOperate;
    private DownLoadFile downLoadFile;

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The tag is the child JSON object set in WarnExpandableAdapter.getChildView, so this
            // cast depends on that adapter.
            JSONObject child = (JSONObject) v.getTag();
            downLoadFile.download(child);
            dbOperate.markAsRead(child.optString("ID"));
            // notifyDataSetChanged makes getChildView run again and re-query the read flag, so the
            // tapped entry's color changes.
            adapter.notifyDataSetChanged();
            RefreshEvent.post(new RefreshEvent(RefreshEvent.tag));
            // Returning false reports the click as not consumed by this listener.
            return false;
        }
    };

    /**
     * Must run after the adapter is set on the list, since it takes the group count from that
     * adapter.
     */
    private void expandAllGroups(){
        int count = adapter.getGroupCount();
        for (int i=0;i<count;i++){
            expandListView.expandGroup(i);
        }
    }

    @Override
    public void onAttach(Context context) {
        Bundle bundle = getArguments();
        try{
            // If the argument cannot be parsed, warnData stays null and the adapter reports zero
            // groups.
            warnData = new JSONArray(bundle.getString("ITEMVALUE"));
        }catch (JSONException e){

        }

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.disaster_fragment_layout, null);
        expandListView = (ExpandableListView) rootView.findViewById(R.id.expandListView);
        expandListView.setOnChildClickListener(onChildClickListener);
        adapter = new WarnExpandableAdapter(getActivity(), warnData);
        expandListView.setAdapter(adapter);

        // Both helpers are created here, before any tap can reach the listener that uses them.
        dbOperate = new DBOperate(getActivity());
        downLoadFile = new DownLoadFile(getActivity());

        expandAllGroups();

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
