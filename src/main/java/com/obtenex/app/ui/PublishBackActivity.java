package com.obtenex.app.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * Shows a publish form (FragmentBackPage PUBLISH_*, a dialog fragment) as its dialog; the screen
 * closes with the dialog.
 */
public class PublishBackActivity extends FragmentBackActivity {

    @Override
    protected void showPage(Fragment page) {
        ((DialogFragment) page).show(getSupportFragmentManager(), "page");
    }
}
