/*
 * Renders one walkthrough page, chosen by the position argument 0, 1 or 2, inside a ViewPager that
 * lives in the host activity as R.id.pager. Each page sets its own background and text; next on
 * pages 0 and 1 moves the pager forward, while next on page 2 and skip on any page leave the
 * walkthrough. Leaving depends on the host intent's from_login_page extra: when true the activity
 * only finishes, otherwise next goes on to MainActivity and skip to EnterMobileActivity.
 */
package com.obrirex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.activities.EnterMobileActivity;
import com.obrirex.activities.MainActivity;

public class ScreenSlidePageFragment extends Fragment {
    private FrameLayout rootLayout;
    private OnFragmentInteractionListener mListener;
    /**
     * Page index from the arguments; a value other than 0, 1 or 2 keeps the layout's background
     * and text and gives next no click action.
     */
    private int position;
    private ViewPager viewPager;
    private Button next,skip;
    private TextView intro_text;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ScreenSlidePageFragment() {
    }


    /**
     * Stores the index in the arguments so it is read back in onCreate even when the fragment
     * manager recreates the page.
     */
    public static ScreenSlidePageFragment newInstance(int position) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_slide_page,
                container, false);
        next = (Button) v.findViewById(R.id.next_button);
        skip = (Button) v.findViewById(R.id.skip_button);
        rootLayout = (FrameLayout) v.findViewById(R.id.root_layout);
        intro_text = (TextView) v.findViewById(R.id.intro_text);
        // The pager comes from the host activity, not this page's layout, so the host must contain
        // R.id.pager for next on pages 0 and 1 to move it.
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);

        if (position == 0) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.first));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(1);
                }
            });
            intro_text.setText(R.string.first_screen);
        }

        if (position == 1) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.second));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(2);
                }
            });
            intro_text.setText(R.string.second_screen);
        }
        if (position == 2) {
            // Decode the last background at half size
            Resources res = getActivity().getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // A sample size of 2 halves each side, e.g. a 1080 by 1920 resource decodes to 540 by
            // 960, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.third,options);
            BitmapDrawable bmpDrawable = new BitmapDrawable(res, bmp);
            rootLayout.setBackground(bmpDrawable);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches finish the activity; MainActivity is started only when the
                    // extra is absent or false.
                    boolean from_login_page = getActivity().getIntent().getBooleanExtra("from_login_page", false);
                    if (from_login_page){
                        getActivity().finish();
                    }else {
                        getActivity().finish();
                        Intent i = new Intent(getActivity(),MainActivity.class);
                        startActivity(i);
                    }
                }
            });
            intro_text.setText(R.string.third_screen);
        }

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip is wired on every page; outside the login-page flow it opens
                // EnterMobileActivity with the extra from set to walkthrough.
                boolean from_login_page = getActivity().getIntent().getBooleanExtra("from_login_page", false);
                if (from_login_page) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), EnterMobileActivity.class);
                    i.putExtra("from", "walkthrough");
                    startActivity(i);
                }
            }
        });


        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards the Uri only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
