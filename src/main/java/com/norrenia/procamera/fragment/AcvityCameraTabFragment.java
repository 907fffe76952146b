/*
 * Shows a centred label, "发布到社区" when the "isCommunity" argument is true and "拍摄发布" otherwise.
 */
package com.norrenia.procamera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The publish screen that the grid's publish button opens.
 */
public class AcvityCameraTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments and a missing flag both count as false.
        boolean isCommunity = getArguments() != null && getArguments().getBoolean("isCommunity");
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(isCommunity ? "发布到社区" : "拍摄发布");
        return view;
    }
}
