/*
 * Loads, crops, scales and saves AWT images, and draws verification-code pictures. Crop and scale
 * sizes come from integer arithmetic, and the results come from crop filters or getScaledInstance.
 * saveImage picks the encoder from the file extension: Jimi for PNG and JPG, ImageIO for GIF.
 * getRandImage takes its background and noise colors from getRandColor.
 */
package com.ixletor.legion.utils;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.JimiWriter;
import com.sun.jimi.core.options.JPGOptions;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(ImageUtil.class);

	/**
	 * On IOException this logs the cause and returns null; ImageIO.read also returns null when no
	 * reader recognises the file, so callers must check.
	 */
	public static Image getImage(String fileName) {
		try {
			return ImageIO.read(new File(fileName));
		} catch (IOException e) {
			LOGGER.error("", e);
			return null;
		}
	}

	/**
	 * Fills exactly width by height: it crops the centered largest region with the target aspect
	 * ratio, then scales. Null gives null, and an image already that size comes back unchanged.
	 */
	public static Image cut(Image image, int width, int height) {
		if (image == null)
			return null;
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if (iw == width && ih == height)
			return image;
		int top = 0;
		int left = 0;
		// 判断图形应该靠哪边切
		int tmp = ih * width / height;
		if (tmp <= iw) {//靠左右切
			left = (iw - tmp) / 2;
			iw = tmp;
		} else {
			//靠上下切
			tmp = iw * height / width;
			top = (ih - tmp) / 2;
			ih = tmp;
		}
		return cut(image, left, top, iw, ih).getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	public static Image cut(Image image, int left, int top, int width, int height) {
		CropImageFilter filter = new CropImageFilter(left, top, width, height);
		FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(source);

	}

	/**
	 * Fits inside the bounds, keeping the aspect ratio, and never enlarges; a zero bound means no
	 * limit on that side. Example: 800x600 into 200x200 gives tmp 266, over 200, so the result is
	 * 200x150.
	 */
	public static Image scalingDown(Image image, int width, int height) {
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if (width == 0)
			width = iw;
		if (height == 0)
			height = ih;
		if (iw <= width && ih <= height)
			return image;
		int tmp = iw * height / ih;
		if (tmp <= width) {
			width = tmp;
		} else {
			height = ih * width / iw;
		}
		return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	/**
	 * Same fit as scalingDown but may enlarge, and zero has no special meaning. Example: 100x50
	 * into 400x400 gives tmp 800, so the result is 400x200.
	 */
	public static Image scaling(Image image, int width, int height) {
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if (iw == width && ih == height)
			return image;
		int tmp = iw * height / ih;
		if (tmp <= width) {
			width = tmp;
		} else {
			height = ih * width / iw;
		}
		return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	}

	/**
	 * The extension test ignores case; any other name, even one without an extension, is written
	 * as JPG at quality 100.
	 */
	public static void saveImage(Image image, String fileName) throws JimiException, IOException {
		String name = fileName.toLowerCase();
		if (name.endsWith(".png")) {
			savePNG(image, fileName);
		} else if (name.endsWith(".gif")) {
			saveGIF(image, fileName);
		} else {
			saveJPG(image, fileName);
		}
	}

	public static void saveGIF(Image image, String fileName) throws IOException {
		// Drawing onto a TYPE_INT_RGB buffer drops any alpha before the GIF is encoded.
		BufferedImage tag = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		tag.getGraphics().drawImage(image, 0, 0, null);
		ImageIO.write(tag, "gif", new File(fileName));
	}

	public static void savePNG(Image image, String fileName) throws JimiException {
		JimiWriter writer = Jimi.createJimiWriter(fileName);
		writer.setSource(image);
		writer.putImage(fileName);
	}

	public static void saveJPG(Image image, String fileName) throws JimiException {
		saveJPG(image, fileName, 100);
	}

	public static void saveJPG(Image image, String fileName, int quality) throws JimiException {
		JimiWriter writer = Jimi.createJimiWriter(fileName);
		writer.setSource(image);
		JPGOptions options = new JPGOptions();
		options.setQuality(quality);// 转换质量
		writer.setOptions(options);
		writer.putImage(fileName);
	}
	
	/**
     * 生成验证码图片
     */
	public static BufferedImage getRandImage(String code){
        //在内存中创建图象
        int width=91,height=37;
        BufferedImage codeimage=new BufferedImage(width,height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g=(Graphics2D)codeimage.getGraphics();
        //生成随机类
        Random random=new Random();
        //设定背景色
        g.setColor(getRandColor(200,250));
        g.fillRect(0,0,width,height);
        //随机产生155条干扰线,使图像中的认证码不易被其它程序探测到
        g.setColor(getRandColor(160,200));
        for (int i=0;i<155;i++){
            int x=random.nextInt(width);
            int y=random.nextInt(height);
            int xl=random.nextInt(12);
            int yl=random.nextInt(12);
            g.drawLine(x,y,x+xl,y+yl);
        }
        
        int theta = 30;
        for(int i=0;i<code.length();i++){
            int x=7+16*i;
            int y=16;
            char rand=code.charAt(i);
            int zt = 16 + random.nextInt(10);
            // rotate adds to the current transform, and theta flips sign each pass, so characters
            // alternate between a net 30 degrees and 0.
            g.rotate(theta*Math.PI/180,x,y);      // 旋转某些角度
            g.setFont(new Font("Times New Roman", Font.ITALIC, zt));
            g.setColor(new Color(20+random.nextInt(110),20+random.nextInt(110),20+random.nextInt(110)));
            g.drawString(""+rand,x,y);
            theta = -1*theta;
        }
        
        return codeimage;
	}
	
	/**
	 * Each channel falls between fc inclusive and bc exclusive after both are clamped to 255; bc
	 * must exceed fc or Random.nextInt throws IllegalArgumentException.
	 */
	public static Color getRandColor(int fc,int bc){
		  Random random = new Random();
		  if(fc>255) fc=255;
		  if(bc>255) bc=255;
		  int r=fc+random.nextInt(bc-fc);
		  int g=fc+random.nextInt(bc-fc);
		  int b=fc+random.nextInt(bc-fc);
		  return new Color(r,g,b);
	 }
}
