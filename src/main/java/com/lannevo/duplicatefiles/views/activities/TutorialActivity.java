/*
 * Shows the tutorial layout and fills its pager with a TutorialAdapter on the support fragment
 * manager. The start screen launches it once, guarded by a saved flag.
 */
package com.lannevo.duplicatefiles.views.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.views.adapters.TutorialAdapter;

/**
 * The tutorial's four pages, shown on the app's first start. Back leaves it.
 */
public class TutorialActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TutorialAdapter(this, getSupportFragmentManager()));
    }
}
