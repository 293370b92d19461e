/*
 * Factory for the single-touch handler's pool: it builds blank TouchEvent objects and passes 100
 * to the Pool base constructor.
 */
package com.welrovel.game.impl;

import com.welrovel.game.Pool;
import com.welrovel.game.TouchEvent;

final class SingleTouchEventPool extends Pool
{
  final SingleTouchHandler handler;

  SingleTouchEventPool(SingleTouchHandler handler)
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
