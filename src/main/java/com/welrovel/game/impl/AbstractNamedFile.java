/*
 * Asset loader base holding one non-empty path. It returns that path for every file and derives a
 * lowercase extension from it.
 */
package com.welrovel.game.impl;

import com.welrovel.game.AssetLoader;

import java.util.Locale;

public abstract class AbstractNamedFile
  implements AssetLoader
{
  final String path;

  public AbstractNamedFile(String path)
  {
    if ((path == null) || (path.length() == 0))
      throw new IllegalArgumentException();
    this.path = path;
  }

  @Override
  public String getExtension(FileInfo file)
  {
    // The extension is the text after the last dot, so "img/Tex.PNG" gives "png". A path with no
    // dot gives "".
    int i = this.path.lastIndexOf('.');
    if (i < 0)
      return "";
    return this.path.substring(i + 1).toLowerCase(Locale.US);
  }

  public String getPath(FileInfo file)
  {
    return this.path;
  }

  @Override
  public String toString()
  {
    return super.toString() + "(" + this.path + ")";
  }
}
