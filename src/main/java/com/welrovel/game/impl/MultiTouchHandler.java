/*
 * Turns Android touch callbacks into pooled TouchEvent records that a polling reader collects.
 * onTouch holds the instance lock while it appends events to pendingEvents and updates per-pointer
 * state in the arrays. drainEvents takes the same lock, returns the list it handed out last time
 * to the pool, swaps the two lists and returns the filled one. A caller may therefore use the
 * returned events only until its next drainEvents call, when they go back to the pool. After each
 * touch the optional listener is asked to render.
 */
package com.welrovel.game.impl;

import android.view.MotionEvent;
import android.view.View;

import com.welrovel.game.Pool;
import com.welrovel.game.RenderRequester;
import com.welrovel.game.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class MultiTouchHandler
  implements TouchInput
{
  /**
   * These arrays are indexed by pointer id, so ids must stay below 20 or the array store throws.
   */
  final boolean[] touchDown = new boolean[20];
  final float[] touchX = new float[20];
  final float[] touchY = new float[20];
  final Pool eventPool = new TouchEventPool(this);
  List<TouchEvent> readyEvents;
  List<TouchEvent> pendingEvents;
  RenderRequester listener = null;
  float scaleX;
  float scaleY;

  public MultiTouchHandler(View view)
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
      // The low byte is the action and the next byte the pointer index. For example, 0x0105 gives
      // action 5 (a further finger down) at index 1.
      int value = event.getAction() & 0xFF;
      int pointerIndex = (event.getAction() & 0xFF00) >> 8;
      int pointerId = event.getPointerId(pointerIndex);
      switch (value) {
      case 0:
      case 5:
        TouchEvent downEvent = (TouchEvent)this.eventPool.obtain();
        downEvent.type = 0;
        // pointerId names the finger, so later moves and the up can be matched to it.
        downEvent.pointerId = pointerId;
        touchX[pointerId] = (downEvent.x = (event.getX(pointerIndex) * scaleX));
        touchY[pointerId] = (downEvent.y = (event.getY(pointerIndex) * scaleY));
        touchDown[pointerId] = true;
        pendingEvents.add(downEvent);
        break;
      // Up, cancel and a secondary finger up all end the pointer and clear its touchDown flag.
      case 1:
      case 3:
      case 6:
        TouchEvent upEvent = (TouchEvent)this.eventPool.obtain();
        upEvent.type = 1;
        upEvent.pointerId = pointerId;
        touchX[pointerId] = (upEvent.x = (event.getX(pointerIndex) * scaleX));
        touchY[pointerId] = (upEvent.y = (event.getY(pointerIndex) * scaleY));
        touchDown[pointerId] = false;
        pendingEvents.add(upEvent);
        break;
      case 2:
        // A move reports every active pointer at once, so one event per pointer is queued and
        // touchDown is left as it was.
        int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++)
        {
          pointerId = event.getPointerId(i);
          TouchEvent moveEvent = (TouchEvent)this.eventPool.obtain();
          moveEvent.type = 2;
          moveEvent.pointerId = pointerId;
          touchX[pointerId] = (moveEvent.x = (event.getX(i) * scaleX));
          touchY[pointerId] = (moveEvent.y = (event.getY(i) * scaleY));
          pendingEvents.add(moveEvent);
        }
        break;
      }
      if (this.listener != null) {
        this.listener.requestRender();
      }
      return true;
    }
  }
}
