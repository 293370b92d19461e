/*
 * Asset opened through the FileInfo's assets at the path that getPath resolves.
 */
package com.welrovel.game.impl;

import java.io.IOException;
import java.io.InputStream;

public final class AssetFile extends AbstractNamedFile {
	public AssetFile(String path) {
		super(path);
	}

	public final InputStream openStream(FileInfo f)
			throws IOException {
		return f.getAssets().open(getPath(f));
	}
}
