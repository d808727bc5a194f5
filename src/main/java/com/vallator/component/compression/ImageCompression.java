/*
 * Shrinks an image given as bytes or as a file path and writes it back out as a JPEG, returning
 * the bytes or saving them to a file. All three compress overloads decode the input with ImageIO
 * and hand the image to getOutputStream, which fits it into compressWidth by compressHeight, draws
 * it onto a white RGB canvas and encodes it at the set quality. The setters change those limits on
 * the shared Spring bean, so they affect every later call.
 */
package com.vallator.component.compression;

import com.vallator.component.WantComponentException;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class ImageCompression {
	
	private Log logger = LogFactory.getLog(getClass());
	
	private int compressWidth = 640;
	
	private int compressHeight = 480;
	
	private float quality = 0.75f;
	
	private boolean scale = true;
	
	/**
	 * 按照[ {@link #quality},{@link #scale},{@link #compressWidth},{@link #compressHeight} ] 设置，并输出图片的字节。
	 * 
	 * @param input 图片的字节
	 * 
	 * @return 输出图片的字节
	 */
	public byte[] compress(byte[] input){
		// A null array also ends in a NullPointerException here, from reading its length.
		if(input.length == 0){
			throw new NullPointerException("Input info could not empty!");
		}
		
		ByteArrayInputStream inputStream = null;//输入的流
		ByteArrayOutputStream outputStream = null;//输出的流
		
		try {
			inputStream = new ByteArrayInputStream(input);
			BufferedImage inputImage = ImageIO.read(inputStream);
			outputStream = getOutputStream(inputImage);

			// The finally block still runs after this return, so both streams are closed before
			// the caller gets the bytes.
			return outputStream.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			close(inputStream);
			close(outputStream);
		}
		// Reached only after an IOException has been caught and printed, so the caller gets a
		// RuntimeException with no message and no cause.
		throw new RuntimeException();
	}
	
	
	/**
	 * An IOException is rethrown as WantComponentException rather than printed.
	 */
	public void compress(byte[] input,String output){
		if(input.length == 0){
			throw new NullPointerException("Input info could not empty!");
		}
		
		ByteArrayInputStream inputStream = null;//输入的流
		ByteArrayOutputStream outputStream = null;//输出的流
		
		try {
			inputStream = new ByteArrayInputStream(input);
			BufferedImage inputImage = ImageIO.read(inputStream);
			outputStream = getOutputStream(inputImage);
			File outputFile = new File(output);
			// The output path's missing parent directories are created by FileUtils, and an
			// existing file is overwritten.
			FileUtils.writeByteArrayToFile(outputFile, outputStream.toByteArray());

		} catch (IOException e) {
			throw new WantComponentException(e);
		}finally{
			close(inputStream);
			close(outputStream);
		}
		
	}
	
	/**
	 * Every Exception is rethrown as WantComponentException. ImageIO.read returns null for unsupported
	 * formats, which then fails inside getOutputStream and ends up here too.
	 */
	public void compress(String input,String output){
		// Blank paths, meaning null, empty or whitespace only, are rejected before any file is
		// touched.
		if(StringUtils.isBlank(input) || StringUtils.isBlank(output)){
			throw new NullPointerException("Input file or output file path could not null!");
		}
		
		ByteArrayOutputStream outputStream = null;//输出的流
		
		try {
			File inputFile = new File(input);
			logger.debug("input image size   >>> " + inputFile.length());
			BufferedImage inputImage = ImageIO.read(inputFile);
			outputStream = getOutputStream(inputImage);
			File outputFile = new File(output);
			FileUtils.writeByteArrayToFile(outputFile, outputStream.toByteArray());

		} catch (Exception e) {
			throw new WantComponentException(e);
		}finally{
			close(outputStream);
		}
		
	}

	private void close(OutputStream outputStream){
		if(outputStream != null){
			try {
				outputStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	private void close(InputStream inputStream){
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	private ByteArrayOutputStream getOutputStream(BufferedImage inputImage) throws IOException{
		int imageType = inputImage.getType();
		
		logger.debug("input image type   >>> " + imageType);
		
		int inputImageWidth = inputImage.getWidth();
		int inputImageHeight = inputImage.getHeight();
		
		logger.debug("input image width  >>> " + inputImageWidth);
		logger.debug("input image height >>> " + inputImageHeight);
		
		// Each side is first capped on its own, so an image already inside the limits keeps its
		// size. For example, 800x1200 with limits 640x480 starts as 640x480.
		int outputImageWidth = inputImageWidth > compressWidth ? compressWidth : inputImageWidth;
		int outputImageHeight = inputImageHeight > compressHeight ? compressHeight : inputImageHeight;
		
		logger.debug("output init image width  >>> " + outputImageWidth);
		logger.debug("output init image height >>> " + outputImageHeight);
		
		// Without scale the capped width and height are used as they are, and drawImage stretches
		// the image to fit, which can change its aspect ratio.
		if(scale){
			// The ratio is rounded to two decimals, so the aspect ratio is only roughly kept. For
			// 800x1200: 640/800 = 0.80, giving a height of 1200*0.80 = 960.
			BigDecimal widthScale = BigDecimal.valueOf(outputImageWidth).divide(BigDecimal.valueOf(inputImageWidth),2,RoundingMode.HALF_UP);
			outputImageHeight = BigDecimal.valueOf(inputImageHeight).multiply(widthScale).intValue();
			logger.debug("output init2 image height >>> " + outputImageHeight);
			
			// A height over the limit refits by height instead. For 800x1200: height becomes 480,
			// 480/1200 = 0.40, width = 800*0.40 = 320, giving 320x480.
			if(outputImageHeight > compressHeight){
				outputImageHeight = compressHeight;
				BigDecimal	heightScale = BigDecimal.valueOf(outputImageHeight).divide(BigDecimal.valueOf(inputImageHeight),2,RoundingMode.HALF_UP);
				outputImageWidth = BigDecimal.valueOf(inputImageWidth).multiply(heightScale).intValue();
			}
			
			logger.debug("output final image width  >>> " + outputImageWidth);
			logger.debug("output final image height >>> " + outputImageHeight);
		}
		
		
		// Always three-channel RGB, as JPEG holds no alpha and this constructor rejects TYPE_CUSTOM (0).
		BufferedImage outputImage = new BufferedImage(outputImageWidth, outputImageHeight, BufferedImage.TYPE_INT_RGB);
		
		Graphics outputGraphics = outputImage.getGraphics();
		
		// Scales the source into the whole canvas and paints transparent pixels white.
		outputGraphics.drawImage(inputImage, 0, 0,outputImageWidth,outputImageHeight, Color.WHITE, null);
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		JPEGImageEncoder jpegImageEncoder = JPEGCodec.createJPEGEncoder(outputStream);
		JPEGEncodeParam jpegEncodeParam = jpegImageEncoder.getDefaultJPEGEncodeParam(outputImage);
		// The second argument, false, does not force baseline quantization tables; quality runs
		// from 0.0 to 1.0.
		jpegEncodeParam.setQuality(quality, false);
		jpegImageEncoder.setJPEGEncodeParam(jpegEncodeParam);
		jpegImageEncoder.encode(outputImage);
		
		return outputStream;
	}
	
	public void setCompressWidth(int compressWidth) {
		this.compressWidth = compressWidth;
	}
	
	public void setCompressHeight(int compressHeight) {
		this.compressHeight = compressHeight;
	}

	/**
	 * 参数范围0.0 ~ 1.0
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	 * 是否按比例缩放
	 */
	public void setScale(boolean scale) {
		this.scale = scale;
	}
	
}
