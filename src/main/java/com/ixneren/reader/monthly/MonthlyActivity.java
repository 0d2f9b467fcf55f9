package com.ixneren.reader.monthly;

import android.support.v7.app.AppCompatActivity;

// Placeholder (frame): the VIP (monthly) purchase screen; the "my centre" tab starts it. Its issue brings the screen.
public class MonthlyActivity extends AppCompatActivity {
}
