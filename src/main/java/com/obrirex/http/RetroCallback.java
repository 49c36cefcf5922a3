/*
 * Sits between a Retrofit call and the code that made it: onResponse and onFailure receive the
 * result and, for some request codes, first copy the body into local tables or shared preferences
 * before passing it to a RetroResponseListener. The code given to setRequestId selects the branch.
 * Tables are synced in two steps: an update carries the row values as its cookie, and
 * onUpdateComplete inserts them when no row matched. Ids the server no longer lists are deleted,
 * and after cancel both callbacks return without doing anything.
 */
package com.obrirex.http;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obrirex.R;
import com.obrirex.database.DBInterface;
import com.obrirex.http.model.CallDetailsModel;
import com.obrirex.http.model.CreateUserResponse;
import com.obrirex.http.model.FavouritesModel;
import com.obrirex.http.model.IsDoctorModel;
import com.obrirex.http.model.KccMyPatients;
import com.obrirex.http.model.SignInResponse;
import com.obrirex.http.model.SocialLoginResponse;
import com.obrirex.http.model.SpecialitiesModel;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.DBUtils;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An instance holds one request code, one listener and one cancel flag, so each call needs its own
 * instance. The same object is passed to DBInterface as the callback for the database writes it
 * starts.
 */
public class RetroCallback<ConvertedData> implements DBInterface.AsyncDbQueryCallback, Callback<ConvertedData> {
    public static final String TAG = "RetroCallback";

    /**
     * Interface to give callbacks to the caller of the service
     */
    public interface RetroResponseListener<T> {
        /**
         * Receives the raw Retrofit response, including ones whose body is null, together with the
         * code from setRequestId.
         */
        void onResponse(Response<T> response, int requestId);

        /**
         * Gets the network or conversion error, except for calls that were cancelled.
         */
        void onFailure(Throwable t);
    }

    /**
     * Set only by cancel and never cleared, so once it is true this instance does no further work.
     */
    private boolean isCancelled;
    /**
     * Stays 0 until setRequestId runs, and 0 matches none of the request codes, which start at
     * 100.
     */
    private int mRequestId;
    /**
     * May be null; every place that notifies it checks first.
     */
    private RetroResponseListener mRetroResponseListener;
    private Bundle extras;

    /**
     * To get the HTTP request code for which this listener is attached
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * To set the HTTP request code for which this listener will be attached
     * A good practice can be to declare all the HTTP request codes in an inner interface of the HTTP Constants class
     */
    public int setRequestId(int requestId) {
        this.mRequestId = requestId;
        // Returns its argument, so the code can be stored and used in the same expression.
        return requestId;
    }

