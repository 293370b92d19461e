/*
 * Base for pooled objects that store their slot in the pool's used list.
 */
package com.welrovel.fishcape;

public abstract class IndexedObject
{
	public int index = -1;

	public void release() {

	}
}
