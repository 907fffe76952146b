/*
 * Shows one activity's content grid. It creates a FrameLayout with a fixed id and, on first
 * creation only, nests an ActivityGridFragment for the id that DefaultFragmentActivity put under
 * KEY_ID, with type 0. PERMISSIONS lists camera, audio recording and external storage.
 */
package com.norrenia.procamera.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.procamera.R;

/**
 * One activity: its content grid, for the id that DefaultFragmentActivity passed.
 */
public class ActivityFragment extends Fragment {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        // The child transaction finds its container by this id; a resource id stays the same after
        // recreation, so the restored child is attached again.
        view.setId(R.id.activity_grid_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // getLong returns 0 when the key is missing.
            long id = getArguments().getLong(DefaultFragmentActivity.KEY_ID);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.activity_grid_container, ActivityGridFragment.newInstance(id, 0)).commit();
        }
    }
}
