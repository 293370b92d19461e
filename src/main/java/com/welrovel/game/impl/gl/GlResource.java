/*
 * Base for GPU resources that remember their current renderer and optional filter; refresh reloads
 * the resource through load.
 */
package com.welrovel.game.impl.gl;

import com.welrovel.game.impl.GlObjectFilter;

public abstract class GlResource
{
  public GlRenderer glObject = null;
  public GlObjectFilter filter = null;

  void setFilter(GlObjectFilter filter)
  {
    this.filter = filter;
  }

  boolean bind(GlRenderer renderer)
  {
    this.glObject = renderer;
    return true;
  }

  public abstract void load();

  public abstract void unload();

  /**
   * Clears only when the caller passes the renderer currently held, so a late unbind from another
   * renderer leaves the current binding in place.
   */
  final void unbind(GlRenderer renderer)
  {
    if (this.glObject == renderer)
      this.glObject = null;
  }

  void clearFilter(GlObjectFilter filter)
  {
    if (this.filter == filter)
      this.filter = null;
  }

  public void onPause()
  {
  }

  public void refresh()
  {
    load();
  }
}
