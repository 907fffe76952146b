/*
 * Start screen that shows ProCamaListFragment built with 0; it adds the fragment only on first
 * creation, since a recreated activity already restores it.
 */
package com.norrenia.procamera.act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrenia.procamera.fragment.ProCamaListFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ProCamaListFragment.newInstance(0)).commit();
        }
    }
}
