/*
 * Adapts a JSONArray of typhoon entries to CheckedTextView rows. Each row's text is built from
 * TYPHOONNO and TYPHOONNAME, and the row is tagged with the full TYPHOONNO. The checked state is
 * set from membership in checkedTfs.
 */
package net.synero.fjoceaninfo.tf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import net.synero.fjoceaninfo.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackListAdapter extends BaseAdapter {

    private Context context;
    private JSONArray tracks;
    private ArrayList<String> checkedTfs = new ArrayList<>();

    public TrackListAdapter(Context context, JSONArray tracks) {
        this.tracks = tracks;
        this.context = context;
    }

    /**
     * optJSONObject returns null for a position outside the array or for an entry that is not an
     * object.
     */
    public JSONObject getTrack(int position) {
        return tracks.optJSONObject(position);
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the ListView shows an empty list.
        return tracks == null ? 0 : tracks.length();
    }

    @Override
    public Object getItem(int position) {
        return getTrack(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tflj_list_item, null);
        }

        JSONObject track = getTrack(position);

        String name = track.optString("TYPHOONNAME", "");
        String tfCode = track.optString("TYPHOONNO", "");
        // TYPHOONNO must have at least four characters, or substring throws. For example, "123456"
        // splits into "1234" and "56" for the tflj_name format, and the name is appended after it.
        String shortId = tfCode.substring(0, 4);
        String longId = tfCode.substring(4);
        String title = String.format(context.getString(R.string.tflj_name), shortId, longId);
        // The cast requires tflj_list_item's root view to be a CheckedTextView.
        CheckedTextView ctv = (CheckedTextView) convertView;
        ctv.setText(title + name);
        // The tag holds the full typhoon number of the entry this row shows now, because recycled
        // rows are retagged on every call.
        convertView.setTag(tfCode);
        if (checkedTfs.contains(tfCode)) {
            ctv.setChecked(true);
        } else {
            ctv.setChecked(false);
        }

        return ctv;
    }
}
