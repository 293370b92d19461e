/*
 * Recycles objects to avoid allocation: obtain reuses the most recently freed object or asks the
 * subclass for a new one, and free keeps returned objects up to a size cap.
 */
package com.welrovel.game;

import java.util.ArrayList;
import java.util.List;

public abstract class Pool {
	private final List freeObjects;
	private final int maxSize;

	public Pool(int i) {
		this.maxSize = i;
		this.freeObjects = new ArrayList(i);
	}

	protected abstract Object newObject();

	public Object obtain() {
		Object obtained;
		if (this.freeObjects.isEmpty())
			obtained = newObject();
		else
			obtained = this.freeObjects.remove(-1 + this.freeObjects.size());
		return obtained;
	}

	public final void free(Object o) {
		// Objects freed once maxSize idle ones are held are dropped; with a maxSize of 0 nothing
		// is ever kept.
		if (freeObjects.size() < maxSize)
			freeObjects.add(o);
		return;
	}
}
