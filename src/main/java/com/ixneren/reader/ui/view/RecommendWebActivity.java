package com.ixneren.reader.ui.view;

import android.support.v7.app.AppCompatActivity;

// Placeholder (frame): the discover (recommend) web screen; the "my centre" tab starts it. Its issue brings the screen.
public class RecommendWebActivity extends AppCompatActivity {
}
