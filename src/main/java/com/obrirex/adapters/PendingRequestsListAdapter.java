/*
 * Lists pending patient requests as cards, each with a name, a formatted request time, a circular
 * photo, and accept and reject buttons. updateAdapter replaces the whole list and refreshes. A
 * button tap sends the decision through sendResponse, whose result reaches the shared listener.
 * The tap then removes that request from the list at once, without waiting for the server's
 * answer. The list is a public field, and the adapter changes it in place on each tap.
 */
package com.obrirex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.PendingPatientRequests;
import com.obrirex.http.model.RequestResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PendingRequestsListAdapter extends RecyclerView.Adapter<PendingRequestsListAdapter.PendingRequestsViewHolder>{


    /**
     * This field is null until updateAdapter is called, and getItemCount treats null as empty. It
     * holds the caller's own list reference, so removals made on tap are visible to whoever passed
     * the list in.
     */
    public ArrayList<PendingPatientRequests.PatientList> pendingPatientRequestsListData;
    private Activity activity;
    private RetroCallback.RetroResponseListener mRetroResponseListener;

    public PendingRequestsListAdapter(RetroCallback.RetroResponseListener retroResponseListener, Activity activity) {

        this.mRetroResponseListener = retroResponseListener;
        this.activity = activity;
    }

    @Override
    public PendingRequestsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pendingpatientrow, parent, false);
        return new PendingRequestsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PendingRequestsViewHolder holder, final int position) {

        // A default image is set first, so a recycled row does not keep showing the previous
        // patient's photo while the new one loads.
        holder.personPhoto.setImageResource(R.drawable.custom_tab_profile);
        holder.personName.setText(pendingPatientRequestsListData.get(position).getName());

        holder.date_time.setText(pendingPatientRequestsListData.get(position).getRequestedOn());
        // The server time has a space between date and time. Swapping the space for 'T' fits it to
        // this pattern, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd'T'HH:mm:ss.
        SimpleDateFormat serverFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        Date eventDate = null;
        try {
            // getRequestedOn() must be non-null here: replace on null throws a
            // NullPointerException, which this catch does not handle.
            eventDate = serverFormat.parse(pendingPatientRequestsListData.get(position).getRequestedOn().replace(" ", "T"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The pattern shows an abbreviated month, the day and a 12-hour time with AM/PM. Its
        // leading space carries into the shown text.
        SimpleDateFormat displayFormat = new SimpleDateFormat(
                " MMM d, h:mm a");
        // On a parse failure the raw request time set above stays visible
        if (eventDate != null) {
            holder.date_time.setText(displayFormat.format(eventDate));
        }

        String url = pendingPatientRequestsListData.get(position).getPhoto();
        // With no photo URL, a fixed remote image is loaded instead. In both branches the bitmap
        // is center-cropped and wrapped in a circular drawable.
        if (url == null) {
            Glide.with(AppApplication.getStaticContext()).load("http://www.sorrywatch.com/wp-content/uploads/2013/07/talk-to-your-doctor-small.jpg")
                    .asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.personPhoto) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.personPhoto.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            // The add_pic placeholder shows while the patient's photo is loading.
            Glide.with(AppApplication.getStaticContext()).load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic)
                    .into(new BitmapImageViewTarget(holder.personPhoto) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.personPhoto.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }


        // The row's position is read at tap time: a row tapped before the refresh after a removal
        // has none and is ignored. The request is sent before the row is removed so the id comes
        // from the right entry. The full refresh then rebinds every row with its new position.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                sendResponse(pendingPatientRequestsListData.get(position).getPatientUserId(), 1);
                // Removal happens right after the request is queued, so the row disappears even if
                // the server later reports a failure.
                pendingPatientRequestsListData.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                sendResponse(pendingPatientRequestsListData.get(position).getPatientUserId(), 0);
                pendingPatientRequestsListData.remove(position);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return pendingPatientRequestsListData != null ? pendingPatientRequestsListData.size() : 0;
    }

    /**
     * Replaces the list by reference and refreshes every row. Passing null empties the view.
     */
    public void updateAdapter(ArrayList<PendingPatientRequests.PatientList> patientLists) {

        if (pendingPatientRequestsListData == null) {
            pendingPatientRequestsListData = patientLists;
        } else {
            pendingPatientRequestsListData = patientLists;
        }
        notifyDataSetChanged();
    }

    public static class PendingRequestsViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName;

        ImageView personPhoto;
        TextView date_time;
        Button accept;
        Button reject;


        PendingRequestsViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.card_view);
            personName = (TextView)itemView.findViewById(R.id.person_name);
            personPhoto = (ImageView)itemView.findViewById(R.id.person_photo);
            accept = (Button)itemView.findViewById(R.id.accept_button);
            reject = (Button)itemView.findViewById(R.id.reject_button);
            date_time = (TextView)itemView.findViewById(R.id.date_time);

        }
    }

    /**
     * Callers pass 1 to accept and 0 to reject. The response is tagged with request id
     * REQUEST_RESPONSE.
     */
    public void sendResponse(String user_id, int response) {

        RetroCallback<RequestResponse> rcb = new RetroCallback<>(mRetroResponseListener);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.REQUEST_RESPONSE);
        // The request body is a map, so the string user id and the int decision travel together
        // under these two keys.
        Map<String, Object> details = new HashMap<>();
        details.put("user_id", user_id);
        details.put("response", response);
        // The stored auth token goes with the request, or an empty string if none is stored.
        Call<RequestResponse> call = ((AppApplication) activity.getApplication()).getServerApi().sendFriendRequestResponse(activity.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                details);

        call.enqueue(rcb);

    }
}
