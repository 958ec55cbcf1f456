/*
 * Empty activity that adds nothing to the platform Activity behavior.
 */
package com.dornelor.applock.li.chinastyle;

import android.app.Activity;

public class SecondActivity extends Activity {
}
