/*
 * TrackingPool whose objects record their slot in usedObjects, so release fills the gap with the
 * last used object instead of shifting the later entries.
 */
package com.welrovel.fishcape;

import com.welrovel.game.TrackingPool;

public abstract class IndexedPool 
	extends TrackingPool
{
	public IndexedPool(int maxSize)
	{
		super(maxSize);
	}

	@Override
	public final void release(Object obj)
	{
		IndexedObject item = (IndexedObject)obj;
		int last = size() - 1;
		// Example: with 5 objects in use, releasing index 1 moves the object at slot 4 into slot 1
		// and sets its index to 1, then removes slot 4.
		if (last > item.index) {
			Object moved = getUsed(last);
			((IndexedObject)moved).index = item.index;
			this.usedObjects.set(item.index, moved);
		}
		item.release();
		this.usedObjects.remove(last);
		super.free(obj);
	}

	@Override
	public final Object obtain()
	{
		Object obj = super.obtain();
		((IndexedObject)obj).index = (this.usedObjects.size() - 1);
		return obj;
	}

	@Override
	public final void freeAll()
	{
		for (int i = size() - 1; i >= 0; i--) {
			Object obj = getUsed(i);
			((IndexedObject)obj).release();
			super.free(obj);
		}
		this.usedObjects.clear();
	}
}
