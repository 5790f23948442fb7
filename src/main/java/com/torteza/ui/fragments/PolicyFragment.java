/*
 * Acts as a pass-through navigation destination: its layout is inflated, but as soon as the view
 * exists it hands off to another app and pops itself from the back stack.
 */
package com.torteza.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.torteza.R;

/**
 * A simple {@link Fragment} subclass that opens the policy URL passed in its
 * arguments and then navigates back.
 */
public class PolicyFragment extends Fragment {

    /**
     * Bundle key under which the navigating caller must put the address string.
     */
    private static final String ARG_POLICY_URL = "policy_url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_policies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getArguments().getString(ARG_POLICY_URL))));
        // Uses the activity's nav host, so coming back from the viewer does not return to this
        // destination.
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
    }
}
