/*
 * Shows one of three walkthrough pages inside the host activity's ViewPager. newInstance puts the
 * page index into the arguments Bundle, and onCreate reads it back. onCreateView then picks the
 * background, the text and the Next action for that index. On pages 0 and 1, Next moves the pager
 * to the following page. On page 2, Next finishes the activity, and Skip does the same on every
 * page. Each then opens MainActivity or EnterMobileActivity respectively, unless the launching
 * intent carried from_login_page set to true.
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

/**
 * Use the {@link HowWorksPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HowWorksPageFragment extends Fragment {
    /**
     * Key under which newInstance stores the page index and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Only 0, 1 and 2 get a page setup. Any other value keeps the layout's own background and
     * text, and leaves Next without a listener.
     */
    private int position;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates the fragment through this constructor, and position is then restored
     * from the arguments.
     */
    public HowWorksPageFragment() {
        // Required empty public constructor
    }

    private Button next, skip;
    private FrameLayout rootLayout;
    private ViewPager viewPager;
    private TextView intro_text;

    /**
     * Creates a walkthrough page for the given position.
     *
     * @param position page index in the walkthrough.
     * @return A new instance of fragment HowWorksPageFragment.
     */
    public static HowWorksPageFragment newInstance(int position) {
        // Passing the index through arguments rather than a field lets it survive the fragment
        // being recreated.
        HowWorksPageFragment fragment = new HowWorksPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, so the first page is shown.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_how_works_page, container, false);
        next = (Button) v.findViewById(R.id.next_button);
        skip = (Button) v.findViewById(R.id.skip_button);
        rootLayout = (FrameLayout) v.findViewById(R.id.root_layout);
        intro_text = (TextView) v.findViewById(R.id.intro_text);
        // The pager is looked up in the activity, not in the inflated view, so the host layout
        // must contain R.id.pager. Otherwise viewPager is null when Next is tapped.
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
            Resources res = getActivity().getResources();

            // Decode at half size to save memory
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds false, the pixels are actually decoded, not just the image
            // size.
            options.inJustDecodeBounds = false;
            // A sample size of 2 halves each side, so the pixel count drops to a quarter. For
            // example, a 1080×1920 image decodes as 540×960.
            options.inSampleSize = 2;

            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.third, options);
            BitmapDrawable bmpDrawable = new BitmapDrawable(res, bmp);
            rootLayout.setBackground(bmpDrawable);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra is read from the activity's intent at click time and is false when
                    // absent.
                    boolean from_login_page = getActivity().getIntent().getBooleanExtra("from_login_page", false);
                    if (from_login_page) {
                        getActivity().finish();
                    } else {
                        // finish only marks the activity as finishing, so the fragment can still
                        // start the next activity right after.
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                    }
                }
            });
            intro_text.setText(R.string.third_screen);
        }
        // Skip is wired on every page, including pages whose position has no other setup.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean from_login_page = getActivity().getIntent().getBooleanExtra("from_login_page", false);
                if (from_login_page) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), EnterMobileActivity.class);
                    // Tags the new screen's intent so that it receives "walkthrough" under the key
                    // "from".
                    i.putExtra("from", "walkthrough");
                    startActivity(i);
                }
            }
        });
        return v;
    }

    /**
     * Forwards the URI only when a listener is set, and otherwise does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops a detached fragment from calling back into its
        // former host.
        mListener = null;
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
