/*
 * Single check that accepts or rejects an integer count.
 */
package com.us.api;

public abstract interface CountChecker
{
  public abstract boolean check(int count);
}
