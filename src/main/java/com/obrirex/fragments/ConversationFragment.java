/*
 * Builds a tab with two lists, each fed by an SQLiteLoader. The chat list reads the ChatList
 * table, newest first by last_updated. The "my people" list reads Patients for a doctor or
 * Favorites for anyone else, ordered by user_name. isDoctor is set once in onCreateView, and it
 * decides which adapter is created, which table the second loader reads and which adapter gets its
 * cursor, so those three places must agree. The show-all toggle flips less and tells the active
 * people adapter to collapse or expand, and tapping a chat opens ChatActivity.
 */
package com.obrirex.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.activities.ChatActivity;
import com.obrirex.adapters.ChatListAdapter;
import com.obrirex.adapters.MyDoctorsAdapter;
import com.obrirex.adapters.MyPatientsAdapter;
import com.obrirex.database.SQLiteLoader;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.KccMyPatients;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import retrofit2.Call;

/**
 * The main screen's second tab: the conversations from ChatList, and above them the user's
 * doctors from Favorites or, for a doctor, the patients from Patients (fetched here, request
 * GET_PATIENTS). Each list is kept current by a loader; the doctors or patients show one row until
 * "Show all" expands them.
 */
public class ConversationFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListAdapter.ListActionsClickListener {

    /**
     * These loader ids let swap send each finished cursor to the right adapter.
     */
    private static final int LOADER_CHAT_LIST = 1;
    private static final int LOADER_MY_PEOPLE = 2;

    private ChatListAdapter chatListAdapter;
    private MyDoctorsAdapter myDoctorsAdapter;
    private MyPatientsAdapter myPatientsAdapter;
    private boolean isDoctor;
    /**
     * Starts true, meaning collapsed; each tap on show_all inverts it.
     */
    private boolean less = true;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        // The host activity must implement RetroResponseListener, or this cast throws
        // ClassCastException.
        RetroCallback.RetroResponseListener listener = (RetroCallback.RetroResponseListener) getActivity();
        isDoctor = Utils.userOrDoctor(getActivity()) == Constants.DOCTOR_USER.DOCTOR;

        RecyclerView myPeople = (RecyclerView) view.findViewById(R.id.my_people_list);
        myPeople.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((TextView) view.findViewById(R.id.my_people_label)).setText(isDoctor ? "My Patients" : "My Doctors");
        if (isDoctor) {
            // Only one of the two people adapters is ever created, so the other stays null; that
            // is why every later use branches on isDoctor.
            myPatientsAdapter = new MyPatientsAdapter(listener, getActivity(), true);
            myPeople.setAdapter(myPatientsAdapter);
            getMyPatientsFromServer();
        } else {
            myDoctorsAdapter = new MyDoctorsAdapter(listener, getActivity(), true);
            myPeople.setAdapter(myDoctorsAdapter);
        }

        final TextView showAll = (TextView) view.findViewById(R.id.show_all);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                less = !less;
                // The label names what the next tap will do, so the collapsed state shows "Show
                // all".
                showAll.setText(less ? "Show all" : "Show less");
                if (isDoctor) {
                    myPatientsAdapter.updateAdapter(less);
                } else {
                    myDoctorsAdapter.updateAdapter(less);
                }
            }
        });

        chatListAdapter = new ChatListAdapter(getActivity(), this);
        RecyclerView chatList = (RecyclerView) view.findViewById(R.id.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatList.setAdapter(chatListAdapter);

        // initLoader reuses an existing loader with the same id when the view is recreated,
        // delivering its last cursor instead of querying again.
        getLoaderManager().initLoader(LOADER_CHAT_LIST, null, this);
        getLoaderManager().initLoader(LOADER_MY_PEOPLE, null, this);
        return view;
    }

    private void getMyPatientsFromServer() {
        // When offline no request is sent, and the list shows whatever the Patients table already
        // holds through the loader.
        if (Utils.checkForInternet()) {
            RetroCallback<KccMyPatients> rcb = new RetroCallback<>(null);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PATIENTS);
            Call<KccMyPatients> call = ((AppApplication) getActivity().getApplication()).getServerApi().getMyPatinets(
                    getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getString("auth_token", ""));
            call.enqueue(rcb);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_CHAT_LIST) {
            return new SQLiteLoader(getActivity(), false, "ChatList", null, null, null, null, null, "last_updated DESC", null);
        }
        // Any id other than LOADER_CHAT_LIST gets the people loader.
        return new SQLiteLoader(getActivity(), false, isDoctor ? "Patients" : "Favorites", null, null, null, null, null, "user_name", null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swap(loader.getId(), data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null releases the cursor before the loader closes it.
        swap(loader.getId(), null);
    }

    /**
     * Uses the same routing as onCreateLoader: the chat id goes to the chat adapter, and any other
     * id goes to whichever people adapter isDoctor selected.
     */
    private void swap(int loaderId, Cursor cursor) {
        if (loaderId == LOADER_CHAT_LIST) {
            chatListAdapter.swapCursor(cursor);
        } else if (isDoctor) {
            myPatientsAdapter.swapCursor(cursor);
        } else {
            myDoctorsAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onChatClickListener(View view, Bundle bundle) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
