/*
 * Feed ad contract with a single show() method.
 */
package com.fenvozo.ffmob.aggregation.adapter;

public interface FeedAd{

  void show();

}
