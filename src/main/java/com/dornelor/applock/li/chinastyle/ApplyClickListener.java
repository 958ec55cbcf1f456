/*
 * Click handler that forwards every tap on its view to the owning activity's theme-apply routine.
 */
package com.dornelor.applock.li.chinastyle;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

    final MainActivity activity;

    ApplyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyTheme();
    }
}
