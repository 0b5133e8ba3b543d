package com.rallevan.flashlight.activities;

import android.support.v4.app.FragmentActivity;

// SKELETON: to be filled in (issue 4).
public class HelpActivity extends FragmentActivity {
}
