/*
 * Predicate a caller supplies to decide whether a GL resource is accepted.
 */
package com.welrovel.game.impl;

import com.welrovel.game.impl.gl.GlResource;

public abstract interface GlObjectFilter
{
  public abstract boolean accept(GlResource resource);
}
