/*
 * Shows a list of patients, read from a database cursor, as cards in a RecyclerView, each with a
 * name, available minutes, a photo and a chat button. The cursor arrives through swapCursor, which
 * triggers a full refresh. getItemCount and onBindViewHolder both check that the cursor is
 * non-null and open before reading it. A collapse flag, set through updateAdapter, limits the list
 * to the first row while it is true, and it starts true. Two private helpers queue server requests
 * whose results reach the shared response listener, each tagged with its own request id.
 */
package com.obrirex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallingFlagsModel;
import com.obrirex.http.model.FavoriteDeleteResponse;
import com.obrirex.http.model.KccMyPatients;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;

public class MyPatientsAdapter extends RecyclerView.Adapter<MyPatientsAdapter.PersonViewHolder> {


    private static final String TAG = "MyPatientsAdapter";
    public ArrayList<KccMyPatients.AvailableMinsInfo> patientList;
    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RetroCallback.RetroResponseListener mRetroResponseListener;
    /**
     * When true, getItemCount reports at most one row, so only the first cursor row is shown. It
     * is changed through updateAdapter.
     */
    private boolean less;
    /**
     * The caller owns this cursor: swapCursor hands the previous one back rather than closing it.
     */
    private Cursor myPatientCursor;

    public MyPatientsAdapter(RetroCallback.RetroResponseListener retroResponseListener, Activity activity,boolean expand) {

        this.mRetroResponseListener = retroResponseListener;
        this.activity = activity;
        // The list therefore opens collapsed to one row until updateAdapter(false) is called.
        this.less = true;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }


    @Override
    public int getItemCount() {
        // Returns zero for a null, closed or empty cursor, and otherwise one row while collapsed
        // or the full cursor count. Example: a 5-row cursor gives 1 while less is true and 5 after
        // updateAdapter(false).
        return myPatientCursor!=null && !myPatientCursor.isClosed() && myPatientCursor.getCount() != 0 ? less ? 1 : myPatientCursor.getCount() : 0;
    }


    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_my_doctor_row, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        if(myPatientCursor !=null && !myPatientCursor.isClosed()) {
            // Adapter positions map one-to-one onto cursor rows, so moving the cursor to the
            // position selects this row's patient.
            myPatientCursor.moveToPosition(position);
            final String user_name = myPatientCursor.getString(myPatientCursor.getColumnIndex("user_name"));
            // user_id is stored as an int column and turned into a string for the chat call.
            final String user_id = myPatientCursor.getInt(myPatientCursor.getColumnIndex("user_id")) + "";
            final String photo_url = myPatientCursor.getString(myPatientCursor.getColumnIndex("photo_url"));
            String avail_minutes = myPatientCursor.getString(myPatientCursor.getColumnIndex("avail_minutes"));

            holder.personName.setText(user_name);
            holder.address.setText("Available Minutes :" + avail_minutes);

            SharedPreferences sp = activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

            if (sp.getString("mobile_no", "").startsWith("91")) {
                holder.fee.setText("");
            } else {
                holder.fee.setText("");
            }
            holder.experience.setText("");
            holder.hospital_name.setText("");
            holder.exp_label.setText("");
            holder.fee_label.setText("");

            // The row layout also holds fee, experience and hospital fields, so they are cleared
            // and hidden to leave only name, minutes, photo and chat.
            holder.fee_label.setVisibility(View.GONE);
            holder.exp_label.setVisibility(View.GONE);
            holder.fee.setVisibility(View.GONE);
            holder.experience.setVisibility(View.GONE);
            holder.hospital_name.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the call icon's space in the layout, so the chat
            // icon does not shift.
            holder.call.setVisibility(View.INVISIBLE);

            // The listener captures this row's final values, so rebinding a recycled holder
            // replaces it with a listener for the new patient.
            holder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.chatWithPatient(activity, user_id, user_name, photo_url);
                }
            });


            Utils.loadCircularProfileImage(activity, photo_url, holder.personPhoto);



        }

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches each card's views once at inflation, so binding does not search the view tree again.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName;

        TextView address;
        TextView fee;
        TextView experience;
        TextView hospital_name;
        ImageView personPhoto;
        ImageView fav_image;
        ImageView online;
        ImageView call;
        ImageView chat;
        RelativeLayout doc_profile;
        TextView exp_label;
        TextView fee_label;


        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_view);
            personName = (TextView) itemView.findViewById(R.id.person_name);
            personPhoto = (ImageView) itemView.findViewById(R.id.person_photo);
            call = (ImageView) itemView.findViewById(R.id.call_image);
            chat = (ImageView) itemView.findViewById(R.id.chat_image);
            hospital_name = (TextView) itemView.findViewById(R.id.hospital_name);
            experience = (TextView) itemView.findViewById(R.id.experience);
            fee = (TextView) itemView.findViewById(R.id.fee);
            address = (TextView) itemView.findViewById(R.id.address);
            online = (ImageView) itemView.findViewById(R.id.online_offline);
            doc_profile = (RelativeLayout) itemView.findViewById(R.id.doc_profile);
            fav_image = (ImageView) itemView.findViewById(R.id.fav_image);
            fee_label = (TextView) itemView.findViewById(R.id.fee_label);
            exp_label = (TextView) itemView.findViewById(R.id.exp_label);


        }


    }

    /**
     * Switches between the collapsed single row and the full cursor, then rebinds every row.
     */
    public void updateAdapter(boolean less) {
        this.less = less;
        notifyDataSetChanged();
    }


    /**
     * The response reaches the shared listener tagged with request id DELETE_FAV. The auth token
     * comes from preferences and is empty if none is stored.
     */
    private void deleteFav(String doctor_id) {

        RetroCallback<FavoriteDeleteResponse> rcb = new RetroCallback<>(mRetroResponseListener);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.DELETE_FAV);
        Call<FavoriteDeleteResponse> call = ((AppApplication) activity.getApplication()).getServerApi().deleteFav(activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                doctor_id);

        call.enqueue(rcb);
    }

    /**
     * Replaces the cursor and refreshes, returning the previous cursor so the caller can close it.
     * Passing null empties the list, because getItemCount then returns 0.
     */
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = myPatientCursor;
        myPatientCursor = cursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * When offline, a toast is shown and no request is sent. The response is tagged with request
     * id GET_CALLING_FLAGS.
     */
    private void getCallingFlagsFromServer(int doctor_id) {
        if (Utils.checkForInternet()) {
            RetroCallback<CallingFlagsModel> rcb = new RetroCallback<>(mRetroResponseListener);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLING_FLAGS);
            Call<CallingFlagsModel> call = ((AppApplication) activity.getApplication()).getServerApi().getCallingFlags(activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                    doctor_id);

            call.enqueue(rcb);
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.make_call_no_internet, Toast.LENGTH_LONG).show();
        }
    }


}
