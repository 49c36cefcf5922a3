/*
 * Fills a grid from a Cursor, one cell per row, showing specialization_name as text, a circular
 * photo from photo_url and a decorative ring picked at random from six drawables. CursorAdapter
 * calls newView to inflate a cell and bindView to fill it. bindView hands the photo to
 * loadProfileImage, which either loads it with Glide or clears the view. Row data is reached only
 * through the cursor, since getItem and getItemId return fixed values.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obrirex.R;

import java.util.Random;

public class SpecialitiesGridAdapter extends CursorAdapter {

    /**
     * Used for the Glide loads and the circular drawable instead of the context that bindView
     * receives.
     */
    private Context mContext;


    public SpecialitiesGridAdapter(Context context, Cursor c, int flags) {
        // Passes 0 as flags, so no content observer is registered; the grid changes only when a
        // new cursor is swapped or changed in.
        super(context, c, 0);
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // A null cursor gives an empty grid.
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than the cursor row, and getItemId returns 0 for every cell.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.single_grid_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            TextView textView = (TextView) view.findViewById(R.id.grid_text);
            ImageView imageCover = (ImageView) view.findViewById(R.id.grid_cover);
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks either
            // column.
            String body = cursor.getString(cursor.getColumnIndexOrThrow("specialization_name"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("photo_url"));
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_image);
            final Random random = new Random();
            // nextInt(6) yields 0 to 5, and each value selects one ring; for example, 2 selects
            // outer_circle_3. A new pick is made on every bind, so a cell's ring can change when
            // it is rebound.
            int value = random.nextInt(6);
            if(value==0){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_1));

            }
            if(value==1){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_2));

            }
            if(value==2){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_3));

            }
            if(value==3){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_4));

            }
            if(value==4){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_5));

            }
            if(value==5){
            	imageCover.setImageDrawable(context.getResources().getDrawable(R.drawable.outer_circle_6));

            }

            loadProfileImage(mContext, url, imageView);
            textView.setText(body);
        }

    }

    private void loadProfileImage(Context mContext, String url, ImageView img) {
        // A null or empty url loads nothing and clears the view of an earlier row's image or load.
        if (url == null || url.equals("")) {
            Glide.clear(img);
        }
        if (url != null && !url.equals("")) {
            // Shows add_pic until the bitmap arrives, then replaces it with a circular drawable
            // built from the center-cropped bitmap.
            Glide.with(mContext).load(url).asBitmap().centerCrop().placeholder(R.drawable.add_pic)
                    .into(new BitmapImageViewTarget(img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            img.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }
}
