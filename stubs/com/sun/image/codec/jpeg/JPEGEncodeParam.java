/*
 * Stand-in for the old JDK's internal com.sun.image.codec.jpeg.JPEGEncodeParam, removed from today's
 * JDKs. Only the member that ImageCompression calls: the quality that JPEGImageEncoder writes at.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	/**
	 * forceBaseline is not used: javax.imageio's JPEG writer writes baseline JPEGs.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}

}
