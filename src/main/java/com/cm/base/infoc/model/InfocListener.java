package com.cm.base.infoc.model;

/**
 * Given to InfocManager.init: a non-null listener turns reporting on.
 */
public interface InfocListener {
}
