package com.obrirex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter class for the chat list rows
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.PersonViewHolder> {

    private static final String TAG = "ChatListAdapter";

    private Context mContext;
    private Cursor mChatListCursor;
    private ListActionsClickListener mListActionsClickListener;

    public interface ListActionsClickListener {
        void onChatClickListener(View view, Bundle bundle);
    }

    /**
     * Constructor
     *
     * @param context    Context where this list is being created from
     * @param clickCallback Callback used when any row of the chat list is clicked
     */
    public ChatListAdapter(Context context, ListActionsClickListener clickCallback) {
        mContext = context;
        mListActionsClickListener = clickCallback;
    }

    /**
     * Returns total number of rows in chat list
     *
     * @return int total count
     */
    @Override
    public int getItemCount() {
        if (mChatListCursor != null && !mChatListCursor.isClosed()) {
            return mChatListCursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Inflates the layout for individual rows in the recyclerview
     *
     * @param viewGroup ViewGroup which is the container for every row
     * @param i         int view type of the row being inflated
     * @return ViewHolder representing the current row
     */
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_chat_row, viewGroup, false);
        return new PersonViewHolder(view);
    }

    /**
     * Processes the data for each chat message (chat meta data from db) and supplies it to the ViewHolder
     *
     * @param personViewHolder ViewHolder for current chat row
     * @param position         position of current chat row
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int position) {
        if (mChatListCursor != null && !mChatListCursor.isClosed()) {
            mChatListCursor.moveToPosition(position);

            personViewHolder.itemView.setTag(R.string.tag_position, position);
            personViewHolder.itemView.setOnClickListener(chatClickListener);

            String personName = mChatListCursor.getString(mChatListCursor.getColumnIndex("user_name"));
            personViewHolder.personName.setText(trimForDisplay(personName, 23));

            String lastChat = mChatListCursor.getString(mChatListCursor.getColumnIndex("last_chat"));
            personViewHolder.message.setText(trimForDisplay(lastChat, 25));

            String lastUpdated = getFormattedDate(mChatListCursor.getString(mChatListCursor.getColumnIndex("last_updated")));
            personViewHolder.lastMsgDate.setText(lastUpdated);

            int unreadCount = mChatListCursor.getInt(mChatListCursor.getColumnIndex("unread_count"));
            if (unreadCount == 0) {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift when the count drops to zero.
                personViewHolder.unreadCount.setVisibility(View.INVISIBLE);
            } else {
                personViewHolder.unreadCount.setVisibility(View.VISIBLE);
                // The count is converted to a string because setText with an int would treat it as
                // a string resource id.
                personViewHolder.unreadCount.setText(unreadCount + "");
            }

            String photoUrl = mChatListCursor.getString(mChatListCursor.getColumnIndex("photo_url"));

            Utils.loadCircularProfileImage(mContext, photoUrl, personViewHolder.personPhoto);
        }
    }

    /**
     * Attaches the adapter to any RecyclerView everytime one is bound with it
     *
     * @param recyclerView RecyclerView object
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Helper Method to return formatted time in hours:minutes or date (depending on duration)
     *
     * @param timeInMillis String containing timestamp for chat
     * @return String formatted time stamp for chat
     */
    private String getFormattedDate(String timeInMillis) {
        String formattedDate = "";
        if (timeInMillis != null && !timeInMillis.equals("")) {

            // Unlike ChatAdapter, "last_updated" is used directly as epoch milliseconds, with no
            // division. Times from today show only the clock time and older ones only the date,
            // both in the device time zone.
            long timeInMs = Long.parseLong(timeInMillis);
            SimpleDateFormat dateFormat;
            if (DateUtils.isToday(timeInMs))
                dateFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            else
                dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);

            Date date = new Date(timeInMs);
            formattedDate = dateFormat.format(date);
        }
        return formattedDate;
    }

    /**
     * Method that returns trimmed version of string with maximum length specified param
     *
     * @param chatStr   String chat to be trimmed
     * @param maxLength int containing max length for display
     * @return String containing trimmed chat
     */
    private String trimForDisplay(String chatStr, int maxLength) {
        String formattedChat = "";
        if (chatStr != null && !chatStr.equals("")) {

            int length = chatStr.length();
            if (length > maxLength) {
                // This keeps maxLength - 2 characters and appends "..", so the result is exactly
                // maxLength long. A 30-character name with maxLength 23 becomes 21 characters plus
                // "..". maxLength must be at least 2, and null or empty input gives "".
                formattedChat = chatStr.substring(0, maxLength - 2) + "..";
            } else {
                formattedChat = chatStr;
            }
        }
        return formattedChat;
    }

    /**
     * Swap a new cursor contains chat list data everytime this cursor is modified (or swapped out etc)
     * so that adapter can notify dataset changed as part of it
     *
     * @param cursor New cursor object for chat list data
     * @return Old cursor object (cursor adapter was previously attached to)
     */
    public Cursor swapCursor(Cursor cursor) {
        // The old cursor is returned, not closed, so the caller owns closing it. Passing null
        // empties the list.
        Cursor oldCursor = mChatListCursor;
        mChatListCursor = cursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Get individual chat profile from the data cursor
     *
     * @param position int containing position of current chat
     * @return Cursor object at that position
     */
    public Cursor getItem(int position) {
        Cursor cursor = null;
        if (mChatListCursor != null && !mChatListCursor.isClosed()) {
            // This returns the shared cursor moved to the given position, so its values must be
            // read before another bind or click moves it.
            mChatListCursor.moveToPosition(position);
            cursor = mChatListCursor;
        }
        return cursor;
    }

    /**
     * Method used to react to taps on any rows in the chat list
     */
    private final View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (chatClickListener != null && mListActionsClickListener != null) {

                // Every row shares this one listener, so the row is found through the position tag
                // set in onBindViewHolder. The cursor is moved at tap time to read that row's
                // user.
                int position = (Integer) view.getTag(R.string.tag_position);
                mChatListCursor.moveToPosition(position);

                // The listener receives the row under the keys user_id, user_name and photo_url.
                // Renaming a key here needs the same change wherever the bundle is read.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", mChatListCursor.getString(mChatListCursor.getColumnIndex("user_id")));
                bundle.putString("user_name", mChatListCursor.getString(mChatListCursor.getColumnIndex("user_name")));
                bundle.putString("photo_url", mChatListCursor.getString(mChatListCursor.getColumnIndex("photo_url")));

                mListActionsClickListener.onChatClickListener(view, bundle);
            }
        }
    };

    /**
     * Custom ViewHolder class for each chat row
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView personName;
        TextView message;
        ImageView personPhoto;
        TextView lastMsgDate;
        TextView unreadCount;

        /**
         * @param itemView view of each row of recyclerview
         */
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_view);
            personName = (TextView) itemView.findViewById(R.id.person_name);
            message = (TextView) itemView.findViewById(R.id.message);
            personPhoto = (ImageView) itemView.findViewById(R.id.person_photo);
            lastMsgDate = (TextView) itemView.findViewById(R.id.date);
            unreadCount = (TextView) itemView.findViewById(R.id.count);
        }
    }
}
