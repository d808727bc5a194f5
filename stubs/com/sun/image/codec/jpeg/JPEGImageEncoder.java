/*
 * Stand-in for the old JDK's internal com.sun.image.codec.jpeg.JPEGImageEncoder, removed from today's
 * JDKs. Only the members that ImageCompression calls; encode writes a real JPEG through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	private final OutputStream outputStream;

	private JPEGEncodeParam jpegEncodeParam = new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/**
	 * The image is ignored here, and a fresh parameter set with quality 0.75 is returned. The JDK
	 * codec's default parameters depend on the image's colour layout.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam jpegEncodeParam) {
		this.jpegEncodeParam = jpegEncodeParam;
	}

	public void encode(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality(jpegEncodeParam.getQuality());
		ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(outputStream);
		try {
			writer.setOutput(imageOutputStream);
			writer.write(null, new IIOImage(image, null, null), writeParam);
		} finally {
			writer.dispose();
			imageOutputStream.close();
		}
	}

}
