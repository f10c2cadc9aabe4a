/*
 * Composites an image such as a QR code onto a background at a position given as fractions of the
 * leftover space; one overload centers it.
 */
package com.ixletor.legion.utils;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {
	/**
	 * 将二维码图片合并到背景图的指定位置
	 * 
	 * @param qr
	 *            图片对象
	 * @param bg
	 *            背景图片对象
	 * @param h_ratio
	 *            扫描码在背景图上垂直方向的百分比
	 * @param w_ratio
	 *            扫描码在背景图上水平方向的百分比
	 * @return 合并后的图片；背景图小于二维码时返回二维码本身
	 * @throws IOException
	 */
	public static BufferedImage mergeQRcodeToBackground(BufferedImage qr,
			BufferedImage bg, double h_ratio, double w_ratio) throws IOException {
		int bgW = bg.getWidth();//背景图像的大小
		int bgH = bg.getHeight();
		int qrW = qr.getWidth();//qr的大小
		int qrH = qr.getHeight();
		BufferedImage mergeImg = new BufferedImage(bgW, bgH,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = mergeImg.getGraphics();
		
		// Draws only if the background is at least as large on both sides; otherwise it returns
		// qr. Ratio 0 puts the code at the left or top, 1 at the right or bottom. Example:
		// background 500x800, code 200x200, h_ratio 0.7 gives y = 600 * 0.7 = 420.
		if (bgW >= qrW && bgH >= qrH) {
			int x = (int) ((bgW - qrW) * w_ratio);
			int y = (int) ((bgH - qrH) * h_ratio); 
			g.drawImage(bg, 0, 0, bgW, bgH, null);
			g.drawImage(qr, x, y, qrW  , qrH, null);
			return mergeImg;
		}
		return qr;
	}

	/**
	 * 用qr的二维码合并到背景图片的正中央位置
	 * 
	 * @param qr
	 * @param bg
	 * @return 合并后的图片
	 * @throws IOException
	 */
	public static BufferedImage mergeQRcodeToBackground(BufferedImage qr,
			BufferedImage bg) throws IOException {
		return mergeQRcodeToBackground(qr, bg, 0.5, 0.5);
	}
	
	public static void main(String[] args) throws Exception {
		File destFile = new File("/usr/456.jpg");
		FileOutputStream out = new FileOutputStream(destFile);
		
		BufferedImage qr = ImageIO.read(new File(ImageUtils.class.getResource("/test1.jpg").toURI()));
		BufferedImage bg = ImageIO.read(new File("/usr/code.png"));
		mergeQRcodeToBackground(qr, bg, 0.7, 0.5);
		out.close();
	}
}
