// Stand-in for Sun's Jimi image library (com.sun.jimi.core), written from this project's calls.
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import com.sun.jimi.core.options.JPGOptions;

/**
 * Writes one image to a file in one format, through javax.imageio.
 */
public class JimiWriter {

	private final String format;
	private BufferedImage source;
	private JPGOptions options;

	JimiWriter(String format) {
		this.format = format;
	}

	/** The image to write; an image still being produced is waited for. */
	public void setSource(Image image) throws JimiException {
		if (image instanceof BufferedImage && !format.equals("jpeg")) {
			source = (BufferedImage) image;
			return;
		}
		Image loaded = new ImageIcon(image).getImage();
		int w = loaded.getWidth(null);
		int h = loaded.getHeight(null);
		if (w <= 0 || h <= 0) {
			throw new JimiException("image has no size");
		}
		// JPEG and BMP keep no alpha, so those are drawn onto an RGB buffer.
		boolean alpha = format.equals("png") || format.equals("gif");
		source = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = source.createGraphics();
		g.drawImage(loaded, 0, 0, null);
		g.dispose();
	}

	/** The JPEG quality; other formats ignore it. */
	public void setOptions(JPGOptions options) {
		this.options = options;
	}

	public void putImage(String fileName) throws JimiException {
		if (source == null) {
			throw new JimiException("no source image");
		}
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
		if (!writers.hasNext()) {
			throw new JimiException("no writer for " + format);
		}
		ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (format.equals("jpeg") && options != null) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(options.getQuality() / 100f);
		}
		File file = new File(fileName);
		file.delete();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			if (out == null) {
				throw new JimiException("cannot write " + fileName);
			}
			writer.setOutput(out);
			writer.write(null, new IIOImage(source, null, null), param);
		} catch (IOException e) {
			throw new JimiException(fileName + ": " + e.getMessage(), e);
		} finally {
			writer.dispose();
		}
	}
}
