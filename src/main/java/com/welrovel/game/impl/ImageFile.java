/*
 * Image asset whose extension is found at run time: given a base path without an extension, it
 * probes the assets for compressed texture variants allowed by the FileInfo flags, then png, then
 * jpg, and caches both the chosen extension and the full name. getExtension and getPath share that
 * cache, so whichever is called first does the probing and later calls reuse the result.
 */
package com.welrovel.game.impl;

import java.io.IOException;
import java.io.InputStream;

public final class ImageFile extends AbstractNamedFile {
	String extension = null;
	String resolvedName = null;

	public ImageFile(String assetPath) {
		super(assetPath);
	}

	private boolean tryExtension(AndroidAssets assets, String ext) {
		String name = this.path + "." + ext;
		try {
			// Opening and closing a stream is the existence test; a missing file throws and gives
			// false.
			InputStream in = assets.open(name);
			if (in != null) {
				in.close();
				resolvedName = name;
				return true;
			}
		} catch (Exception e) {
			String msg = "Unable to access " + name + ": "
					+ e.getLocalizedMessage();
		}
		return false;
	}

	private String pickExtension(FileInfo fi) {
		int flags = fi.getFlags();
		AndroidAssets assets = fi.getAssets();
		// Flag bits: 0x1 allows pvr, 0x2 atc, 0x4 dds then dxt; for example flags 0x4 with no dds
		// file but a dxt file picks dxt.
		if (((flags & 0x1) != 0) && (tryExtension(assets, "pvr"))) {
			return "pvr";
		} else if (((flags & 0x2) != 0) && (tryExtension(assets, "atc"))) {
			return "atc";
		} else if ((flags & 0x4) != 0) {
			if (tryExtension(assets, "dds")) {
				return "dds";
			} else if (tryExtension(assets, "dxt")) {
				return "dxt";
			}
		}
		// The uncompressed formats are tried whatever the flags are.
		if (tryExtension(assets, "png")) {
			return "png";
		} else if (tryExtension(assets, "jpg")) {
			return "jpg";
		}
		// Nothing found: the bare path is used as-is and the empty extension is cached, so probing
		// is not repeated.
		this.resolvedName = this.path;
		return "";
	}

	public final InputStream openStream(FileInfo fi) throws IOException {
		// getPath does the probing on first use.
		return fi.getAssets().open(getPath(fi));
	}

	public final String getExtension(FileInfo fi) {
		if (this.extension == null) {
			this.extension = pickExtension(fi);
		}
		return extension;
	}

	public final String getPath(FileInfo fi) {
		if (this.extension == null) {
			this.extension = pickExtension(fi);
			String msg = "Autopicking " + this.extension + " for asset "
					+ this.path;
		}
		return this.resolvedName;
	}
}
