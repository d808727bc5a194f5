/*
 * Stand-in for the old JDK's internal com.sun.image.codec.jpeg.JPEGCodec, removed from today's JDKs.
 * Only the member that ImageCompression calls; the JPEG is written through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream outputStream) {
		return new JPEGImageEncoder(outputStream);
	}

}
