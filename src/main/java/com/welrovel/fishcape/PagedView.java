/*
 * Turns horizontal swipes into paging over a row of pages, each as wide as the screen bounds, and
 * passes other touches to the current page. update sorts each gesture into pager or page. It then
 * moves the position by the Scroller, commits a finished page change, or follows the finger.
 * present places the visible pages, then the overlay.
 */
package com.welrovel.fishcape;

import android.widget.Scroller;

import com.welrovel.game.TouchEvent;
import com.welrovel.game.impl.GLGame;

import java.util.List;

public abstract class PagedView extends GameGlView {
	protected final VelocityTracker velocityTracker = new VelocityTracker();   

	/**
	 * A move from the press point beyond this distance decides the gesture. Any horizontal excess
	 * starts a drag; a purely vertical one leaves the gesture to the page.
	 */
	private static float touchSlop = 0.5f;
	private float startX, startY;

	/**
	 * scrollTarget is where the finger wants the row; elapsed is reset to 0 on every change and
	 * feeds the easing in update.
	 */
	private float scrollTarget = 0, elapsed = 0;

	// Current page of this paged view.
	public int currentPage = -1;
	/**
	 * Page an animation is heading to, or -1 when none; it becomes currentPage once the Scroller
	 * finishes.
	 */
	private int pendingPage = -1;
	/**
	 * scrollPosition is the row's horizontal offset: page n rests at n × page width.
	 */
	private float scrollPosition = 0, offsetY = 0;

	// 0: idle, 1: vertical move left to the page, 2: dragging the pages
	public int dragState = 0;

	public abstract void positionPage(int pageNo, float offsetX);

	public abstract void handleTouch(int pageNo, TouchEvent e);

	public abstract int getPageCount();

	protected final Scroller scroller;
	private final OvershootInterpolator interpolator = new OvershootInterpolator();

	public boolean isTouchBlocked(TouchEvent te) {
		return false;
	}

	public PagedView(GLGame game, GameScreen screen) {
		super(game, screen);
		scroller = new Scroller(game, interpolator);
	}

	private void resetScroll(float to, float offsetY) {
		scrollTarget = to;
		elapsed = 0;
		scrollPosition = to;
		this.offsetY = offsetY;
	}

	private float getPageWidth() {
		return screen.boundMaxX - screen.boundMinX;
	}

	/**
	 * Limits the page to 0..count-1. With zero pages, min gives -1 and max then returns 0.
	 */
	private int clampPage(int page) {
		page = Math.min(page, getPageCount() - 1);
		page = Math.max(0, page);
		return page;
	}

	/**
	 * Jumps without animation, e.g. page 2 at width 10 puts the position at 20.
	 */
	public void setCurrentPage(int page) { 
		currentPage = clampPage(page);

		resetScroll(currentPage * getPageWidth(), 0);
	}

	private void scrollToPage(int page, float velocity) {
		page = clampPage(page);
		pendingPage = page;
		float scrollPosition = this.scrollPosition;
		// change counts the pages crossed, at least 1; crossing one page gives a base of 200 ms.
		int change = Math.max(1, Math.abs(pendingPage - currentPage));
		int duration = 100 * (change + 1);
		float delta = page * getPageWidth() - scrollPosition;

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		// Tension becomes 1.3 / change, so longer jumps overshoot less: crossing 2 pages gives
		// 0.65.
		interpolator.setTension(Math.max(1, change));
		velocity = Math.abs(velocity);
		// Example with change 1: velocity 10 adds (200 / 4) × 0.4 = 20 for 220 ms, while no
		// velocity gives 300 ms.
		if (velocity > 0) {
			// The faster the fling, the less the duration is lengthened
			duration += (duration / (velocity / 2.5f)) * 0.4f;
		} else {
			// No fling velocity: use a fixed extra duration
			duration += 100;
		}
		// The scroller works in thousandths of a world unit
		scroller.startScroll((int) (scrollPosition*1000), 0, (int)(delta*1000), 0, duration);
	}




