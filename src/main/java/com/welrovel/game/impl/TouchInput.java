/*
 * Touch listener that also hands over the touch events queued since the last drain.
 */
package com.welrovel.game.impl;

import android.view.View;

import java.util.List;

public abstract interface TouchInput extends View.OnTouchListener
{
  public abstract List drainEvents();
}
