/*
 * A pool that also records each object it hands out, so callers can read the in-use objects by
 * index and return them all at once with freeAll.
 */
package com.welrovel.game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TrackingPool extends Pool {
	public final List usedObjects;

	public TrackingPool(int i) {
		super(i);
		this.usedObjects = new ArrayList(i);
	}

	public final Object getUsed(int i) {
		return this.usedObjects.get(i);
	}

	public void release(Object o) {
		// The object is taken off the in-use list before it is offered back to the free list.
		this.usedObjects.remove(o);
		super.free(o);
	}

	public Object obtain() {
		Object obtained = super.obtain();
		this.usedObjects.add(obtained);
		return obtained;
	}

	public void freeAll() {
		// Each in-use object is offered back, and objects beyond the pool's cap are dropped; the
		// in-use list is then emptied in one step.
		Iterator iterator = this.usedObjects.iterator();
		while (iterator.hasNext()) {
			Object used = iterator.next();
			super.free(used);
		}
		this.usedObjects.clear();
	}

	public final int size() {
		return this.usedObjects.size();
	}
}
