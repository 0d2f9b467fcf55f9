package com.ixneren.reader.ui;

import android.support.v7.app.AppCompatActivity;

// Placeholder (frame): the screen that shares the app by QR code; the "my centre" tab starts it. Its issue brings the screen.
public class QRCodeShareActivity extends AppCompatActivity {
}
