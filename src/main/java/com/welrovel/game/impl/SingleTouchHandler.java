/*
 * Single-pointer version of the touch queue. Each Android touch callback becomes one pooled
 * TouchEvent with integer coordinates, queued in pendingEvents under the instance lock.
 * drainEvents returns the previously handed-out list to the pool and swaps the two lists, so
 * returned events stay valid only until the next drain.
 */
package com.welrovel.game.impl;

import android.view.MotionEvent;
import android.view.View;

import com.welrovel.game.Pool;
import com.welrovel.game.RenderRequester;
import com.welrovel.game.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class SingleTouchHandler
  implements TouchInput
{
  boolean pointerDown;
  int touchX;
  int touchY;
  final Pool eventPool = new SingleTouchEventPool(this);
  List<TouchEvent> readyEvents;
  List<TouchEvent> pendingEvents;
  RenderRequester listener = null;
  float scaleX;
  float scaleY;

  public SingleTouchHandler(View view)
  {
    this.readyEvents = new ArrayList();
    this.pendingEvents = new ArrayList();
    view.setOnTouchListener(this);
    this.scaleX = 1;
    this.scaleY = 1;
  }

  @Override
  public final List drainEvents()
  {
    synchronized (this)
    {
      int i = this.readyEvents.size();
      for (int j = 0; j < i; j++)
        this.eventPool.free(this.readyEvents.get(j));
      this.readyEvents.clear();
      List events = this.pendingEvents;
      this.pendingEvents = this.readyEvents;
      this.readyEvents = events;
      return events;
    }
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    synchronized (this)
    {
      TouchEvent touchEvent = (TouchEvent)this.eventPool.obtain();
      // Action codes 0, 1, 2 and 3 are Android's down, up, move and cancel; a cancel is queued as
      // an up.
      switch (event.getAction()) {
      case 0:
        touchEvent.type = 0;
        this.pointerDown = true;
        break;
      case 1:
      case 3:
        touchEvent.type = 1;
        this.pointerDown = false;
        break;
      case 2:
        touchEvent.type = 2;
        this.pointerDown = true;
        break;
      }
      // Scaled coordinates are cast to int, which drops the fraction, so 10.7 becomes 10.
      this.touchX = ((int)(event.getX() * this.scaleX));
      touchEvent.x = this.touchX;
      this.touchY = ((int)(event.getY() * this.scaleY));
      touchEvent.y = this.touchY;
      this.pendingEvents.add(touchEvent);
      // The render request runs on the touch callback's thread while the lock is still held.
      if (this.listener != null) {
        this.listener.requestRender();
      }
      return true;
    }
  }
}
