/*
 * Immutable wrapper around a single GlRenderer reference.
 */
package com.welrovel.game.impl.gl;

public final class GlBinding
{
  public final GlRenderer glObject;

  public GlBinding(GlRenderer renderer)
  {
    this.glObject = renderer;
  }
}
