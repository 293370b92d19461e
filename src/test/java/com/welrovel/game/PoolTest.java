/*
 * Tests TrackingPool through a subclass that counts the objects it creates. Freed objects come
 * back last-in first-out, the free list holds no more than its cap, and freeAll hands back
 * everything in use.
 */
package com.welrovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PoolTest {
	static final class Counted extends TrackingPool {
		int made;

		Counted(int maxSize) {
			super(maxSize);
		}

		@Override
		protected Object newObject() {
			made++;
			return new Object();
		}
	}

	@Test
	public void freeListHandsBackTheLastFreedAndKeepsNoMoreThanItsCap() {
		Counted pool = new Counted(2);
		Object a = pool.obtain(), b = pool.obtain(), c = pool.obtain();
		pool.release(a);
		pool.release(b);
		pool.release(c); // over the cap: dropped
		assertEquals(0, pool.size());
		assertSame(b, pool.obtain());
		assertSame(a, pool.obtain());
		assertEquals(3, pool.made);
		pool.obtain();
		assertEquals(4, pool.made);
	}

	@Test
	public void freeAllReturnsEveryObjectInUseUpToTheCap() {
		Counted pool = new Counted(2);
		Object a = pool.obtain(), b = pool.obtain();
		pool.obtain();
		// This returns a, b and the third object in that order, and the third is dropped for being
		// over the cap of 2, so b comes out first.
		pool.freeAll();
		assertEquals(0, pool.size());
		assertSame(b, pool.obtain());
		assertSame(a, pool.obtain());
		assertEquals(3, pool.made);
		pool.obtain();
		assertEquals(4, pool.made);
		// size counts the objects handed out and not yet returned, which here are the three just
		// obtained.
		assertEquals(3, pool.size());
	}
}
