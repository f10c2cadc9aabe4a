package com.ixletor.framework.utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 二维码图片
 */
public class QRCodeUtil {

	private static final int QRCODE_SIZE = 300;
	private static final int LOGO_SIZE = 60;

	/**
	 * 生成二维码图片
	 *
	 * @param content 二维码内容
	 * @param logoPath 中间的logo图片文件，为null时不加
	 * @param compress logo是否缩放到固定大小
	 */
	public static BufferedImage createImage(String content, String logoPath, boolean compress) throws WriterException, IOException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		if (logoPath != null) {
			insertLogo(image, logoPath, compress);
		}
		return image;
	}

	private static void insertLogo(BufferedImage source, String logoPath, boolean compress) throws IOException {
		File file = new File(logoPath);
		if (!file.exists()) {
			throw new IOException("logo not found: " + logoPath);
		}
		Image logo = ImageIO.read(file);
		int width = logo.getWidth(null);
		int height = logo.getHeight(null);
		if (compress) {
			width = Math.min(width, LOGO_SIZE);
			height = Math.min(height, LOGO_SIZE);
			logo = logo.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		}
		Graphics2D graph = source.createGraphics();
		int x = (source.getWidth() - width) / 2;
		int y = (source.getHeight() - height) / 2;
		graph.drawImage(logo, x, y, width, height, null);
		graph.dispose();
	}
}
