/*
 * Stand-in for the ad library's feedback screen: that library is not rebuilt, so this screen
 * closes at once.
 */
package com.appsflyer.adx.feedback;

import android.app.Activity;
import android.os.Bundle;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
