package com.app.core;

/**
 * Common type of the ad-network managers that GlobalApp keeps by class name.
 */
public interface AdManagerBase {
}
