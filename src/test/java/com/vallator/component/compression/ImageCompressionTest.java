/*
 * Feeds ImageCompression PNGs generated in memory. Each result is checked for the JPEG start
 * marker and then decoded so its size, colour bands and transparency fill can be asserted. With
 * default settings the image shrinks while keeping its ratio, and after setScale(false) each side
 * is clamped on its own. The file variants write into a per-test temporary folder, and read or
 * write failures must surface as WantComponentException.
 */
package com.vallator.component.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vallator.component.WantComponentException;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageCompressionTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final ImageCompression imageCompression = new ImageCompression();

	/**
	 * A new BufferedImage starts with every pixel zero: black for TYPE_INT_RGB and fully
	 * transparent for TYPE_INT_ARGB, which the transparency test relies on.
	 */
	private static byte[] png(int width, int height, int type) throws Exception {
		BufferedImage image = new BufferedImage(width, height, type);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ImageIO.write(image, "png", outputStream);
		return outputStream.toByteArray();
	}

	private static BufferedImage jpeg(byte[] bytes) throws Exception {
		// 0xFF 0xD8 is the JPEG start-of-image marker; masking with 0xFF turns the signed byte
		// into 0 to 255 before the comparison.
		assertEquals(0xFF, bytes[0] & 0xFF);
		assertEquals(0xD8, bytes[1] & 0xFF);
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	private static void assertSize(int width, int height, BufferedImage image) {
		// Comparing a single width x height string shows both sides in one failure message.
		assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
	}

	@Test
	public void compressesIntoTheBoxKeepingTheRatio() throws Exception {
		// 800x1200 comes out as 320x480, the same 2:3 ratio, with its height equal to the 480 that
		// the unscaled case clamps to.
		assertSize(320, 480, jpeg(imageCompression.compress(png(800, 1200, BufferedImage.TYPE_INT_RGB))));
	}

	@Test
	public void neverEnlargesAndClampsEachSideWithoutScale() throws Exception {
		assertSize(100, 50, jpeg(imageCompression.compress(png(100, 50, BufferedImage.TYPE_INT_RGB))));
		// JUnit builds a new test instance for each method, so switching scaling off here does not
		// reach the other tests.
		imageCompression.setScale(false);
		assertSize(640, 480, jpeg(imageCompression.compress(png(800, 1200, BufferedImage.TYPE_INT_RGB))));
	}

	@Test
	public void paintsTransparentPixelsWhite() throws Exception {
		BufferedImage image = jpeg(imageCompression.compress(png(20, 20, BufferedImage.TYPE_INT_ARGB)));
		Color color = new Color(image.getRGB(10, 10));
		// The threshold is above 245 rather than exactly 255 because JPEG is lossy.
		assertTrue(color.getRed() > 245 && color.getGreen() > 245 && color.getBlue() > 245);
		assertEquals(3, image.getRaster().getNumBands());

		// Grey with alpha is read back as TYPE_CUSTOM.
		ByteArrayOutputStream greyWithAlpha = new ByteArrayOutputStream();
		ImageIO.write(ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { 0, 1 },
				DataBuffer.TYPE_BYTE, true, false).createBufferedImage(20, 20), "png", greyWithAlpha);
		assertSize(20, 20, jpeg(imageCompression.compress(greyWithAlpha.toByteArray())));
	}

	@Test
	public void writesFiles() throws Exception {
		byte[] input = png(800, 1200, BufferedImage.TYPE_INT_RGB);
		File fromBytes = new File(folder.getRoot(), "bytes.jpg");
		imageCompression.compress(input, fromBytes.getPath());
		assertSize(320, 480, jpeg(FileUtils.readFileToByteArray(fromBytes)));

		File inputFile = folder.newFile("in.png");
		FileUtils.writeByteArrayToFile(inputFile, input);
		File fromFile = new File(folder.getRoot(), "file.jpg");
		imageCompression.compress(inputFile.getPath(), fromFile.getPath());
		assertSize(320, 480, jpeg(FileUtils.readFileToByteArray(fromFile)));
	}

	@Test
	public void throwsWhenNoFileIsWritten() throws Exception {
		// The parent of this path is a regular file, so the output cannot be created and the write
		// must fail.
		String underAFile = new File(folder.newFile(), "out.jpg").getPath();
		try {
			imageCompression.compress(png(20, 20, BufferedImage.TYPE_INT_RGB), underAFile);
			fail();
		} catch (WantComponentException expected) {
		}
		try {
			imageCompression.compress(new File(folder.getRoot(), "missing.png").getPath(), underAFile);
			fail();
		} catch (WantComponentException expected) {
		}
	}

	@Test(expected = NullPointerException.class)
	public void refusesEmptyInput() {
		// An empty array is not a readable image, and the failure pinned here is
		// NullPointerException rather than WantComponentException.
		imageCompression.compress(new byte[0]);
	}
}
