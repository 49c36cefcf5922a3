/*
 * Lists the user's saved doctors in a RecyclerView from a database Cursor that swapCursor
 * installs, binding each card by moving the cursor to the row's position and reading columns by
 * name. Cards show name, specialization, fee, experience, hospital, online status and a chat
 * button when chat is enabled. Tapping the photo opens DoctorProfileActivity with a shared-element
 * transition, the chat icon hands off to Utils.chatWithDoctor, and the call icon either places a
 * call or, for an offline doctor, asks for wallet sign-in or offers a callback. The less flag caps
 * the list at one row until updateAdapter changes it, and two private helpers send Retrofit
 * requests whose results go to the listener given at construction.
 */
package com.obrirex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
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
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallingFlagsModel;
import com.obrirex.http.model.FavoriteDeleteResponse;
import com.obrirex.http.model.FavouritesModel;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.ui.CustomSignInRedirectDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;

public class MyDoctorsAdapter extends RecyclerView.Adapter<MyDoctorsAdapter.PersonViewHolder> {

    private Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    public ArrayList<FavouritesModel.Response> favoritesList;
    private RetroCallback.RetroResponseListener mRetroResponseListener;

    /**
     * Shared by every row; swapCursor hands back the previous cursor without closing it, leaving
     * that to the caller.
     */
    private Cursor myDoctorCursor;
    private static final String TAG = "MyDoctorsAdapter";

    /**
     * Set true by the constructor, so a new adapter shows at most one row until
     * updateAdapter(false) is called.
     */
    private boolean less;

