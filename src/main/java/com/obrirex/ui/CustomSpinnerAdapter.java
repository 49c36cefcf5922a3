package com.obrirex.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The spinner adapter of the weekly hours.
 */
public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

    public CustomSpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
