/*
 * Shows one doctor's profile, fetched over the network, and lets the user favourite the doctor,
 * call them or request a callback, chat with them and browse the media shared with them. onCreate
 * takes the doctor id from the launching intent, sends the profile request, binds the views and
 * starts a database loader for shared media. Every network reply comes back through onResponse,
 * which picks the branch by request id. The profile branch fills the views and stores copies of
 * the profile values in fields, which the later favourite and call handlers read. onFailure
 * dismisses the loading dialog and, while a favourite change is pending, puts the star back.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrirex.R;
import com.obrirex.adapters.SharedMediaAdapter;
import com.obrirex.database.DBInterface;
import com.obrirex.database.DatabaseColumns;
import com.obrirex.database.SQLiteLoader;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallMadeModel;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.http.model.DoctorProfileModel2;
import com.obrirex.http.model.FavoriteDeleteResponse;
import com.obrirex.http.model.FriendRequestSent;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.ui.CustomSignInRedirectDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

//TODO replace all ids with constants
public class DoctorProfileActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>, DBInterface.AsyncDbQueryCallback, LoaderManager.LoaderCallbacks<Cursor>, CustomConfirmActionDialog.DialogButtonListener2{
    /**
     * Starts as the intent's "doctor_id" extra and is replaced by the profile's user id once the
     * profile arrives. It keys the favourite requests, the local Favorites rows, the shared-media
     * query, calls and chat.
     */
    private String doctor_id;
    private String doctor_name;
    private String doctor_image_url;
    /**
     * Holds the profile's added_as_favourite value: 0 shows a grey star, 1 a filled star, and any
     * other value hides the star.
     */
    private int fav;
    /**
     * isFriend and allowNewUser are copied from the profile, passed to Utils.makeADoctorCall and
     * saved in the local favourite row.
     */
    private int isFriend;
    private int allowNewUser;
    /**
     * isOnline chooses between the direct call button and the callback button; enableChat decides,
     * together with the own-profile check, whether the chat button shows.
     */
    private boolean isOnline;
    private boolean enableChat;
    /**
     * Text copies of profile values kept so the ADD_FAV branch can build the local Favorites row.
     * hospital_value ends up holding the hospital of the last non-null practice entry.
     */
    private String experience_value,fees_value,specialization_value,hospital_value;

    /**
     * Containers that receive one generated row per qualification and per practice entry.
     */
    private LinearLayout education_content, practices_at_content;
    private SharedMediaAdapter sharedMediaAdapter;

    private TextView shared_media_label, offline_text, talktime_text, doctorName, specialization, experience, fees, other_specializations;
    private ImageView fav_image;
    /** True while an add or removal of the favourite is on its way; a failure puts the star back. */
    private boolean favChanging;
    private ImageView doctor_image;
    private Button call_button,chat_button;
    private ImageView shared_media_icon;
    Dialog dialog;
    private CardView card_view_specialization;
    private RecyclerView shared_media_recycler;
    private LinearLayoutManager mLayoutManager;

    /**
     * Holds only the profile requests enqueued by getDoctorsProfileFromServer, so that onDestroy
     * can cancel them.
     */
    private List<Call> retroCallList = new ArrayList<>();

    /**
     * The fixed per-call charge as text, stored in the local favourite row as fees_per_call.
     */
    private String fee_per_call;

    private ImageView offline;
    private LinearLayout other_spec;

    //firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sets up the screen in order: layout, transition name, profile request, loading dialog,
     * toolbar, shared-media list, view bindings, click handlers and finally the shared-media
     * loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);


        // Must be set before getDoctorsProfileFromServer runs, since that method logs the
        // view_doctor_profile event with it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        doctor_image = (ImageView) findViewById(R.id.doctor_image);

        // Shared-element transition names exist only from API 21. The name comes from the
        // "trans_name" extra so it matches the launching screen; loadProfileImage starts the
        // postponed enter transition once the image settles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doctor_image.setTransitionName(getIntent().getStringExtra("trans_name"));
        }

        // doctor_id is assigned from the intent inside this call. The adapter and the loader below
        // read it, so this call must stay ahead of them. Offline nothing is loading.
        getDoctorsProfileFromServer();
        // The loading dialog is shown only when online, the same condition under which a profile
        // request is sent. Either the profile branch of onResponse or onFailure dismisses it.
        dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View content = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        TextView loadingText = (TextView) content.findViewById(R.id.loading_text);
        loadingText.setText("Loading doctor profile");
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Utils.checkForInternet()) dialog.show();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A transparent toolbar lets the header content show through behind it.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);

        shared_media_recycler = (RecyclerView) findViewById(R.id.shared_media_recycler);
        shared_media_recycler.setHasFixedSize(true);
        // Shared media scrolls horizontally in one row.
        mLayoutManager = new LinearLayoutManager(DoctorProfileActivity.this, LinearLayoutManager.HORIZONTAL, false);
        shared_media_recycler.setLayoutManager(mLayoutManager);
        // The adapter gets the intent's doctor id, which is already set at this point.
        sharedMediaAdapter = new SharedMediaAdapter(DoctorProfileActivity.this, doctor_id);
        shared_media_recycler.setAdapter(sharedMediaAdapter);


        fav_image = (ImageView) findViewById(R.id.fav_image);
        doctorName = (TextView) findViewById(R.id.doctor_name);
        specialization = (TextView) findViewById(R.id.speciality_text);
        experience = (TextView) findViewById(R.id.exper_value);
        fees = (TextView) findViewById(R.id.fee_value);
        shared_media_label = (TextView) findViewById(R.id.shared_media);
        education_content = (LinearLayout) findViewById(R.id.education_content);
        practices_at_content = (LinearLayout) findViewById(R.id.practices_at_content);

        talktime_text = (TextView) findViewById(R.id.talktime_text);
        shared_media_icon = (ImageView) findViewById(R.id.shared_media_icon);
        offline = (ImageView) findViewById(R.id.offline_image);
        offline_text = (TextView) findViewById(R.id.offline_text);
        other_specializations = (TextView) findViewById(R.id.other_spec_text);
        card_view_specialization = (CardView) findViewById(R.id.card_view_specialization);
        other_spec = (LinearLayout) findViewById(R.id.other_spec);

        call_button = (Button) findViewById(R.id.call_button);
        chat_button = (Button) findViewById(R.id.chat_button);
        // The listener reads the fields when clicked, so it uses the profile's id, name and photo
        // once they have loaded. Before that, name and photo are still null.
        chat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.chatWithDoctor(DoctorProfileActivity.this, doctor_id, doctor_name, doctor_image_url);
            }
        });

        fav_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star flips and fav changes right away, before the server answers, and flips
                // back if the request fails. Only 0 and 1 toggle; any other value leaves the star
                // hidden and makes a click do nothing.
                if (fav == 0) {

                    // Only adding a favourite is logged to analytics; removing one is not.
                    Bundle params = new Bundle();
                    params.putString("doctor_id", doctor_id);

                    mFirebaseAnalytics.logEvent("add_favourite_click", params);

                    addFav(doctor_id);
                    fav_image.setImageResource(R.drawable.star_icon);
                    fav = 1;
                } else if (fav == 1) {
                    deleteFav(doctor_id);
                    fav_image.setImageResource(R.drawable.star_icon_grey);
                    fav = 0;
                }
            }
        });

        // Loader id 105 must match the cases in onCreateLoader and onLoadFinished. The loader's
        // query uses the doctor id that is current when it is created.
        getSupportLoaderManager().initLoader(105, null, this);

    }


    /**
     * Reads the doctor id from the intent, then either shows a no-internet toast or sends the
     * profile request. The reply arrives in onResponse under GET_DOCTOR_PROFILE.
     */
    private void getDoctorsProfileFromServer() {

        doctor_id = getIntent().getStringExtra("doctor_id");
        if (!Utils.checkForInternet()) {
            Toast.makeText(DoctorProfileActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("doctor_id", doctor_id);
            mFirebaseAnalytics.logEvent("view_doctor_profile", params);
            RetroCallback<DoctorProfileModel2> rcb = new RetroCallback<DoctorProfileModel2>(DoctorProfileActivity.this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE);
            // Logged-in users send their auth token with getDoctorProfile; everyone else goes
            // through getDoctorProfile2 without a token. Both pass the stored country, or an empty
            // string when none is saved.
            if (getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("logged_in",false)){
                Call<DoctorProfileModel2> call = ((AppApplication) getApplication()).getServerApi().getDoctorProfile(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), doctor_id, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("country", ""));
                call.enqueue(rcb);
                retroCallList.add(call);
            }
            else {
                Call<DoctorProfileModel2> call = ((AppApplication) getApplication()).getServerApi().getDoctorProfile2(doctor_id, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("country", ""));
                call.enqueue(rcb);
                retroCallList.add(call);
            }
        }
    }

    /**
     * The toolbar's up arrow acts like the back button; any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;
        switch (item.getItemId()) {

            case android.R.id.home:

                super.onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onDestroy() {
        // Cancelling the outstanding profile requests keeps their callbacks from touching this
        // activity's views after it is destroyed.
        for (Call call : retroCallList) {
            call.cancel();
        }
        retroCallList = null;
        super.onDestroy();

    }

    @Override
    public void onResponse(Response<T> response, int requestId) {

        // Request ids select the response type: GET_DOCTOR_PROFILE is the profile, MAKE_CALL a call
        // made, DELETE_FAV a removed favourite, ADD_FAV an added favourite, SEND_FRIEND_REQUEST a
        // friend request and GET_CALLBACK a callback request. Each branch casts the response to the
        // matching model.
        if (requestId == HttpConstants.ApiRequestCodes.GET_DOCTOR_PROFILE) {
            // Every field below is read from the first entry of the response list.
            Response<DoctorProfileModel2> responseModel = (Response<DoctorProfileModel2>) response;
            dialog.dismiss();

            // isOnline is true only for the string "1"; enableChat is true only when
            // getEnableChat() equals the boxed Integer 1.
            isOnline = responseModel.body().getResponse().get(0).getIsOnline().equals("1");
            enableChat = responseModel.body().getResponse().get(0).getEnableChat().equals(1);

            doctorName.setText(responseModel.body().getResponse().get(0).getName());
            fav = responseModel.body().getResponse().get(0).getAdded_as_favourite();
            isFriend = responseModel.body().getResponse().get(0).getIsFriend();
            allowNewUser = responseModel.body().getResponse().get(0).getIsAllowNewUser();
            if (fav == 0) {
                fav_image.setImageResource(R.drawable.star_icon_grey);
                fav_image.setVisibility(View.VISIBLE);
            } else if (fav == 1) {
                fav_image.setImageResource(R.drawable.star_icon);
                fav_image.setVisibility(View.VISIBLE);
            }
            else {
                fav_image.setVisibility(View.GONE);
            }
            // The raw value is kept for the favourite row, and a unit is added for display; for
            // example "5" is shown as "5 yrs".
            experience_value = responseModel.body().getResponse().get(0).getTotalExperience();
            experience.setText(responseModel.body().getResponse().get(0).getTotalExperience() + " yrs");
            fees_value = responseModel.body().getResponse().get(0).getPerMinCharges();
            // Concatenating with an empty string turns the per-call charge into text, whatever its
            // type.
            fee_per_call = responseModel.body().getResponse().get(0).getFixChargesPerCall()+"";
            // INR fees get a rupee sign; for example a per-minute charge of "10" reads "₹ 10/min".
            // Any other currency gets a dollar sign, plus the available talk time when the server
            // sends it.
            if (responseModel.body().getResponse().get(0).getCurrency().equals("INR")) {
                fees.setText("₹ " + responseModel.body().getResponse().get(0).getPerMinCharges() + "/min");
            }
            else {
                fees.setText("$ " + responseModel.body().getResponse().get(0).getPerMinCharges() + "/min");
                if (responseModel.body().getResponse().get(0).getAvailableMinutes() != null) {
                    talktime_text.setVisibility(View.VISIBLE);
                    talktime_text.setText("Available Talktime" + "\n" + responseModel.body().getResponse().get(0).getAvailableMinutes() + " minutes");
                }
            }

            // Replacing doctor_id with the server's user id means every later click, favourite
            // request and own-profile check uses the server's value.
            doctor_id = responseModel.body().getResponse().get(0).getUserId();
            doctor_name = responseModel.body().getResponse().get(0).getName();
            doctor_image_url = responseModel.body().getResponse().get(0).getPhoto();
            loadProfileImage(this, doctor_image_url, doctor_image);

            // No other specializations, whether null or empty text, hides both the row and its
            // card.
            if (responseModel.body().getResponse().get(0).getOtherSpecializations() == null ||((String)responseModel.body().getResponse().get(0).getOtherSpecializations()).equals("")){
                other_spec.setVisibility(View.GONE);
                card_view_specialization.setVisibility(View.GONE);
            }
            else {
                other_spec.setVisibility(View.VISIBLE);
                other_specializations.setText((String) responseModel.body().getResponse().get(0).getOtherSpecializations());
            }

            // The own user id is stored as an int that defaults to 0 and is compared as text. For
            // example, a stored 42 becomes "42" and matches a doctor_id of "42", which keeps the
            // call and chat buttons from showing.
            SharedPreferences prefs = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
            String own_user_id = prefs.getInt("user_id", 0) + "";
            boolean isOwnProfile = own_user_id.equals(doctor_id);


            // An online doctor gets a direct call button that tracks the click and hands the call
            // to Utils.makeADoctorCall.
            if (isOnline){
                if (!isOwnProfile) {
                    call_button.setVisibility(View.VISIBLE);
                    call_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            params.putString("click_location","doc_profile");
                            mFirebaseAnalytics.logEvent("call_button_click", params);
                            // doctor_id must be numeric text here, because it is converted with
                            // Integer.parseInt.
                            Utils.makeADoctorCall(DoctorProfileActivity.this, DoctorProfileActivity.this, Integer.parseInt(doctor_id), isFriend, allowNewUser);
                        }
                    });
                }
                offline_text.setText("Online");
                offline.setImageResource(R.drawable.green_icon);
            }
            else {
                if (!isOwnProfile) {
                    call_button.setVisibility(View.VISIBLE);
                    // An offline doctor gets the same button relabelled, which runs a callback
                    // request flow instead of a call.
                    call_button.setText("Request a callback");
                    call_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Three outcomes: not logged in opens the app sign-in dialog; logged
                            // in without a wallet opens the wallet sign-in dialog; otherwise a
                            // confirm dialog opens, whose confirm button calls onButtonClick.
                            boolean isLoggedIn = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("logged_in", false);
                            boolean isWalletLoggedIn = false;
                            if (getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("wallet_login", false) || getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getBoolean("paytm_wallet_login", false)) {
                                isWalletLoggedIn = true;
                            }

                            // A stored mobile number that does not start with "91" counts as
                            // wallet-logged-in. So the wallet check applies only to numbers
                            // starting with "91", and also to a missing number, which is stored as
                            // empty text and doesn't start with "91".
                            if (!getSharedPreferences(Constants.SP_NAME,MODE_PRIVATE).getString("mobile_no","").startsWith("91")){
                                isWalletLoggedIn = true;
                            }

                            if (!isLoggedIn){
                                CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(DoctorProfileActivity.this, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInApp);
                                customSignInRedirectDialog.show();
                            }
                            else if(!isWalletLoggedIn){
                                CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(DoctorProfileActivity.this, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInWallet);
                                customSignInRedirectDialog.show();
                            }
                            else {
                                // The confirm dialog gets this activity as its listener and the
                                // numeric doctor id, which it hands back to onButtonClick.
                                CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(DoctorProfileActivity.this, CustomConfirmActionDialog.WhichConfirm.callbackConfirm,(CustomConfirmActionDialog.DialogButtonListener2)DoctorProfileActivity.this, Integer.parseInt(doctor_id));
                                customConfirmActionDialog.show();
                            }

                        }
                    });
                }
                offline_text.setText("Offline");
                offline.setImageResource(R.drawable.grey_icon);
            }

            // Chat shows only when the profile is not the user's own and the server enabled chat.
            if (!isOwnProfile && enableChat){
                chat_button.setVisibility(View.VISIBLE);
            }
            else {
                chat_button.setVisibility(View.GONE);
            }


            List<DoctorProfileModel2.Qualification> qualificationList = responseModel.body().getResponse().get(0).getQualification();
            List<DoctorProfileModel2.Experience> experienceList = responseModel.body().getResponse().get(0).getExperience();
            List<DoctorProfileModel2.Specialization> specializationList = responseModel.body().getResponse().get(0).getSpecialization();
            // Joins the specialization names with commas and no spaces; for example "Cardiology"
            // and "Surgery" become "Cardiology,Surgery". The list needs at least one entry,
            // because the first entry is read before the loop.
            String specializationNames = specializationList.get(0).getName();
            for (int i=1;i<specializationList.size();i++){
                String name = specializationList.get(i).getName();
                specializationNames = specializationNames + "," + name;
            }
            specialization.setText(specializationNames);
            specialization_value = specializationNames;

            // Each qualification becomes a vertical block: a dot and the degree on the first line,
            // and the university indented below it.
            for (int i=0;i<qualificationList.size();i++){

                //for qualification status
                ImageView imv1 = new ImageView(this);
                imv1.setImageDrawable(getResources().getDrawable(R.drawable.start_dot));

                LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LayoutParams sizes are raw pixels, so the dot is 20 by 20 pixels with a 25-pixel
                // left margin on every screen density.
                paramImg.leftMargin = 25;
                paramImg.gravity = Gravity.CENTER_VERTICAL;
                paramImg.height = 20;
                paramImg.width = 20;
                imv1.setLayoutParams(paramImg);

                LinearLayout first_line = new LinearLayout(this);

                LinearLayout.LayoutParams paramDeg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramDeg.leftMargin = 25;
                paramDeg.gravity = Gravity.CENTER_VERTICAL;

                TextView degree = new TextView(this);
                // A null entry leaves the degree text empty but still adds the row.
                if (qualificationList.get(i)!=null) {
                    degree.setText(qualificationList.get(i).getDegree());
                }
                degree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                degree.setTextColor(Color.BLACK);
                degree.setLayoutParams(paramDeg);

                first_line.addView(imv1);
                first_line.addView(degree);

                LinearLayout.LayoutParams paramCol = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramCol.leftMargin = 70;
                paramCol.bottomMargin = 30;
                paramCol.gravity = Gravity.CENTER_VERTICAL;

                TextView college = new TextView(this);
                // Each non-null entry needs a non-null university, since it is trimmed before the
                // check. Blank text sets the line to GONE, so it takes no space.
                if (qualificationList.get(i)!=null && !qualificationList.get(i).getUniversity().trim().equals("")) {
                    college.setText(qualificationList.get(i).getUniversity());
                    college.setVisibility(View.VISIBLE);
                }
                else {
                    college.setVisibility(View.GONE);
                }
                college.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                college.setTextColor(Color.GRAY);
                college.setLayoutParams(paramCol);


                LinearLayout education = new LinearLayout(this);
                education.setOrientation(LinearLayout.VERTICAL);
                education.addView(first_line);
                education.addView(college);

                // Rows are appended to whatever the container already holds.
                education_content.addView(education);

            }

            // With no rows, the education header and card are hidden; otherwise both are shown.
            if (education_content.getChildCount() == 0) {
                ((LinearLayout) findViewById(R.id.education_header)).setVisibility(View.GONE);
                ((CardView) findViewById(R.id.card_view_education)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.education_header)).setVisibility(View.VISIBLE);
                ((CardView) findViewById(R.id.card_view_education)).setVisibility(View.VISIBLE);
            }

            // Practice entries use the same block layout: the hospital name on the first line and
            // the address below it.
            for (int i=0;i<experienceList.size();i++){

                //for practice entries
                ImageView imv1 = new ImageView(this);
                imv1.setImageDrawable(getResources().getDrawable(R.drawable.start_dot));

                LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramImg.leftMargin = 25;
                paramImg.gravity = Gravity.CENTER_VERTICAL;
                paramImg.height = 20;
                paramImg.width = 20;
                imv1.setLayoutParams(paramImg);

                LinearLayout first_line = new LinearLayout(this);

                LinearLayout.LayoutParams paramDeg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramDeg.leftMargin = 25;
                paramDeg.gravity = Gravity.CENTER_VERTICAL;

                TextView degree = new TextView(this);
                if (experienceList.get(i)!=null){
                    degree.setText(experienceList.get(i).getHospital());
                    // Each non-null entry overwrites hospital_value, so the last one is what the
                    // favourite row saves.
                    hospital_value = experienceList.get(i).getHospital();
                }
                degree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                degree.setTextColor(Color.BLACK);
                degree.setLayoutParams(paramDeg);

                first_line.addView(imv1);
                first_line.addView(degree);

                LinearLayout.LayoutParams paramCol = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramCol.leftMargin = 70;
                paramCol.bottomMargin = 30;
                paramCol.gravity = Gravity.CENTER_VERTICAL;

                TextView college = new TextView(this);

                // The address is shown only when it is non-null and not blank after trimming.
                if (experienceList.get(i)!=null && experienceList.get(i).getAddress()!=null && !((String) experienceList.get(i).getAddress()).trim().equals("")){
                    college.setText((String) experienceList.get(i).getAddress());
                    college.setVisibility(View.VISIBLE);
                }
                else {
                    college.setVisibility(View.GONE);
                }
                college.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                college.setTextColor(Color.GRAY);
                college.setLayoutParams(paramCol);

                LinearLayout education = new LinearLayout(this);
                education.setOrientation(LinearLayout.VERTICAL);
                education.addView(first_line);
                education.addView(college);

                practices_at_content.addView(education);

            }



            // With no practice rows, that header and card are hidden; otherwise both are shown.
            if (practices_at_content.getChildCount() == 0) {
                ((LinearLayout) findViewById(R.id.practices_at_header)).setVisibility(View.GONE);
                ((CardView) findViewById(R.id.card_view_practices)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.practices_at_header)).setVisibility(View.VISIBLE);
                ((CardView) findViewById(R.id.card_view_practices)).setVisibility(View.VISIBLE);
            }
        } else if (requestId == HttpConstants.ApiRequestCodes.MAKE_CALL) {
            // Status 0 shows the server's message. Status 2 clears the stored Paytm wallet login
            // and opens PaytmLoginActivity so the user can sign in again. Other statuses do
            // nothing here.
            Response<CallMadeModel> responseModel = (Response<CallMadeModel>) response;
            if (responseModel.body().getStatus()==0){
                Toast.makeText(this, responseModel.body().getMsg(),Toast.LENGTH_LONG).show();
            }
            if (responseModel.body().getStatus() == 2){
                getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).edit().putBoolean("paytm_wallet_login", false).apply();
                Toast.makeText(this, "Please login again to wallet",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, PaytmLoginActivity.class);
                startActivity(intent);
            }
        }

        else if (requestId == HttpConstants.ApiRequestCodes.DELETE_FAV) {
            // Clearing favChanging first means a later failure cannot flip the star back. The
            // local Favorites row is then deleted as task 401; the delete callback is empty.
            favChanging = false;
            Response<FavoriteDeleteResponse> responseModel = (Response<FavoriteDeleteResponse>) response;
            Toast.makeText(DoctorProfileActivity.this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            // One placeholder inside IN, so only rows with this one user_id match.
            String deleteCondition = "user_id IN  ( ? ) ";
            String[] deleteArgs = new String[]{String.valueOf(doctor_id)};
            DBInterface.deleteAsync(401, null, null, "Favorites", deleteCondition, deleteArgs, true, DoctorProfileActivity.this);
        }
        else if (requestId == HttpConstants.ApiRequestCodes.ADD_FAV) {
            // After a confirmed add, a local Favorites row is built from the profile values saved
            // earlier and inserted as task 202.
            favChanging = false;
            Response<FavoriteDeleteResponse> responseModel = (Response<FavoriteDeleteResponse>) response;
            Toast.makeText(DoctorProfileActivity.this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();

            ContentValues valuesPost = new ContentValues();
            valuesPost.put("user_id", doctor_id);
            valuesPost.put("user_name", doctor_name);
            valuesPost.put("photo_url", doctor_image_url);
            valuesPost.put("hospital_name", hospital_value);
            valuesPost.put("specialization", specialization_value);
            // The fee is parsed as a double and truncated, so "12.75" is stored as 12. Experience
            // needs whole-number text, so "5" becomes 5, while "5.5" makes Integer.parseInt throw
            // NumberFormatException.
            valuesPost.put("fees",(int)(Double.parseDouble(fees_value)));

            valuesPost.put("fees_per_call", fee_per_call);
            valuesPost.put("experience", Integer.parseInt(experience_value));
            // is_online is stored as the text "1" or "0", while chat_enabled is stored as the int
            // 1 or 0.
            valuesPost.put("is_online", isOnline ? "1" : "0");
            valuesPost.put("chat_enabled", enableChat ? 1 : 0);
            valuesPost.put("is_friend", isFriend);
            valuesPost.put("allow_new_user", allowNewUser);

            DBInterface.insertAsync(202, null, null, "Favorites", null, valuesPost, true, DoctorProfileActivity.this);
        }
        else if (requestId == HttpConstants.ApiRequestCodes.SEND_FRIEND_REQUEST){
            // Friend request and callback replies only show the server's message.
            Response<FriendRequestSent> responseModel = (Response<FriendRequestSent>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
        else if (requestId == HttpConstants.ApiRequestCodes.GET_CALLBACK){
            Response<CallbackRequestResponse> responseModel = (Response<CallbackRequestResponse>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * There is no request id here, so any failed request resets the dialog and the pending
     * favourite. dismiss has no effect when the dialog is not showing.
     */
    @Override
    public void onFailure(Throwable t) {
        dialog.dismiss();
        Toast.makeText(this, R.string.internet_not_working, Toast.LENGTH_SHORT).show();
        if (favChanging) {
            favChanging = false;
            // Subtracting from one flips 0 and 1. For example, a click on a grey star sets fav to
            // 1; if that request fails, this sets it back to 0 and the grey star returns.
            fav = 1 - fav;
            fav_image.setImageResource(fav == 1 ? R.drawable.star_icon : R.drawable.star_icon_grey);
        }
    }

    /**
     * Loads the photo as a circular bitmap. A null or empty source returns at once, leaving the
     * image view unchanged.
     */
    private void loadProfileImage(final Context mContext, String source, final ImageView imageView) {

        if (source == null || source.equals("")) {
            return;
        }

        // Glide's bitmap request crops to the centre without animation, showing add_pic until the
        // photo is ready.
        Glide.with(mContext)
                .load(source)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                        // The postponed enter transition starts on success as well as on error, so
                        // the screen never waits for the image. Returning false lets Glide go on
                        // with its normal error and result handling.
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .placeholder(R.drawable.add_pic)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // setResource is overridden to wrap the bitmap in a circular
                        // RoundedBitmapDrawable, so the view shows a round image instead of the
                        // square bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });


    }


    /**
     * Asks the server to remove the favourite. The local row is deleted in the DELETE_FAV response
     * branch.
     */
    private void deleteFav(String doctor_id) {

        favChanging = true;
        RetroCallback<FavoriteDeleteResponse> rcb = new RetroCallback<>(DoctorProfileActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.DELETE_FAV);
        Call<FavoriteDeleteResponse> call = ((AppApplication) getApplication()).getServerApi().deleteFav(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), doctor_id);
        call.enqueue(rcb);

    }

    /**
     * Asks the server to add the favourite. The local row is inserted in the ADD_FAV response
     * branch.
     */
    private void addFav(String doctor_id) {

        favChanging = true;
        RetroCallback<FavoriteDeleteResponse> rcb = new RetroCallback<>(DoctorProfileActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.ADD_FAV);
        Call<FavoriteDeleteResponse> call = ((AppApplication) getApplication()).getServerApi().addFav(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token", ""), doctor_id);
        call.enqueue(rcb);

    }

    /**
     * The database callbacks are empty, so the results of the Favorites insert and delete are not
     * used here.
     */
    @Override
    public void onInsertComplete(int taskId, Object cookie, long insertRowId) {

    }

    @Override
    public void onDeleteComplete(int taskId, Object cookie, int deleteCount) {

    }

    @Override
    public void onUpdateComplete(int taskId, Object cookie, int updateCount) {

    }

    @Override
    public void onQueryComplete(int taskId, Object cookie, Cursor cursor) {

    }

    /**
     * Loader 105 queries ChatMessages for the current doctor, keeping only rows whose type is 3 or
     * 4 and whose transfer_status is 3 or 4, and selects message, type and transfer_status. Any
     * other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        SQLiteLoader sql = null;
        switch (id) {

            case 105:
                String[] colSelected = new String[]{"message", "type", "transfer_status"};
                String selection = DatabaseColumns.REMOTE_USER_ID + "=? AND  ( type=3 OR type=4 )  AND  ( transfer_status=4 OR transfer_status=3 ) ";
                // The doctor id used is whatever it holds when the loader is created, which in
                // onCreate is the intent's value.
                String[] selectionArgs = new String[]{String.valueOf(doctor_id)};
                sql = new SQLiteLoader(AppApplication.getStaticContext(), true, "ChatMessages", colSelected, selection, selectionArgs, null, null, null, null);
                break;

        }

        return sql;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case 105:
                // The new cursor goes to the adapter, and the list, its label and its icon appear
                // only when at least one row matched.
                sharedMediaAdapter.swapCursor(data);
                if (data.getCount()!=0){
                    shared_media_recycler.setVisibility(View.VISIBLE);
                    shared_media_label.setVisibility(View.VISIBLE);
                    shared_media_icon.setVisibility(View.VISIBLE);
                }
                else {
                    shared_media_recycler.setVisibility(View.GONE);
                    shared_media_label.setVisibility(View.GONE);
                    shared_media_icon.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor keeps the adapter from reading a cursor the loader is about to
        // close.
        sharedMediaAdapter.swapCursor(null);
    }

    /**
     * The doctor_id parameter comes from the confirm dialog and shadows the field. The wallet id
     * defaults to PAYTM when none is selected.
     */
    @Override
    public void onButtonClick(int doctor_id) {

        // The request body carries the receiver id and the selected wallet id. The server's reply
        // shows up as a toast in the GET_CALLBACK branch of onResponse.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("receiver_id", doctor_id);
        SharedPreferences prefs = AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        details.put("wallet_id", prefs.getInt("selected_wallet", Constants.WALLET_ID.PAYTM));

        RetroCallback<CallbackRequestResponse> rcb = new RetroCallback<>(DoctorProfileActivity.this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK);
        Call<CallbackRequestResponse> call = ((AppApplication) getApplication()).getServerApi().getCallBack(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token",""), details);
        call.enqueue(rcb);
    }
}
