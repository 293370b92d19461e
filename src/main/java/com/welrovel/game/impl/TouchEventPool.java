/*
 * Factory for the multi-touch handler's pool: it creates blank TouchEvent objects and passes 100
 * to the Pool base constructor.
 */
package com.welrovel.game.impl;

import com.welrovel.game.Pool;
import com.welrovel.game.TouchEvent;

final class TouchEventPool extends Pool
{
  final MultiTouchHandler handler;

  TouchEventPool(MultiTouchHandler handler)
  {
    super(100);
    this.handler = handler;
  }

  @Override
  public final Object newObject()
  {
    return new TouchEvent();
  }
}
