/*
 * Abstracts how an asset is opened as a stream and which file extension it resolves to for a given
 * FileInfo.
 */
package com.welrovel.game;

import com.welrovel.game.impl.FileInfo;

import java.io.IOException;
import java.io.InputStream;

public interface AssetLoader {
	InputStream openStream(FileInfo file)
			throws IOException;

	String getExtension(FileInfo file);
}
