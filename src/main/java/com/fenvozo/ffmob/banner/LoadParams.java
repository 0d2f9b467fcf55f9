/*
 * Immutable holder for the rf value placed in the banner URL.
 */
package com.fenvozo.ffmob.banner;

public class LoadParams {

  private final int rf;

  public LoadParams(int rf) {
    this.rf = rf;
  }

  public int getRf() {
    return rf;
  }
}
