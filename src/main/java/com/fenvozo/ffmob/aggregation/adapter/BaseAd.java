/*
 * Empty interface with no members to implement.
 */
package com.fenvozo.ffmob.aggregation.adapter;

public interface BaseAd {
}
