/*
 * Fills the profile tab before sign-in. Its button starts EnterMobileActivity with from set to
 * signin, under request code 4. When a result is delivered to this fragment, it replaces itself
 * with ProfileFragment if the logged_in preference is set. Because the activity starts the
 * request, the result reaches the activity first and arrives here only if the activity forwards
 * it.
 */
package com.obrirex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrirex.R;
import com.obrirex.activities.EnterMobileActivity;
import com.obrirex.utils.Constants;

/**
 * The profile tab before sign-in: its button leads into EnterMobileActivity (from "signin"),
 * started for request 4, which MainActivity hands back here.
 */
public class SignInFragment extends Fragment {

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        view.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EnterMobileActivity.class);
                intent.putExtra("from", "signin");
                // Started through the activity, so the request code stays a plain 4, and
                // onActivityResult below runs only if the activity forwards the result.
                getActivity().startActivityForResult(intent, 4);
            }
        });
        return view;
    }

    /**
     * Once signed in, the tab shows the profile in this fragment's place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the stored flag rather than requestCode or resultCode, so any forwarded result
        // triggers the swap once logged_in is true.
        if (getActivity().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE).getBoolean("logged_in", false)) {
            // Replaces whatever fragment currently sits in root_frame.
            getFragmentManager().beginTransaction().replace(R.id.root_frame, ProfileFragment.newInstance()).commit();
        }
    }
}
