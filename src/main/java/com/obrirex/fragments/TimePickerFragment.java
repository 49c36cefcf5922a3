/*
 * Shows a time picker that opens at the current time and writes the chosen time as 12-hour text
 * with AM or PM. newInstance stores which view to fill in the arguments, and onTimeSet reads that
 * choice back when the user confirms.
 */
package com.obrirex.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obrirex.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a time and shows it in the start_time or end_time view of the activity, as the "which"
 * argument says.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Create the fragment through this method, because onTimeSet reads "which" from the arguments
     * set here.
     */
    public static TimePickerFragment newInstance(String which) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putString("which", which);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the exact string "start" selects start_time; any other value, null included,
        // selects end_time.
        int id = "start".equals(getArguments().getString("which")) ? R.id.start_time : R.id.end_time;
        TextView target = (TextView) getActivity().findViewById(id);
        // 0 becomes 12 and 13 to 23 become 1 to 11; for example 0:05 shows "12:05 AM", 12:30 shows
        // "12:30 PM" and 15:07 shows "03:07 PM".
        int hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        target.setText(String.format(Locale.US, "%02d:%02d %s", hour, minute, hourOfDay < 12 ? "AM" : "PM"));
    }
}
