package com.us.imp;

/**
 * Whether a control of the brand video view shows, from which playback position (ms; -1: at the
 * end) and with which margins (-1: as laid out).
 */
public class ViewConfig {
    public boolean enabled = true;
    public long showAtPosition = 0;
    public int left = -1;
    public int top = -1;
    public int right = -1;
    public int bottom = -1;
}