	@Override
	public void update(float deltaTime) {

		// The first update starts on page 0, so currentPage is a valid index below.
		if (currentPage == -1) {
			setCurrentPage(0);
		}

		final List<TouchEvent> touchEvents = glGame.getInput().consumeTouchEvents(mapper);
		if (velocityTracker != null) {
			velocityTracker.advanceTime(deltaTime);
		}

		for(TouchEvent te : touchEvents) {
			if (isTouchBlocked(te)) {
				continue;
			}
			velocityTracker.addMovement(te);
			boolean handled;
			// Once dragging, every event belongs to the pager until a type 1 event ends the drag.
			if (dragState == 2) {
				handled = true;
			} else {
				switch (te.type) {
				case 0:
					if (dragState != 1) {
						velocityTracker.addMovement(te);
						startX = te.x;
						startY = te.y;
						// A press while the Scroller is still running catches the pages and starts
						// a drag at once.
						dragState = (scroller.isFinished() ? 0 : 2);
					}
					handled = (dragState == 2);
					break;
				case 1:
					velocityTracker.computeVelocities();
					dragState = 0;
					handled = false;
					break;
				case 2:
					if (dragState == 0) {
							float x = te.x;
							float y = te.y;
							// Each axis is measured from the press point; when both exceed the
							// slop, x wins.
							final boolean xMoved = (Math.abs(x - startX) > touchSlop);
							final boolean yMoved = (Math.abs(y - startY) > touchSlop);
							if (xMoved || yMoved) {                        
								if (xMoved) {
									// Decided it's going to be a drag
									dragState = 2;
									startX = x;
									scrollTarget = scrollPosition;
									elapsed = 0;
								} else {
									// Vertical movement: the page keeps the events
									dragState = 1;
									startY = y;
								}
							}
						}

					if (dragState == 2) {
						// The pages take over: the page gets this event as a cancel
						te.type = 3;
					}
					// The move that starts a drag still reaches the page, retyped as 3; later
					// moves are handled by the pager.
					handled = false;
					break;
				default: 
					handled = (dragState == 2);
					break;
				}
			}
			if (handled) {
				switch (te.type) {
				case 0: 
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
					startX = te.x;
					break;
				case 2: 
					if (dragState == 2) {
						float x = te.x;
						// The row moves opposite to the finger: moving right by 5 lowers
						// scrollTarget by 5, bringing earlier pages into view.
						float dx = (startX - x);
						startX = x; 
						if (dx != 0) {
							scrollTarget += dx;
							elapsed = 0;
						}
					}
					break;
				case 1: 
					if (dragState == 2) {
						VelocityTracker velocityTracker = this.velocityTracker;
						velocityTracker.computeVelocities();
						float velocityX = velocityTracker.getXVelocity();
						velocityX = Math.max(velocityX, -40);
						velocityX = Math.min(velocityX, 40);
						float offsetX = scrollPosition;
						float w = getPageWidth();
						// Nearest page: width 10 and offset 13 give (5 + 13) / 10 = 1.8, truncated
						// to 1.
						int page = (int)((w/2+offsetX) / w);
						page = Math.max(Math.min(page, getPageCount()-1), 0);
						float pct = offsetX / w;

						Float.toString(velocityX);
						// The clamped velocity picks the page. Above 6, a release between pages
						// goes back one: currentPage 1 at offset 8 gives page 1 and pct 0.8, so
						// min(1, 0) = 0. Below -6 mirrors this. Slower releases settle on the
						// nearest page.
						if (velocityX > 6 && currentPage > 0) {
							scrollToPage(Math.min(page, (pct < page ? currentPage-1 : currentPage)), velocityX);
						} else if (velocityX < -6 && currentPage < getPageCount()-1) {
							scrollToPage(Math.max(page, (pct > page ? currentPage+1 : currentPage)), velocityX);
						} else {
							scrollToPage(page, 0);
						}
					}
					dragState = 0;
					break;
				}
			} else {
				handleTouch(currentPage, te);
			}
		}

		// While animating, the position follows the Scroller (currX 1500 is 1.5 units) and
		// scrollTarget is kept equal to it.
		if (scroller.computeScrollOffset()) {
			scrollTarget = scroller.getCurrX() / 1000f;
			resetScroll(scrollTarget, offsetY);
			elapsed = 0;
		} else if (pendingPage != -1) {
			// After the animation the pending page is committed within the page range, which also
			// snaps the position onto it.
			int p = getPageCount() - 1;

			if (p > pendingPage) {
				p = pendingPage;
			}

			setCurrentPage((p >= 0 ? p : 0));
			pendingPage = -1;
		} else if (dragState == 2) {
			// elapsed is 0 here, so exp(0) = 1 and the position takes the target. flingFriction is
			// negative (about -55.6), so a larger elapsed would give a factor below 1.
			scrollPosition += (scrollTarget - scrollPosition) * (float)Math.exp((elapsed) / flingFriction);
			offsetY += 0f;
			elapsed = 0f;
		}

		super.update(deltaTime);
	}
	static final float flingFriction = (float) (0.016f / Math.log(0.75f)) * 1000f;

	@Override
	public void present(float deltaTime) {
		super.present(deltaTime);
		// While dragging or animating, the two pages around the position are placed; otherwise
		// only currentPage, at offset 0.
		if (dragState == 2 || pendingPage != -1) {
			final float scrollPosition = this.scrollPosition;
			// The cast truncates toward zero: -4 / 10 gives left 0, so pulling past the first page
			// still shows pages 0 and 1.
			final int left = (int) (scrollPosition / getPageWidth());
			final int right = left + 1;

			// Past either end the pages follow the scroll with a damped offset
			float offset = scrollPosition;
			if (scrollPosition < 0) {
				// Example: -4 becomes -2; with 3 pages of width 10, maxX is 20 and 29 becomes 20 +
				// 3 = 23.
				offset = (float) -Math.sqrt(-scrollPosition);
			}
			final float maxX = (getPageCount() -1) * getPageWidth();
			if (scrollPosition > maxX) {
				offset = maxX + (float) Math.sqrt(scrollPosition - maxX);
			}
			// Indices outside the range are skipped, e.g. right = 3 when there are three pages.
			if (left >= 0 && left < getPageCount()) {
				positionPage(left, left * getPageWidth() - offset);
			}
			if (right >= 0 && right < getPageCount()) {
				positionPage(right, right * getPageWidth() - offset);
			}
		} else {
			positionPage(currentPage, 0);
		}
		// The overlay is drawn after the pages, so it lies over them.
		screen.renderOverlay();
	}
}
