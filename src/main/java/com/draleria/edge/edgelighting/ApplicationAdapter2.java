package com.draleria.edge.edgelighting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the active apps on MainActivity: each row shows the app's name in tvList, on llList
 * painted with MainActivity's colorShape for the app's stored colour.
 */
public class ApplicationAdapter2 extends ArrayAdapter<Application> {
    private final MainActivity mainActivity;
    private final int rowLayout;

    public ApplicationAdapter2(MainActivity context, int textViewResourceId, List<Application> appsList) {
        // A copy, so that updateData never clears the caller's list.
        super(context, textViewResourceId, new ArrayList<Application>(appsList));
        this.mainActivity = context;
        this.rowLayout = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mainActivity).inflate(rowLayout, parent, false);
        }
        Application app = getItem(position);
        // MainActivity finds the app again by this text, so it must be the stored name.
        ((TextView) view.findViewById(R.id.tvList)).setText(app.get_name());
        LinearLayout l1 = (LinearLayout) view.findViewById(R.id.llList);
        l1.setBackground(mainActivity.getResources().getDrawable(mainActivity.colorShape[app.get_color()]));
        return view;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void updateData(List<Application> appsList) {
        clear();
        addAll(appsList);
    }
}
