/*
 * Shows the specialisations in a grid fed by an SQLiteLoader on the Specialization table, ordered
 * by priority, whose cursor is swapped into a SpecialitiesGridAdapter. A tap on a tile reads that
 * row's name and id from the adapter's current cursor and opens SpecialistListActivity with them.
 * Tapping the search text opens SearchDoctorActivity.
 */
package com.obrirex.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrirex.R;
import com.obrirex.activities.SearchDoctorActivity;
import com.obrirex.activities.SpecialistListActivity;
import com.obrirex.adapters.SpecialitiesGridAdapter;
import com.obrirex.database.SQLiteLoader;

/**
 * The main screen's first tab: the speciality grid from the Specialization table, kept current by
 * a loader. A tile lists that speciality's doctors; the search entry opens the doctor search.
 */
public class SpecialitiesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SpecialitiesGridAdapter gridAdapter;

    public static SpecialitiesFragment newInstance() {
        return new SpecialitiesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialities, container, false);
        // Starts with no cursor, so the tiles appear only once the loader delivers.
        gridAdapter = new SpecialitiesGridAdapter(getActivity(), null, 0);
        GridView grid = (GridView) view.findViewById(R.id.specialities_grid);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View tile, int position, long id) {
                // The adapter's cursor is moved to the tapped position when the tile is clicked,
                // so the values read match the grid on screen.
                Cursor cursor = gridAdapter.getCursor();
                cursor.moveToPosition(position);
                Intent intent = new Intent(getActivity(), SpecialistListActivity.class);
                // The name goes under "Specialist" and the id, read as a string, under
                // "specialist_id".
                intent.putExtra("Specialist", cursor.getString(cursor.getColumnIndex("specialization_name")));
                intent.putExtra("specialist_id", cursor.getString(cursor.getColumnIndex("specialization_id")));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.search_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchDoctorActivity.class));
            }
        });
        // Id 100 is this fragment's only loader.
        getLoaderManager().initLoader(100, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only these four columns are fetched, so any other column the adapter or the click
        // handler reads must be added here; the click uses specialization_name and
        // specialization_id.
        return new SQLiteLoader(getActivity(), false, "Specialization",
                new String[]{"_id", "specialization_id", "specialization_name", "photo_url"},
                null, null, null, null, "priority", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, and the loader's deliverResult closes it.
        gridAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor in onReset.
        gridAdapter.swapCursor(null);
    }
}
