/*
 * Supplies the icon-and-title rows of a profile menu for a list view. The constructor picks one
 * pair of icon and title arrays from three possible groups. The choice depends on whether the user
 * is a doctor and, for a doctor, on whether the stored pending-request count is non-zero. getView
 * then reads both arrays at the same position. The choice is fixed at construction, so the menu
 * only reflects a changed role or count when a new adapter is built.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

public class ProfileAdapter extends BaseAdapter {

    Context context;
    private int[] tabTitles;
    private int[] imageResId;
    SharedPreferences sharedPreferences;


    /**
     * Each icon array is matched by index with the title array of its group, so both must keep the
     * same length and order.
     */
    private int[] imageResIdForUser = {
            R.drawable.doctor_blank_pic,
            R.drawable.wallet_icon,
            R.drawable.health_blogs,
            R.drawable.how_it_works,
            R.drawable.logout
    };

    private int[] tabTitlesForUser = {
            R.string.are_doctor,
            R.string.my_wallet,
            R.string.health_tips,
            R.string.how_it_works,
            R.string.logout
    };

    private int[] imageResIdForDoctor = {
            R.drawable.view_profile,
            R.drawable.setting,
            R.drawable.wallet_icon,
            R.drawable.health_blogs,
            R.drawable.how_it_works,
            R.drawable.how_it_works,
            R.drawable.logout
    };

    /**
     * Only this doctor list has the pending patient entry, at index 5. The no-requests doctor list
     * is otherwise the same.
     */
    private int[] tabTitlesForDoctor = {
            R.string.view_profile,
            R.string.settings,
            R.string.my_wallet,
            R.string.health_tips,
            R.string.how_it_works,
            R.string.pending_patient,
            R.string.logout
    };

    private int[] imageResIdForDoctorNoRequests = {
            R.drawable.view_profile,
            R.drawable.setting,
            R.drawable.wallet_icon,
            R.drawable.health_blogs,
            R.drawable.how_it_works,
            R.drawable.logout
    };

    private int[] tabTitlesForDoctorNoRequests = {
            R.string.view_profile,
            R.string.settings,
            R.string.my_wallet,
            R.string.health_tips,
            R.string.how_it_works,
            R.string.logout
    };

    public ProfileAdapter(Context c){
        context = c;

        sharedPreferences = context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);

        // DOCTOR selects the doctor menus. Any other value selects the user menu.
        if(Utils.userOrDoctor(context) == Constants.DOCTOR_USER.DOCTOR){

            // pending_requests defaults to 0 when absent, which gives the six-item doctor menu.
            // Any non-zero count gives the seven-item menu.
            if(sharedPreferences.getInt("pending_requests",0) != 0){

                imageResId = imageResIdForDoctor;
                tabTitles = tabTitlesForDoctor;
            }
            else{
                imageResId = imageResIdForDoctorNoRequests;
                tabTitles = tabTitlesForDoctorNoRequests;
            }
        }
        else{

            imageResId = imageResIdForUser;
            tabTitles = tabTitlesForUser;
        }

    }

    /**
     * Returns the length of the chosen title array: 5 for users, and 6 or 7 for doctors.
     */
    public int getCount() {
        return tabTitles.length;
    }

    /**
     * No data object backs a row, so callers get null and must work from the position.
     */
    public Object getItem(int position) {
        return null;

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view is reused, and a new one is inflated only when none is supplied.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.profile_list_item, parent, false);
        }

        ImageView iconProfile = (ImageView)v.findViewById(R.id.icons_profile);
        TextView iconText = (TextView)v.findViewById(R.id.icons_text);
        // Both arrays hold resource ids, which are resolved here into text and a drawable.
        iconText.setText(tabTitles[position]);
        iconProfile.setImageDrawable(context.getResources().getDrawable(imageResId[position]));

        return v;
    }
}
