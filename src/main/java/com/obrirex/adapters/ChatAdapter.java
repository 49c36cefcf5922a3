package com.obrirex.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrirex.R;
import com.obrirex.activities.ImageViewActivity;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter class for RecyclerView showing chat messages
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ChatAdapter";

    private Context mContext;
    private ActivityListener mActivityListener;
    private Cursor mChatCursor;
    private boolean load_more;

    /**
     * Constructor
     *
     * @param context Context where the Adapter is being created
     */
    public ChatAdapter(Context context) {
        mContext = context;
        // The context must implement ActivityListener; any other context makes this cast throw
        // ClassCastException.
        mActivityListener = (ActivityListener) mContext;
    }

    /**
     * Returns total number of chat messages
     *
     * @return int containing number of chat messages
     */
    @Override
    public int getItemCount() {
        // With the load-more row enabled, the count is one higher than the cursor's, and every
        // cursor read elsewhere shifts the adapter position down by one. A null or closed cursor
        // gives 0 even when the header is enabled, so the header is never shown on its own.
        if (load_more) {
            if (mChatCursor != null && !mChatCursor.isClosed()) {
                return (mChatCursor.getCount() + 1);
            } else {
                return 0;
            }
        } else {
            if (mChatCursor != null && !mChatCursor.isClosed()) {
                return mChatCursor.getCount();
            } else {
                return 0;
            }
        }
    }

    /**
     * Inflates the layout for individual rows in the recyclerview
     *
     * @param viewGroup ViewGroup which is the container for every row
     * @param viewType  int containing the view type for current placeholder
     * @return ViewHolder representing the row
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder pvh = null;

        switch (viewType) {
            case Constants.MsgType.TEXT_IN: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_friend_layout, viewGroup, false);
                pvh = new IncomingTextViewHolder(view);
                break;
            }

            case Constants.MsgType.TEXT_OUT: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_me_layout, viewGroup, false);
                pvh = new OutgoingTextViewHolder(view);
                break;
            }

            case Constants.MsgType.IMAGE_IN: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.file_download_row, viewGroup, false);
                pvh = new IncomingFileViewHolder(view);
                break;
            }
            case Constants.MsgType.IMAGE_OUT: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.file_upload_row, viewGroup, false);
                pvh = new OutgoingFileViewHolder(view);
                break;
            }
            case Constants.MsgType.LOAD_MORE: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_messages, viewGroup, false);
                pvh = new LoadMore(view);
                break;
            }
        }
        return pvh;
    }

    /**
     * Helper method to get item type of the message at a particular position, needed to draw the layout properly
     *
     * @param position int containing the position of the row
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the load-more row only while load_more is set. Every other row returns its
        // "type" column, which must be TEXT_IN to IMAGE_OUT to match a layout in
        // onCreateViewHolder. The cursor is used unchecked here, which relies on getItemCount
        // returning 0 for a null or closed cursor.
        if (load_more) {
            if (position == 0) {
                return Constants.MsgType.LOAD_MORE;
            } else {
                mChatCursor.moveToPosition(position - 1);
            }
        } else {
            mChatCursor.moveToPosition(position);
        }
        return mChatCursor.getInt((mChatCursor.getColumnIndex("type")));
    }

    /**
     * Populates the chat row layout and supplied the data from the BD
     *
     * @param viewHolder ViewHolder (common for all types of messages)
     * @param position   currently needed chat position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The header is checked first because, in this mode, position 0 has no cursor row of its
        // own.
        if (load_more && position == 0) {
            LoadMore holder = (LoadMore) viewHolder;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivityListener != null) {
                        // The first cursor row is read when the header is clicked, not when it is
                        // bound, so it follows whichever cursor was swapped in last. The raw
                        // stored value is passed on without the 10000 division used for display.
                        mChatCursor.moveToPosition(0);
                        String start = mChatCursor.getString(mChatCursor.getColumnIndex("time"));
                        Long startTime = Long.parseLong(start);
                        mActivityListener.onLoadEarlierMessages(startTime);
                    }
                }
            });
        } else if (mChatCursor != null && !mChatCursor.isClosed()) {

            String prevTimeStr = "";
            if (load_more) {
                // The previous row is read before moving to the current one because both reads
                // share this cursor. With the header row, adapter position 1 is cursor row 0, so
                // position - 2 is -1. moveToPosition then fails and prevTimeStr stays empty, which
                // makes the first message show its date header.
                if (mChatCursor.moveToPosition(position - 2)) //-2 because there is a layout for first load more button
                {
                    prevTimeStr = mChatCursor.getString(mChatCursor.getColumnIndex("time"));
                }
            } else {
                if (mChatCursor.moveToPosition(position - 1)) {
                    prevTimeStr = mChatCursor.getString(mChatCursor.getColumnIndex("time"));
                }
            }

            // This move must come after the previous-row read above, because every column read
            // below expects the cursor to rest on the current row.
            if (load_more)
                mChatCursor.moveToPosition(position - 1); //-1 for load more button
            else
                mChatCursor.moveToPosition(position);
            // The tag holds the adapter position, which counts the load-more row when it is shown.
            viewHolder.itemView.setTag(R.string.tag_position, position);

            String timeStr = mChatCursor.getString(mChatCursor.getColumnIndex("time"));
            String formattedTime = getFormattedTime(timeStr);

            boolean sameDay = isSameDay(prevTimeStr, timeStr);

            final int transferStatus = mChatCursor.getInt(mChatCursor.getColumnIndex("transfer_status"));
            final String msgId = mChatCursor.getString(mChatCursor.getColumnIndex("message_id"));

            final int msgType = mChatCursor.getInt(mChatCursor.getColumnIndex("type"));

            switch (msgType) {

                case Constants.MsgType.TEXT_IN: {
                    IncomingTextViewHolder holder = (IncomingTextViewHolder) viewHolder;
                    holder.chatText.setText(mChatCursor.getString(mChatCursor.getColumnIndex("message")));
                    holder.tvTimeDisplay.setText(formattedTime);
                    if (sameDay) {
                        holder.date.setVisibility(View.GONE);
                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                        String formattedDate = getFormattedDate(timeStr);
                        holder.date.setText(formattedDate);
                    }
                    break;
                }

                case Constants.MsgType.TEXT_OUT: {
                    OutgoingTextViewHolder holder = (OutgoingTextViewHolder) viewHolder;
                    holder.chatText.setText(mChatCursor.getString(mChatCursor.getColumnIndex("message")));
                    holder.tvTimeDisplay.setText(formattedTime);
                    holder.statusImage.setImageResource(getStatusSymbol(transferStatus));
                    if (sameDay) {
                        holder.date.setVisibility(View.GONE);
                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                        String formattedDate = getFormattedDate(timeStr);
                        holder.date.setText(formattedDate);
                    }
                    break;
                }
                case Constants.MsgType.IMAGE_IN: {
                    IncomingFileViewHolder holder = (IncomingFileViewHolder) viewHolder;

                    final String msg = mChatCursor.getString(mChatCursor.getColumnIndex("message"));
                    // Incoming files are looked up in the incoming directory by the name taken
                    // from the message text. Outgoing rows use the outgoing directory, so the same
                    // text maps to a different file depending on the row type.
                    File file = new File(Utils.getIncomingDirectory(AppApplication.getStaticContext()), Utils.getFileNameFromChatText(msg));
                    final String imagePath = file.getPath();

                    // A load started for an earlier row of this holder is dropped first.
                    Glide.clear(holder.fileImage);
                    if (transferStatus == Constants.MsgStatus.CAN_BE_DOWNLOADED) {
                        holder.fileImage.setImageResource(R.drawable.blurred);

                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    } else if (transferStatus == Constants.MsgStatus.DOWNLOADING) {
                        holder.fileImage.setImageResource(R.drawable.blurred);

                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgressBar.setVisibility(View.VISIBLE);
                    } else if (transferStatus == Constants.MsgStatus.RECEIVED) {
                        // override caps the decoded bitmap at 700 by 500 pixels, and fitCenter
                        // scales it within that box. The blurred drawable is shown until loading
                        // finishes.
                        Glide.with(mContext)
                                .load(imagePath)                 // Path of the picture
                                .asBitmap().override(700, 500)
                                .fitCenter()
                                .placeholder(R.drawable.blurred)
                                .into(holder.fileImage);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    }
                    holder.fileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // transferStatus is captured when the row is bound, so click behaviour
                            // only changes after the row is rebound, for example through swapCursor
                            // or checkLoadMore. For CAN_BE_DOWNLOADED, clicks on the view are
                            // turned off before the download is requested, so repeated taps send no
                            // further requests.
                            if (transferStatus == Constants.MsgStatus.CAN_BE_DOWNLOADED) {
                                v.setClickable(false);
                                mActivityListener.onDownloadClick(msg, msgId, Constants.MsgType.IMAGE_IN);
                            } else if (transferStatus == Constants.MsgStatus.RECEIVED) {
                                Intent i = new Intent(mContext, ImageViewActivity.class);
                                i.putExtra("image_path", imagePath);
                                mContext.startActivity(i);
                            }
                        }
                    });

                    holder.tvTimeDisplay.setText(formattedTime);
                    if (sameDay) {
                        holder.date.setVisibility(View.GONE);
                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                        String formattedDate = getFormattedDate(timeStr);
                        holder.date.setText(formattedDate);
                    }
                    break;
                }

                case Constants.MsgType.IMAGE_OUT: {
                    OutgoingFileViewHolder holder = (OutgoingFileViewHolder) viewHolder;

                    final String msg = mChatCursor.getString(mChatCursor.getColumnIndex("message"));
                    File file = new File(Utils.getOutgoingDirectory(AppApplication.getStaticContext()), Utils.getFileNameFromChatText(msg));
                    final String imagePath = file.getPath();

                    // These defaults are set first so the status branches below only need to
                    // override them. For a status with no branch below, the blurred image, the
                    // progress bar and the hidden download icon stay as set here.
                    Glide.clear(holder.fileImage);
                    holder.fileImage.setImageResource(R.drawable.blurred);
                    holder.downloadProgressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);

                    if (transferStatus == Constants.MsgStatus.CAN_BE_DOWNLOADED) {
                        holder.fileImage.setImageResource(R.drawable.blurred);

                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    } else if (transferStatus == Constants.MsgStatus.DOWNLOADING) {
                        holder.fileImage.setImageResource(R.drawable.blurred);

                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgressBar.setVisibility(View.VISIBLE);
                    } else if (transferStatus == Constants.MsgStatus.DELIVERED) {
                        Glide.with(mContext)
                                .load(imagePath)                 // Path of the picture
                                .asBitmap().override(700, 500)
                                .fitCenter()
                                .placeholder(R.drawable.blurred)
                                .into(holder.fileImage);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    }
                    holder.fileImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same rule as the incoming file row, except that the ready state here
                            // is DELIVERED and the type passed on is IMAGE_OUT.
                            if (transferStatus == Constants.MsgStatus.CAN_BE_DOWNLOADED) {
                                v.setClickable(false);
                                mActivityListener.onDownloadClick(msg, msgId, Constants.MsgType.IMAGE_OUT);
                            } else if (transferStatus == Constants.MsgStatus.DELIVERED) {
                                Intent i = new Intent(mContext, ImageViewActivity.class);
                                i.putExtra("image_path", imagePath);
                                mContext.startActivity(i);
                            }
                        }
                    });

                    holder.tvTimeDisplay.setText(formattedTime);
                    holder.statusImage.setImageResource(getStatusSymbol(transferStatus));
                    if (sameDay) {
                        holder.date.setVisibility(View.GONE);
                    } else {
                        holder.date.setVisibility(View.VISIBLE);
                        String formattedDate = getFormattedDate(timeStr);
                        holder.date.setText(formattedDate);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Helper method to get Symbol to display current state of message, like delivered, seen, etc..
     *
     * @param msgTransferStatus int containing the status of message
     * @return resource ID for symbol to be drawn
     */
    private int getStatusSymbol(int msgTransferStatus) {
        // SENDING shows the timer and SENT the sent mark. DELIVERED and every other value,
        // including those passed in from outgoing file rows, fall back to the view drawable.
        int statusId = R.drawable.view;
        if (msgTransferStatus == Constants.MsgStatus.SENDING) {
            statusId = R.drawable.timer;
        } else if (msgTransferStatus == Constants.MsgStatus.SENT) {
            statusId = R.drawable.sent;
        } else if (msgTransferStatus == Constants.MsgStatus.DELIVERED) {
            statusId = R.drawable.view;
        }
        return statusId;
    }

    /**
     * Helper method to return formatted time from the since epoch time which is stored in database
     *
     * @param timeStr String containing the current time since epoch
     * @return String format of current time showing hours / minutes + AM / PM
     */
    private String getFormattedTime(String timeStr) {
        String formattedTime = "";
        if (timeStr != null && !timeStr.equals("")) {

            // The stored "time" value is divided by 10000 before it is used as epoch milliseconds.
            // For example, 15000000000000000 becomes 1500000000000. getFormattedDate and isSameDay
            // use the same scale, so all three must change together.
            long timeInMsec = Long.parseLong(timeStr) / 10000;

            Date date = new Date(timeInMsec);
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
            formattedTime = dateFormat.format(date);
        }
        return formattedTime;
    }

    /**
     * Helper Method to return formatted date from epoch timestamp
     *
     * @param timeStr String containing current time since epoch
     * @return String format of date
     */
    private String getFormattedDate(String timeStr) {
        String formattedDate = "";
        if (timeStr != null && !timeStr.equals("")) {

            long timeInMsec = Long.parseLong(timeStr) / 10000;

            Date date = new Date(timeInMsec);
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getDefault());
            formattedDate = dateFormat.format(date);
        }
        return formattedDate;
    }

    /**
     * Helper Method to check if two given timestamps lie on any same dates
     *
     * @param prevTimeStr    String containing timestamp for previous chat
     * @param currentTimeStr String containing timestamp for current chat
     * @return true is dates match else false
     */
    private boolean isSameDay(String prevTimeStr, String currentTimeStr) {
        boolean same = false;
        // A null or empty previous time means there is no earlier row. The result is then false,
        // so the caller shows the date header. currentTimeStr is parsed without a check and must
        // be a numeric string.
        if (prevTimeStr != null && !prevTimeStr.equals("")) {

            long timeInMsec_previous = Long.parseLong(prevTimeStr) / 10000;
            long timeInMsec_current = Long.parseLong(currentTimeStr) / 10000;

            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTimeInMillis(timeInMsec_previous);
            cal2.setTimeInMillis(timeInMsec_current);

            // Both calendars use the device default time zone, so the same two messages can fall
            // on one day or on two depending on the device setting.
            if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
                    Calendar.DAY_OF_YEAR)) {
                same = true;
            } else {
                same = false;
            }
        }
        return same;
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
     * Swap a new cursor contains chat data everytime this cursor is modified (or swapped out etc)
     * so that adapter can notify datasetchanged as part of it
     *
     * @param cursor New cursor object for chat data
     * @return Old cursor object (cursor adapter was previously attached to)
     */
    public Cursor swapCursor(Cursor cursor) {
        // The previous cursor is returned, not closed, so the caller owns closing it. Passing null
        // empties the list, since getItemCount then returns 0.
        Cursor oldCursor = mChatCursor;
        mChatCursor = cursor;
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Get individual chat row from the data cursor
     *
     * @param position int containing position of current chat
     * @return Cursor object at that position
     */
    public Cursor getItem(int position) {
        // The position here is a raw cursor position with no load-more offset. The returned cursor
        // is the shared one, so its values must be read before the adapter moves it again.
        Cursor cursor = null;
        if (mChatCursor != null && !mChatCursor.isClosed()) {
            mChatCursor.moveToPosition(position);
            cursor = mChatCursor;
        }
        return cursor;
    }

    public interface ActivityListener {
        void onDownloadClick(String filePath, String msgId, int type);

        void onLoadEarlierMessages(long lastMsgTime);
    }

    public void checkLoadMore(boolean check) {
        // Turning the header on or off shifts every position by one, so the whole list is
        // refreshed rather than a single row inserted or removed.
        load_more = check;
        ChatAdapter.this.notifyDataSetChanged();
    }

    /**
     * Custom ViewHolder class for outgoing images
     */
    public static class OutgoingFileViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView chatText;
        TextView tvTimeDisplay;

        ImageView fileImage;
        ImageView downloadIcon;
        ProgressBar downloadProgressBar;

        ImageView statusImage;

        /**
         * @param itemView view of each row of recyclerview
         */
        OutgoingFileViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);

            chatText = (TextView) itemView.findViewById(R.id.chatText);
            tvTimeDisplay = (TextView) itemView.findViewById(R.id.tvTimeDisplay);

            fileImage = (ImageView) itemView.findViewById(R.id.fileImage);
            downloadIcon = (ImageView) itemView.findViewById(R.id.downloadIcon);
            downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.downloadProgressBar);

            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);

        }
    }

    /**
     * Custom ViewHolder class for incoming images
     */
    public static class IncomingFileViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView chatText;
        TextView tvTimeDisplay;

        ImageView fileImage;
        ImageView downloadIcon;
        ProgressBar downloadProgressBar;

        /**
         * @param itemView view of each row of recyclerview
         */
        IncomingFileViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            chatText = (TextView) itemView.findViewById(R.id.chatText);
            tvTimeDisplay = (TextView) itemView.findViewById(R.id.tvTimeDisplay);

            fileImage = (ImageView) itemView.findViewById(R.id.fileImage);
            downloadIcon = (ImageView) itemView.findViewById(R.id.downloadIcon);
            downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.downloadProgressBar);

        }
    }

    /**
     * Method to cancel a bitmap loading task if it is not needed anymore
     *
     * @param url       data the image view should now load
     * @param imageView image view the task may be attached to
     * @return false if the same work is already in progress, true otherwise
     */
    public static boolean cancelPotentialWork(String url, ImageView imageView) {
        // A task found on the view is kept only when it is already loading the same url. Otherwise
        // it is cancelled so that an older image cannot be delivered to this view.
        Utils.BitmapWorkerTask bitmapWorkerTask = Utils.getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData.equals("") || !bitmapData .equals(url)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Custom ViewHolder class for incoming text messages
     */
    public static class IncomingTextViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView chatText;
        TextView tvTimeDisplay;

        /**
         * @param itemView view of each row of recyclerview
         */
        IncomingTextViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            chatText = (TextView) itemView.findViewById(R.id.chatText);
            tvTimeDisplay = (TextView) itemView.findViewById(R.id.tvTimeDisplay);

        }
    }

    /**
     * Custom ViewHolder class for outgoing text messages
     */
    public static class OutgoingTextViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView chatText;
        TextView tvTimeDisplay;
        ImageView statusImage;

        /**
         * @param itemView view of each row of recyclerview
         */
        OutgoingTextViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            chatText = (TextView) itemView.findViewById(R.id.chatText);
            tvTimeDisplay = (TextView) itemView.findViewById(R.id.tvTimeDisplay);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);

        }
    }

    public static class LoadMore extends RecyclerView.ViewHolder {

        TextView load;
        LinearLayout layout;

        LoadMore(View view) {
            super(view);
            load = (TextView) view.findViewById(R.id.load);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }

    }

}
