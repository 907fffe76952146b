/*
 * Shows any fragment full-screen in a generic activity. The start methods put the fragment's class
 * name and its arguments into the intent, and onCreate builds the fragment from them and places it
 * in the content view. The long overload wraps an id under KEY_ID, which ActivityFragment reads
 * back.
 */
package com.norrenia.core.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts any fragment by its class name, with the given arguments.
 */
public class DefaultFragmentActivity extends AppCompatActivity {
    /**
     * The arguments key under which start(context, name, id) hands the id to the fragment.
     */
    public static final String KEY_ID = "id";
    private static final String EXTRA_FRAGMENT = "fragment_name";
    private static final String EXTRA_ARGS = "fragment_args";

    public static void start(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentName);
        intent.putExtra(EXTRA_ARGS, args);
        // A context that is not an activity, such as the application, has no task to start into,
        // so the new activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String fragmentName, long id) {
        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        start(context, fragmentName, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
