/*
 * Supplies degree names to an adapter-backed list widget from a DegreeModel.Response list that
 * updateAdapter swaps in whole, inflating or reusing a degree_item row per position and writing
 * only the item's name into it.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.http.model.DegreeModel;
import com.obrirex.utils.AppApplication;

import java.util.ArrayList;

public class DegreeAdapter extends BaseAdapter {

    public ArrayList<DegreeModel.Response> degreeListData;

    @Override
    public int getCount() {
        // Reports zero rows while no list has been set, so the widget can be bound before the
        // first updateAdapter call without touching a null list.
        return degreeListData!=null?degreeListData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return degreeListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Inflates only when no recycled row is offered; otherwise the old row is reused and just
        // its text is rewritten for the new position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) AppApplication.getStaticContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.degree_item, parent, false);
            v = view;
        } else {
            v = convertView;
        }
        TextView degreeItem = (TextView) v.findViewById(R.id.degree_item);
        degreeItem.setText(degreeListData.get(position).getName());
        return v;
    }

    public void updateAdapter(ArrayList<DegreeModel.Response> degreeListData) {
        this.degreeListData = degreeListData;
        notifyDataSetChanged();
    }
}