    /**
     * Finds each card's child views once per inflated row so binds only fill them in.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName;
        ImageView personPhoto;
        ImageView call;
        ImageView chat;
        TextView hospital_name;
        TextView experience;
        TextView fee;
        TextView address;
        ImageView online;
        RelativeLayout doc_profile;
        ImageView fav_image;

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
        }
    }

    public MyDoctorsAdapter(RetroCallback.RetroResponseListener listener, Activity fromActivity, boolean less) {
        mRetroResponseListener = listener;
        activity = fromActivity;
        this.less = true;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }


    @Override
    public int getItemCount() {
        // Zero rows for a missing, closed or empty cursor; otherwise one row when less is set,
        // else the cursor's count, e.g. a 5-row cursor gives 1 with less true and 5 with less
        // false.
        return (myDoctorCursor != null && !myDoctorCursor.isClosed() && myDoctorCursor.getCount() != 0)? ((less)?1:myDoctorCursor.getCount()):0;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_my_doctor_row, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, final int position) {

        if (myDoctorCursor != null && !myDoctorCursor.isClosed()) {
            // Every row reads from the same cursor, so each bind must reposition it before reading
            // any column.
            myDoctorCursor.moveToPosition(position);

            final String user_name = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("user_name"));
            // The integer ID is turned into a String for the intent extra and chat call, and
            // parsed back to int for the callback dialog.
            final String user_id = myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("user_id")) + "";
            final String photo_url = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("photo_url"));
            String specialization = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("specialization"));
            String experience = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("experience"));
            String fees = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("fees"));
            String hospital = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("hospital_name"));

            holder.personName.setText(user_name);
            holder.address.setText(specialization);
            // The currency sign follows the saved mobile number: one beginning with 91 gets a
            // rupee sign, anything else a dollar sign, e.g. fees "10" gives "₹ 10/min".
            if (activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("mobile_no", "").startsWith("91"))
                holder.fee.setText("₹ " + fees + "/min");
            else
                holder.fee.setText("$ " + fees + "/min");
            holder.experience.setText(experience + " yrs.");
            holder.hospital_name.setText(hospital);
            // These listeners capture values read at bind time, so they do not depend on where the
            // cursor points when tapped.
            holder.personPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DoctorProfileActivity.class);
                    intent.putExtra("doctor_id", user_id);
                    // The same transition name goes into the extras and into the animation options
                    // so the photo can be matched on both screens.
                    intent.putExtra("trans_name", ViewCompat.getTransitionName(holder.personPhoto));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.personPhoto, ViewCompat.getTransitionName(holder.personPhoto));
                    activity.startActivity(intent, options.toBundle());
                }
            });
            holder.chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.chatWithDoctor(activity, user_id, user_name, photo_url);
                }
            });

            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isWalletLoggedIn = false;

                    Bundle params = new Bundle();
                    params.putString("click_location", "my_doctors");
                    mFirebaseAnalytics.logEvent("call_button_click", params);

                    //find position for the selected iv
                    myDoctorCursor.moveToPosition(position);

                    // The cursor was moved back to this row just above because later binds may
                    // have moved it; online status is read fresh at tap time, unlike the values
                    // captured at bind.
                    String isOnline = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("is_online"));
                    // An online doctor goes straight to Utils.makeADoctorCall with the ID, friend
                    // and new-user flags from the cursor; an offline one takes the wallet check
                    // below.
                    if (isOnline.equals("1")) {
                        Utils.makeADoctorCall(activity,
                                mRetroResponseListener,
                                myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("user_id")),
                                myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("is_friend")),
                                myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("allow_new_user")));
                    } else {
                        // Either of the two wallet login flags counts as being logged in to a
                        // wallet.
                        if (activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("wallet_login", false) ||
                                activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("paytm_wallet_login", false))
                            isWalletLoggedIn = true;
                        // Without a wallet login the user is sent to a sign-in prompt; with one, a
                        // callback confirmation is offered instead.
                        if (!isWalletLoggedIn) {
                            CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(activity, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInWallet);
                            customSignInRedirectDialog.show();
                        } else {
                            // The hosting activity must implement
                            // CustomConfirmActionDialog.DialogButtonListener2, or this cast throws
                            // ClassCastException.
                            CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(activity, CustomConfirmActionDialog.WhichConfirm.callbackConfirm,
                                    (CustomConfirmActionDialog.DialogButtonListener2) activity, Integer.parseInt(user_id));
                            customConfirmActionDialog.show();
                        }
                    }
                }
            });
            Utils.loadCircularProfileImage(activity, photo_url, holder.personPhoto);
            // Online status picks both the status dot and the call icon, green for "1" and grey
            // otherwise.
            String isOnline = myDoctorCursor.getString(myDoctorCursor.getColumnIndex("is_online"));
            if (isOnline.equals("1")) {
                holder.online.setImageResource(R.drawable.green_icon);
                holder.call.setImageResource(R.drawable.phone_icon);
            } else {
                holder.online.setImageResource(R.drawable.grey_icon);
                holder.call.setImageResource(R.drawable.phone_icon_grey);
            }
            // GONE rather than INVISIBLE, so the chat icon's space is removed from the card when
            // chat is off.
            if(myDoctorCursor.getInt(myDoctorCursor.getColumnIndex("chat_enabled")) == 1)
                holder.chat.setVisibility(View.VISIBLE);
            else holder.chat.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Passing false expands the list to every cursor row; passing true shrinks it back to one,
     * with all rows rebound.
     */
    public void updateAdapter(boolean less) {
        this.less = less;
        notifyDataSetChanged();
    }


    /**
     * Sends a delete request carrying the saved auth token; the result reaches the listener tagged
     * with the DELETE_FAV request ID.
     */
    private void deleteFav(String doctor_id) {
        RetroCallback<FavoriteDeleteResponse> rcb = new RetroCallback<>(mRetroResponseListener);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.DELETE_FAV);
        Call<FavoriteDeleteResponse> call = ((AppApplication) activity.getApplication()).getServerApi()
                .deleteFav(activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), doctor_id);
        call.enqueue(rcb);
    }

    /**
     * Returns the previous cursor so the caller can close it; passing null empties the list
     * through getItemCount.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = myDoctorCursor;
        myDoctorCursor = newCursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Checks connectivity first: without it a toast is shown and no request is sent, otherwise the
     * reply reaches the listener tagged GET_CALLING_FLAGS.
     */
    private void getCallingFlagsFromServer(int doctor_id) {
        if(Utils.checkForInternet()) {
            RetroCallback<CallingFlagsModel> rcb = new RetroCallback<>(mRetroResponseListener);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLING_FLAGS);
            Call<CallingFlagsModel> call = ((AppApplication) activity.getApplication()).getServerApi()
                    .getCallingFlags(activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""), doctor_id);
            call.enqueue(rcb);
        }
        else Toast.makeText(activity.getApplicationContext(), R.string.make_call_no_internet, Toast.LENGTH_LONG).show();
    }

}
