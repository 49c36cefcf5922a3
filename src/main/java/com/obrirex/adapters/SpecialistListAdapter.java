/*
 * Binds a list of doctor listings into RecyclerView cards and turns taps on a card into a profile
 * screen, a call, a callback request or a chat. The list is supplied whole by updateAdapter or
 * extended by appendToAdapter, and either one triggers a full rebind. onBindViewHolder then reads
 * the row at its position to fill the texts and status icons and to load a circular photo with
 * Glide. The call button checks login and wallet flags in shared preferences, then either starts a
 * call through Utils with the listener given to the constructor or asks the user to confirm a
 * callback.
 */
package com.obrirex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.activities.DoctorProfileActivity;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.DoctorListingResponse;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.ui.CustomSignInRedirectDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;

/**
 * Shows one card per doctor from doctorsListData, which stays null until updateAdapter or
 * appendToAdapter is called. Until then getItemCount reports zero rows.
 */
public class SpecialistListAdapter extends RecyclerView.Adapter<SpecialistListAdapter.SpecialistViewHolder> {

    /**
     * Handed on unchanged to Utils.makeADoctorCall; this adapter never calls it itself.
     */
    private RetroCallback.RetroResponseListener mRetroResponseListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts the profile screen, reads shared preferences and owns the dialogs; for a callback it
     * is also cast to CustomConfirmActionDialog.DialogButtonListener2, so it must implement that
     * type.
     */
    private Activity activity;


    /**
     * Held by reference: the list passed to updateAdapter, or to the first appendToAdapter call,
     * is the same list object that later appends add to.
     */
    public ArrayList<DoctorListingResponse.List> doctorsListData;

