/*
 * Shows each patient's callback request as a row with the name and request time, plus a button
 * that asks the server to place the call. The rows come from updateAdapter, which replaces the
 * whole list; until it is called, the adapter shows nothing. Each button tap queues a
 * makeACallback call with the stored auth token and that row's request id. The reply goes to the
 * listener given to the constructor, tagged MAKE_CALLBACK.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.CallbackRequestsModel;
import com.obrirex.http.model.MakeCallbackResponse;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Lists the callback requests that patients left for the doctor; a row's button calls the
 * patient back (reply MAKE_CALLBACK).
 */
public class CallBackLogAdapter extends RecyclerView.Adapter<CallBackLogAdapter.CallBackViewHolder> {

    private final Context context;
    /**
     * Receives the callback replies; the adapter itself never handles them.
     */
    private final RetroCallback.RetroResponseListener mRetroResponseListener;
    /**
     * Null until updateAdapter is first called; getItemCount reports 0 in that case.
     */
    private ArrayList<CallbackRequestsModel.DoctorCallBackRequest> callBackRequests;

    public CallBackLogAdapter(Context context, RetroCallback.RetroResponseListener retroResponseListener) {
        this.context = context;
        this.mRetroResponseListener = retroResponseListener;
    }

    @Override
    public CallBackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.callback_row, parent, false);
        return new CallBackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CallBackViewHolder holder, int position) {
        // Final so the click listener captures this row's request rather than whatever the
        // recycled holder shows later; the listener is replaced on every bind.
        final CallbackRequestsModel.DoctorCallBackRequest request = callBackRequests.get(position);
        holder.personName.setText(request.getName());
        holder.dateTime.setText(request.getRequestedOn());
        holder.callBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetroCallback<MakeCallbackResponse> rcb = new RetroCallback<>(mRetroResponseListener);
                rcb.setRequestId(HttpConstants.ApiRequestCodes.MAKE_CALLBACK);
                // The server API comes from the application object, and the auth token is read
                // from preferences when the button is tapped, not when the row is bound.
                Call<MakeCallbackResponse> call = ((AppApplication) AppApplication.getStaticContext()).getServerApi()
                        .makeACallback(context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""),
                                request.getCallbackRequestId());
                call.enqueue(rcb);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return callBackRequests != null ? callBackRequests.size() : 0;
    }

    public void updateAdapter(ArrayList<CallbackRequestsModel.DoctorCallBackRequest> callBackRequests) {
        // Keeps the caller's list by reference without copying it, and notifyDataSetChanged
        // redraws every row.
        this.callBackRequests = callBackRequests;
        notifyDataSetChanged();
    }

    static class CallBackViewHolder extends RecyclerView.ViewHolder {
        TextView personName;
        TextView dateTime;
        Button callBack;

        CallBackViewHolder(View itemView) {
            super(itemView);
            personName = (TextView) itemView.findViewById(R.id.person_name);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
            callBack = (Button) itemView.findViewById(R.id.call_back_button);
        }
    }
}
