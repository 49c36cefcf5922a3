/*
 * Shows specialization names as text rows in an AdapterView, from a list handed in by
 * updateAdapter. getCount treats a missing list as empty, and getView reuses convertView when one
 * is given and sets its single TextView to the item's name.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.http.model.SpecializationModel;
import com.obrirex.utils.AppApplication;

import java.util.ArrayList;

public class SpecialitiesListAdapter  extends BaseAdapter {


    /**
     * Held by reference and null until updateAdapter is called.
     */
    public ArrayList<SpecializationModel.Response> specialitiesListData;

    public SpecialitiesListAdapter(){

    }

    @Override
    public int getCount() {
        return specialitiesListData != null ? specialitiesListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly; callers reach it only for positions below getCount, which is
        // zero while the list is null.
        return specialitiesListData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;     // recycle views
        if (v == null) {
            // Inflates degree_item from the application context without attaching it to parent,
            // since the caller adds the returned row.
            LayoutInflater vi = (LayoutInflater) AppApplication.getStaticContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.degree_item, parent, false);
        }

        TextView specialityItem = (TextView) v.findViewById(R.id.degree_item);
        specialityItem.setText(specialitiesListData.get(position).getName());
        return v;
    }


    /**
     * Replaces the list and redraws; null leaves the list view empty.
     */
    public void updateAdapter(ArrayList<SpecializationModel.Response> specialitiesListData){
        this.specialitiesListData = specialitiesListData;
        notifyDataSetChanged();
    }

}