    public SpecialistListAdapter(RetroCallback.RetroResponseListener mRetroResponseListener, Activity activity){
        this.mRetroResponseListener = mRetroResponseListener;
        this.activity = activity;
        // Created once per adapter from the Activity and used only to log call-button taps.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }


    @Override
    public SpecialistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, since the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.specialist_row, viewGroup, false);
        return new SpecialistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SpecialistViewHolder holder, final int position) {

        // Resets the photo first so a recycled row does not keep showing the previous doctor's
        // picture while Glide loads the new one.
        holder.personPhoto.setImageResource(R.drawable.custom_tab_profile);

        // The doctor's name becomes the shared-element transition name, which the profile click
        // reads back; two doctors with the same name get the same transition name.
        ViewCompat.setTransitionName(holder.personPhoto, doctorsListData.get(position).getName());

        doctorsListData.get(position).getArea();

        // For example, a total experience of 12 shows as "12 yrs.".
        holder.experience.setText(doctorsListData.get(position).getTotalExperience()+" yrs.");
        holder.personName.setText(doctorsListData.get(position).getName());

        // Only the exact code "INR" gets the rupee sign; any other value, for example "USD" at 5
        // per minute, shows "$ 5/min". The currency must be non-null or equals throws.
        if(doctorsListData.get(position).getCurrency().equals("INR")){
            holder.fee.setText("\u20B9 "+doctorsListData.get(position).getPerMinCharges()+"/min");

        }else{
            holder.fee.setText("$ "+doctorsListData.get(position).getPerMinCharges()+"/min");
        }
        holder.hospital_name.setText(doctorsListData.get(position).getHospitalName());

        // Only the string "1" counts as online and selects the green dot and active phone icon;
        // anything else selects the grey pair. The call handler repeats this same test at tap
        // time.
        if(doctorsListData.get(position).getIsOnline().equals("1")){
        	holder.online.setImageResource(R.drawable.green_icon);
        	holder.call.setImageResource(R.drawable.phone_icon);
        }else{
        	holder.online.setImageResource(R.drawable.grey_icon);
        	holder.call.setImageResource(R.drawable.phone_icon_grey);
        }
        // The listeners capture the position given to this bind and read the list again when
        // tapped.
        holder.doc_profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the id, the photo URL and the transition name so the profile screen can
                // match the photo for the shared-element animation built below.
                Intent intent = new Intent(activity, DoctorProfileActivity.class);
                intent.putExtra("doctor_id", doctorsListData.get(position).getUserId());
                intent.putExtra("photo", doctorsListData.get(position).getPhoto());
                intent.putExtra("trans_name", ViewCompat.getTransitionName(holder.personPhoto));

                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(activity,
                                holder.personPhoto,
                                ViewCompat.getTransitionName(holder.personPhoto));
                activity.startActivity(intent, options.toBundle());
            }
        });

        holder.call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every tap is logged, whether or not it leads to a call.
                Bundle buttonClickBundle = new Bundle();
                buttonClickBundle.putString("click_location", "specialization");
                mFirebaseAnalytics.logEvent("call_button_click", buttonClickBundle);

                // All flags come from the same private preferences file, and a missing key reads
                // as false.
                boolean isLoggedIn = activity
                        .getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                        .getBoolean("logged_in", false);

                // Either wallet flag is enough to treat the user as wallet-ready.
                boolean wallet_login = activity
                        .getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                        .getBoolean("wallet_login", false) || activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                        .getBoolean("paytm_wallet_login", false);

                // A stored mobile number that does not start with "91" also counts as
                // wallet-ready, and so does a missing number, which reads as an empty string. The
                // wallet dialog can therefore appear only for numbers with that prefix.
                if (!activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                        .getString("mobile_no", "").startsWith("91")) {
                    wallet_login = true;
                }

                // Checks run in order: a user who is not logged in gets the app sign-in dialog,
                // and one who is logged in but not wallet-ready gets the wallet dialog. Otherwise
                // an online doctor is called at once and an offline one gets a callback
                // confirmation. In both of those branches the user id must parse as an int or
                // Integer.parseInt throws.
                if (!isLoggedIn) {
                    CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(activity, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInApp);
                    customSignInRedirectDialog.show();
                }else if (!wallet_login) {
                    CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(activity, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInWallet);
                    customSignInRedirectDialog.show();
                }else if(doctorsListData.get(position).getIsOnline().equals("1")) {
                    //start call

                    Utils.makeADoctorCall(activity, mRetroResponseListener, Integer.parseInt(
                            doctorsListData.get(position).getUserId()),
                    		doctorsListData.get(position).getIsFriend(),
                    		doctorsListData.get(position).getIsAllowNewUser());

                }else{
                	//alert to confirm for callback
                    CustomConfirmActionDialog customConfirmActionDialog =
                            new CustomConfirmActionDialog(activity, CustomConfirmActionDialog.WhichConfirm.callbackConfirm, (CustomConfirmActionDialog.DialogButtonListener2)activity, Integer.parseInt(
                                    doctorsListData.get(position).getUserId()));
                    customConfirmActionDialog.show();
                }
            }
        });
        
        // Chat does no login check here; it hands the id, name and photo URL straight to
        // Utils.chatWithDoctor.
        holder.chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user_id = doctorsListData.get(position).getUserId();
				String user_name = doctorsListData.get(position).getName();
				String photo_url = doctorsListData.get(position).getPhoto();

                Utils.chatWithDoctor(activity, user_id, user_name, photo_url);
			}
		});

        // A null photo URL loads a fixed stock picture with no placeholder, and any other URL,
        // even an empty one, is passed to Glide with add_pic shown meanwhile. Both paths crop to
        // the center and draw the bitmap as a circle.
        String url = doctorsListData.get(position).getPhoto();
        if (url == null) {
            // Uses the application context, so the load follows the application's lifecycle rather
            // than the Activity's.
            Glide.with(AppApplication.getStaticContext())
                    .load("http://www.sorrywatch.com/wp-content/uploads/2013/07/talk-to-your-doctor-small.jpg")
                    .asBitmap().centerCrop()
                    .into(new BitmapImageViewTarget(holder.personPhoto) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Overriding setResource shows the decoded bitmap as a circular
                            // drawable instead of the plain square bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext()
                                            .getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.personPhoto.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            Glide.with(AppApplication.getStaticContext()).load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic)
                    .into(new BitmapImageViewTarget(holder.personPhoto) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext()
                                            .getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.personPhoto.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }


    @Override
    public int getItemCount() {
        // Null data gives zero rows, so the RecyclerView can be attached before any data arrives.
        return doctorsListData != null ? doctorsListData.size() : 0;
    }


    /**
     * Replaces the list as a whole; passing null empties the view.
     */
    public void updateAdapter(ArrayList<DoctorListingResponse.List> doctorsListData){
        this.doctorsListData = doctorsListData;
        notifyDataSetChanged();
    }


    /**
     * The first append adopts the caller's list itself, so later appends add into that same
     * object. Appending null when data already exists throws from addAll. Each call rebinds every
     * row rather than notifying only the inserted range.
     */
    public void appendToAdapter(ArrayList<DoctorListingResponse.List> doctorsListData){
        if(this.doctorsListData==null){
            this.doctorsListData = doctorsListData;
        }else{
            this.doctorsListData.addAll(doctorsListData);
        }
        notifyDataSetChanged();
    }


/**
 * Looks up each child view once per inflated row, so a bind only sets values.
 */
public static class SpecialistViewHolder extends RecyclerView.ViewHolder {
    CardView cv;
    TextView personName;
    TextView hospital_name;
    ImageView personPhoto;
    ImageView call;
    ImageView chat;
    TextView experience;
    TextView fee;
    ImageView online;
    RelativeLayout doc_profile;



    SpecialistViewHolder(View itemView) {
        super(itemView);
        cv = (CardView)itemView.findViewById(R.id.card_view);
        personName = (TextView)itemView.findViewById(R.id.person_name);

        hospital_name = (TextView)itemView.findViewById(R.id.hospital_name);
        personPhoto = (ImageView)itemView.findViewById(R.id.person_photo);
        call = (ImageView)itemView.findViewById(R.id.call_image);
        chat = (ImageView)itemView.findViewById(R.id.chat_image);
        experience = (TextView)itemView.findViewById(R.id.experience);
        fee = (TextView)itemView.findViewById(R.id.fee);
        online = (ImageView)itemView.findViewById(R.id.online_offline);
        doc_profile = (RelativeLayout) itemView.findViewById(R.id.doc_profile);

    }
}
}
