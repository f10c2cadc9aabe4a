// Stand-in for Sun's Jimi image library (com.sun.jimi.core), written from this project's calls.
package com.sun.jimi.core.options;

/**
 * Options of JPEG writing: the quality, 0 (smallest) to 100 (best).
 */
public class JPGOptions {

	private int quality = 75;

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
}