    /**
     * Call this method to cancel the HTTP request
     */
    public void cancel(){
        // Only sets the flag. The network call still runs, and its result, including any database
        // writes it would cause, is dropped when it arrives.
        this.isCancelled = true;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Constructor takes the listener that receives the results
     */
    public RetroCallback(RetroResponseListener retroResponseListener) {
        // A null listener is allowed: results are still stored, but nobody is told.
        this.mRetroResponseListener = retroResponseListener;
    }

    public boolean isCanceled() {
        return isCancelled;
    }

    @Override
    public void onResponse(final Call<ConvertedData> call, final Response<ConvertedData> response) {
        if(isCanceled()){
            return;
        }
        // An error status has no body to store, so the listener gets the response as it is.
        // GET_CALL_DETAILS checks for that itself and tells nobody.
        if (response.body() == null && mRequestId != HttpConstants.ApiRequestCodes.GET_CALL_DETAILS) {
            if (mRetroResponseListener != null)
                mRetroResponseListener.onResponse(response, mRequestId);
            return;
        }
        switch (mRequestId) {
            case HttpConstants.ApiRequestCodes.GET_SPECIALITIES: {

                // Starts from the ids that DBUtils reports and removes each id the server sends
                // back, so only the ids to delete are left.
                final HashSet<Integer> set = DBUtils.getSpecialitiesList();
                Response<SpecialitiesModel> specialitiesModelResponse = (Response<SpecialitiesModel>) response;
                ArrayList<SpecialitiesModel.List> tempList = (ArrayList<SpecialitiesModel.List>) specialitiesModelResponse.body().getResponse().getList();
                // Rows are matched by specialization_id, and each update binds a single id as its
                // argument.
                String selection = "specialization_id=?";
                for (int i = 0; i < tempList.size(); i++) {
                    ContentValues valuesPost = new ContentValues();
                    valuesPost.put("specialization_name", tempList.get(i).getName());
                    valuesPost.put("photo_url", tempList.get(i).getPhotoUrl());
                    valuesPost.put("priority", tempList.get(i).getPriorities());
                    valuesPost.put("specialization_id", tempList.get(i).getSpecializationId());
                    // Token 300 links this update to the insert fallback in onUpdateComplete. The
                    // same ContentValues is passed both as the cookie and as the new values, so a
                    // missing row is inserted with exactly these columns.
                    DBInterface.updateAsync(
                            300,
                            null,
                            valuesPost,
                            "Specialization",
                            valuesPost,
                            selection,
                            new String[]{tempList.get(i).getSpecializationId()+""},
                            true,
                            this);
                    set.remove(tempList.get(i).getSpecializationId());
                }
                // The size check keeps substring from running on an empty string, where an end
                // index of -2 would throw. With ids 4 and 9 left, temp grows to "4, 9, ", loses
                // its last two characters, and the clause becomes specialization_id IN ( 4, 9 ).
                if (set.size() > 0) {
                    String temp = "";
                    for (int i : set) {
                        temp += i + ", ";
                    }
                    temp = temp.substring(0, temp.length() - 2);
                    selection = "specialization_id IN  ( " + temp + " ) ";
                    DBInterface.deleteAsync(
                            400,
                            null,
                            null,
                            "Specialization",
                            selection,
                            null,
                            true,
                            this);

                }
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            case HttpConstants.ApiRequestCodes.GET_USER_LOGGED_IN: {
                Response<SignInResponse> signInResponse = (Response<SignInResponse>) response;
                int status = signInResponse.body().getStatus();
                // Only status 1 is stored. Any other status leaves the saved user unchanged but is
                // still passed to the listener.
                if (status == 1) {
                    String user_name = signInResponse.body().getResponse().getName();
                    String user_email = signInResponse.body().getResponse().getEmail();
                    String user_mobile = signInResponse.body().getResponse().getMobile();
                    // Each key goes through its own edit and apply, so the four values are
                    // committed separately, not as one change.
                    final SharedPreferences preferences = AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                    preferences.edit().putString("user_name", user_name).apply();
                    preferences.edit().putBoolean("logged_in", true).apply();
                    preferences.edit().putString("user_email_id", user_email).apply();
                    preferences.edit().putString("mobile_no", user_mobile).apply();
                }
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            case HttpConstants.ApiRequestCodes.GET_CALL_DETAILS: {
                Response<CallDetailsModel> callDetailsResponse = (Response<CallDetailsModel>) response;
                // This case checks for a null response, body or payload itself. When any of them
                // is null, nothing is stored and the listener is not called.
                if (callDetailsResponse != null && callDetailsResponse.body() != null && callDetailsResponse.body().getResponse() != null) {
                    ArrayList<CallDetailsModel.Response.List> tempList = (ArrayList<CallDetailsModel.Response.List>) callDetailsResponse.body().getResponse().getList();
                    // CallLog rows are matched by start time, so two calls with the same start
                    // time share one row, and the later entry in the list overwrites the earlier
                    // one.
                    String selection = "call_start_time=?";
                    for (int i = 0; i < tempList.size(); i++) {
                        ContentValues valuesPost = new ContentValues();
                        valuesPost.put("user_id", tempList.get(i).getUserId());
                        valuesPost.put("user_name", tempList.get(i).getOtherPartyName());
                        valuesPost.put("photo_url", tempList.get(i).getPhotoPath());
                        valuesPost.put("call_start_time", tempList.get(i).getCommDatetime());
                        valuesPost.put("call_duration", tempList.get(i).getCallDuration());
                        valuesPost.put("chat_enabled", tempList.get(i).getEnableChat());
                        // A null charge is stored as the text 0, so the column is never left empty
                        // by this step.
                        valuesPost.put("call_charges_text", tempList.get(i).getCallCharges()==null?"0":tempList.get(i).getCallCharges());
                        // Bound "I" is stored as IN; any other value is stored as OUT.
                        valuesPost.put("call_direction", tempList.get(i).getBound().equals("I") ? Constants.CALL_DIRECTION.IN : Constants.CALL_DIRECTION.OUT);
                        // Token 301 sends a zero-row update on to the CallLog insert in
                        // onUpdateComplete.
                        DBInterface.updateAsync(
                                301,
                                null,
                                valuesPost,
                                "CallLog",
                                valuesPost,
                                selection,
                                new String[]{tempList.get(i).getCommDatetime()+""},
                                true,
                                this);
                    }
                    if (mRetroResponseListener != null)
                        mRetroResponseListener.onResponse(response, mRequestId);
                }
                break;
            }

            case HttpConstants.ApiRequestCodes.CREATE_USER: {
                Response<CreateUserResponse> createUserResponse = (Response<CreateUserResponse>) response;
                // The body's message is only logged here; nothing from this response is stored.
                String msg = createUserResponse.body().getMsg();
                Log.e("MESSAGE", msg);
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            // Writes the same four preference keys as GET_USER_LOGGED_IN, so code that reads the
            // login state sees it the same way whichever sign-in path was used.
            case HttpConstants.ApiRequestCodes.SOCIAL_LOGIN: {
                Response<SocialLoginResponse> socialResponse = (Response<SocialLoginResponse>) response;
                int status = socialResponse.body().getStatus();
                if (status == 1) {
                    String user_name = socialResponse.body().getResponse().getName();
                    String user_email = socialResponse.body().getResponse().getEmail();
                    String user_mobile = socialResponse.body().getResponse().getMobile();
                    SharedPreferences preferences = AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                    preferences.edit().putString("user_name", user_name).apply();
                    preferences.edit().putBoolean("logged_in", true).apply();
                    preferences.edit().putString("user_email_id", user_email).apply();
                    preferences.edit().putString("mobile_no", user_mobile).apply();
                }
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            // A successful registration stores nothing and notifies nobody; only the failure path
            // in onFailure acts for this code.
            case HttpConstants.ApiRequestCodes.APP_REGN: {
                break;
            }

            case HttpConstants.ApiRequestCodes.APP_UPDATE: {
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            case HttpConstants.ApiRequestCodes.IS_DOCTOR_STATUS: {
                Response<IsDoctorModel> isDoctorResponse = (Response<IsDoctorModel>) response;
                // Without a payload, nothing is stored and the listener is not called.
                if (isDoctorResponse.body().getResponse() != null) {
                    int status = isDoctorResponse.body().getResponse().getStatus();
                    //Status : 1 : Doctor Approved, 0 : Doctor Not Approved, other : Not A Doctor.

                    final SharedPreferences preferences = AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                    if (status == 1) {
                        //doctor
                        preferences.edit().putString("is_doctor", "1").apply();
                        preferences.edit().putString("is_approved", "1").apply();

                    } else if (status == 0) {
                        //doctor, not approved
                        preferences.edit().putString("is_doctor", "1").apply();
                        preferences.edit().putString("is_approved", "0").apply();

                    } else {
                        //not doctor
                        preferences.edit().putString("is_doctor", "0").apply();
                        preferences.edit().putString("is_approved", "0").apply();

                    }

                    if (mRetroResponseListener != null)
                        mRetroResponseListener.onResponse(response, mRequestId);

                }
                break;
            }
            case HttpConstants.ApiRequestCodes.GET_FAVORITES: {
                String temp = "";

                // The ids from DBUtils, minus those the server returns, become the Favorites rows
                // to delete, in the same way as GET_SPECIALITIES.
                final HashSet<Integer> set = DBUtils.getMyDoctorsList();

                Response<FavouritesModel> favouritesResponse = (Response<FavouritesModel>) response;
                ArrayList<FavouritesModel.Response> tempList = (ArrayList<FavouritesModel.Response>) favouritesResponse.body().getResponse();
                String selection = "user_id=?";
                for (int i = 0; i < tempList.size(); i++) {
                    ContentValues valuesPost = new ContentValues();
                    valuesPost.put("user_id", tempList.get(i).getUserId());
                    valuesPost.put("user_name", tempList.get(i).getName());
                    valuesPost.put("photo_url", tempList.get(i).getPhoto());
                    valuesPost.put("hospital_name", tempList.get(i).getHospitalName());
                    valuesPost.put("specialization", tempList.get(i).getSpecializationName());
                    // The per-minute charge arrives as text and is cut down to an int, so 12.75 is
                    // stored as 12. A null or non-numeric value throws.
                    valuesPost.put("fees", (int) Double.parseDouble(tempList.get(i).getPerMinCharges()));
                    // Concatenating with an empty string stores the per-call charge as text.
                    valuesPost.put("fees_per_call", tempList.get(i).getFixChargesPerCall()+"");
                    valuesPost.put("experience", tempList.get(i).getTotalExperience());
                    valuesPost.put("is_online", tempList.get(i).getIsOnline());
                    valuesPost.put("chat_enabled", tempList.get(i).getEnableChat());
                    valuesPost.put("last_updated_on", tempList.get(i).getLastUpdatedOn());
                    valuesPost.put("allow_new_user", tempList.get(i).getIsAllowNewUser());
                    valuesPost.put("is_friend", tempList.get(i).getIsFriend());
                    DBInterface.updateAsync(
                            302,
                            null,
                            valuesPost,
                            "Favorites",
                            valuesPost,
                            selection,
                            new String[]{tempList.get(i).getUserId()+""},
                            true,
                            this);
                    // Integer.parseInt needs a numeric user id. Any other value throws
                    // NumberFormatException, which ends the loop before the delete step runs.
                    set.remove(Integer.parseInt(tempList.get(i).getUserId()));
                }
                if (set.size() > 0) {
                    for (int i : set) {
                        temp += i + ", ";
                    }
                    temp = temp.substring(0, temp.length() - 2);
                    selection = "user_id IN  ( " + temp + " ) ";
                    DBInterface.deleteAsync(
                            401,
                            null,
                            null,
                            "Favorites",
                            selection,
                            null,
                            true,
                            this);
                }
                // On success for this code the listener is not called.
                break;
            }
            case HttpConstants.ApiRequestCodes.CREATE_USER_MOBILE: {
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
            }

            case HttpConstants.ApiRequestCodes.GET_PATIENTS: {
                String temp = "";

                // Patients follows the same update, insert and prune pattern: update with token
                // 307, insert when nothing matched, and delete leftover ids with token 402.
                final HashSet<Integer> set = DBUtils.getMyPatientsList();

                Response<KccMyPatients> patientsResponse = (Response<KccMyPatients>) response;
                ArrayList<KccMyPatients.AvailableMinsInfo> tempList = (ArrayList<KccMyPatients.AvailableMinsInfo>) patientsResponse.body().getAvailableMinsInfo();
                String selection = "user_id=?";
                for (int i = 0; i < tempList.size(); i++) {
                    ContentValues valuesPost = new ContentValues();
                    valuesPost.put("user_id", tempList.get(i).getUserId());
                    valuesPost.put("user_name", tempList.get(i).getName());
                    valuesPost.put("photo_url", tempList.get(i).getPhoto());
                    valuesPost.put("avail_minutes", tempList.get(i).getAvailableMinutes());
                    DBInterface.updateAsync(
                            307,
                            null,
                            valuesPost,
                            "Patients",
                            valuesPost,
                            selection,
                            new String[]{tempList.get(i).getUserId()+""},
                            true,
                            this);
                    // The user id is parsed the same way as for favorites, so it must be numeric.
                    set.remove(Integer.parseInt(tempList.get(i).getUserId()));
                }
                if (set.size() > 0) {
                    for (int i : set) {
                        temp += i + ", ";
                    }
                    temp = temp.substring(0, temp.length() - 2);
                    selection = "user_id IN  ( " + temp + " ) ";
                    DBInterface.deleteAsync(
                            402,
                            null,
                            null,
                            "Patients",
                            selection,
                            null,
                            true,
                            this);
                }
                // As with GET_FAVORITES, a successful response is not passed to the listener.
                break;
            }

            // Codes without a case of their own, and a request id left at 0, are forwarded
            // unchanged.
            default:
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onResponse(response, mRequestId);
                break;
        }
    }

    @Override
    public void onFailure(Call<ConvertedData> call, Throwable throwable) {
        // A call that its screen cancelled did not fail.
        if(isCanceled() || call.isCanceled()){
            return;
        }
        switch (mRequestId) {


            // A toast is shown through the context held by AppApplication, and then the error is
            // still passed to the listener.
            case HttpConstants.ApiRequestCodes.GET_SPECIALITIES: {
                Toast.makeText(AppApplication.getStaticContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onFailure(throwable);
                break;
            }

            case HttpConstants.ApiRequestCodes.GET_CALL_DETAILS: {

                Toast.makeText(AppApplication.getStaticContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onFailure(throwable);
                break;
            }


            case HttpConstants.ApiRequestCodes.APP_REGN: {
                //if sending the token to the server fails
                SharedPreferences sp = AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
                // Clearing the flag marks the token as not sent, so any code that reads
                // sent_token_to_server sees it as unsent. No listener is called for this code.
                sp.edit().putBoolean("sent_token_to_server", false).apply();

                break;
            }

            case HttpConstants.ApiRequestCodes.IS_DOCTOR_STATUS: {
                Toast.makeText(AppApplication.getStaticContext(), R.string.internet_not_working, Toast.LENGTH_SHORT).show();
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onFailure(throwable);
                break;
            }

            // Other codes, and an unset request id, pass the error straight to the listener.
            default:
                if (mRetroResponseListener != null)
                    mRetroResponseListener.onFailure(throwable);
                break;
        }
    }


    /**
     * This class starts no queries, so nothing reaches this method from the code shown.
     */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

    }

    /**
     * Inserts with tokens 200 to 203 end here with no further step.
     */
    @Override
    public void onInsertComplete(int token, Object cookie, long uri) {

    }


    // When an update touched no rows, insert the values carried in the cookie instead
    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {


        // A result of 0 means no row matched the selection. Tokens pair up as 300 with 200 for
        // Specialization, 301 with 201 for CallLog, 302 with 202 for Favorites, and 307 with 203
        // for Patients. A new update token needs its own branch here, or its missing rows are
        // never inserted.
        if(token == 300 && result ==0) {
            ContentValues data = (ContentValues)cookie;
            DBInterface.insertAsync(200,
                    null,
                    null,
                    "Specialization",
                    null,
                    data,
                    true,
                    this);
        }

        if(token == 301 && result ==0) {
            ContentValues data = (ContentValues)cookie;
            DBInterface.insertAsync(201,
                    null,
                    null,
                    "CallLog",
                    null,
                    data,
                    true,
                    this);
        }

        if(token == 302 && result ==0) {
            ContentValues data = (ContentValues)cookie;
            DBInterface.insertAsync(202,
                    null,
                    null,
                    "Favorites",
                    null,
                    data,
                    true,
                    this);
        }

        if(token == 307 && result ==0) {
            ContentValues data = (ContentValues)cookie;
            DBInterface.insertAsync(203,
                    null,
                    null,
                    "Patients",
                    null,
                    data,
                    true,
                    this);
        }
    }

    /**
     * Deletes with tokens 400 to 402 end here; the listener has already been notified, or skipped,
     * in onResponse.
     */
    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {

    }
}
