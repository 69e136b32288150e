/*
 * Shows the activity_app_bar_test layout and holds no state or handlers of its own.
 */
package com.midevik.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midevik.app.R;

public class AppBarTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_bar_test);
    }

}
