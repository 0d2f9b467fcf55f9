package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Baidu feeds SDK's ad response (obfuscated names as the app calls them): the
 * plain local ad of a slot (adstandin.PlainAd). a() title, b() text, c() icon URL, d() picture URL,
 * g() brand, h() Baidu logo URL, i() ad-logo URL, j() whether it downloads an app, n() its pictures,
 * a(Context) whether it is still valid; a(View) and b(View) take its exposure and click (nothing
 * is counted here).
 */
public class NativeResponse {
    private final String placeId;

    public NativeResponse(String placeId) {
        this.placeId = placeId;
    }

    public String a() {
        return PlainAd.title("百度", placeId);
    }

    public String b() {
        return PlainAd.text("百度");
    }

    public String c() {
        return PlainAd.imageUrl();
    }

    public String d() {
        return PlainAd.imageUrl();
    }

    public String g() {
        return "百度";
    }

    public String h() {
        return PlainAd.imageUrl();
    }

    public String i() {
        return PlainAd.imageUrl();
    }

    public boolean j() {
        return false;
    }

    public List<String> n() {
        return Collections.singletonList(PlainAd.imageUrl());
    }

    public boolean a(Context context) {
        return true;
    }

    public void a(View view) {
    }

    public void b(View view) {
    }
}
