/*
 * Renders a list of paragraphs as lines of text on a plain background image. Each paragraph is cut
 * into chunks of textNum characters, one chunk per line, and the image size is computed up front
 * from the total line count and the font size. createIMG writes the result as a PNG file, while
 * getImage returns it with antialiasing on. Both share one layout that centres the first line and
 * colours the last two paragraphs differently, and main renders sample text into a file.
 */
package com.ixletor.legion.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Word2PicUtil {
	// 距离原图左边距的初始留白量
	private static final int INIT_X = 10;

	// 距离原图上边距的初始留白量
	private static final int INIT_Y = 5;
	
	//行间距
	private static final int LINE_HEIGHT = 10;

	// 图片上画字开始x坐标(目前没用到)
	private static final int PAINT_INIT_X = 0;

	// 图片上画字开始y坐标(目前没用到)
	private static final int PAINT_INIT_Y = 0;

	// 字体
	private static final String FONT_FAMILY = "微软雅黑";
	
	/**
	 * Font.PLAIN=0 
	 * Font.BOLD=1 
	 * Font.ITALIC=2 
	 * <p>
	 * 要设置同时为粗体和斜体，用 PLAIN、BOLD 和 ITALIC 的整数和。 
	 * 字型默认为 PLAIN。 
	 */
	private static final int FONT_WEIGHT = Font.PLAIN;

	// 画笔颜色
	private static final Color FONT_COLOR = Color.BLACK;
	
	// 背景颜色
	private static final Color BACKGROUND = new Color(246, 239, 231);
	
	/** 彩色 */
    private static final int IMAGE_COLOR_WEIGHT = BufferedImage.TYPE_INT_RGB;
    
    private static final String IMG_TYPE = "png";
    
    /**
     * Once set for the second-to-last paragraph it is never reset, so every line after that point
     * uses this colour.
     */
    private static final Color REPLY_COLOR = new Color(149,12,250);
    private static final Color RED_COLOR = new Color(255,0,0);
	/**
	 * 根据内容生成图片并写入文件
	 * 
	 * @param path
	 *            图片存放地址
	 * @param texts
	 *            要写入的文字内容
	 * @param fontSize
	 *            字体大小
	 * @param textNum
	 *            一行放多少个字
	 * @throws Exception
	 */
	public static void createIMG(String path, List<String> texts, int fontSize,
			int textNum) throws Exception {
		int x = INIT_X;
		int y = INIT_Y;
		int lineNum = 0;

		// 计算行数
		for (int i = 0; i < texts.size(); i++) {
			// Lines per paragraph are ceil(length / textNum), e.g. 45 characters at 21 per line
			// give 3. An empty string gives 0 and takes no space, so a blank row needs a single
			// space as in main.
			lineNum += (int) Math.ceil(texts.get(i).length() * 1.0 / textNum
					* 1.0);
		}

		// Sizing assumes each character is fontSize pixels wide: fontSize 18 and textNum 21 give
		// 20 + 378 = 398 pixels. Each line takes fontSize + LINE_HEIGHT, so 30 lines at 18 give
		// 840 + 10 = 850 high.
		int width = 2 * x + fontSize * textNum;// 图片宽
		int height = lineNum * (fontSize + LINE_HEIGHT) + 2 * y; // 图片高

		
		File file = new File(path);
		
		// 生成字体
		Font font = new Font(FONT_FAMILY, FONT_WEIGHT, fontSize);

		// 创建一个RGB图片
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		// 创建2d画笔
		Graphics2D g2 = (Graphics2D) bi.getGraphics();

		//声明背景颜色
		g2.setBackground(BACKGROUND);
		
		//涂抹背景
		g2.clearRect(0, 0, width, height);
	
		// 声明画笔颜色
		g2.setPaint(FONT_COLOR);

		// 为2d画笔设置个字体
		g2.setFont(font);

		// Taken from the graphics that does the drawing, so the measured bounds match how the text
		// is rendered.
		FontRenderContext context = g2.getFontRenderContext();

		for (int i = 0; i < texts.size(); i++) {

			// 一个框中含有的小框个数
			int linesPreTest = (int) Math.ceil(texts.get(i).length() * 1.0
					/ textNum * 1.0);
			for (int j = 0; j < linesPreTest; j++) {
				String tempString = "";
				if (j == linesPreTest - 1) {
					// The last chunk takes the remainder; with 45 characters and textNum 21 the
					// chunks are 0-21, 21-42 and 42-45.
					tempString = texts.get(i).substring(j * textNum);
				} else {
					tempString = texts.get(i).substring(j * textNum, (j + 1)
							* textNum);
				}

				// 计算字体模型（方便获取字体高度）
				Rectangle2D bounds = font.getStringBounds(tempString, context);

				// Bounds are measured from the baseline with y negative upward, so negating y
				// gives the ascent, and adding it to y puts the top of the text at y.
				double ascent = -bounds.getY();

				double baseY = y + ascent;

				// 开始画图
				if(i==0 && j==0){//标题
					// Only the first chunk of the first paragraph is centred, again assuming
					// fontSize pixels per character: width 398 and 5 characters give (398 - 90) /
					// 2 = 154. Further chunks of a long title are left-aligned.
					g2.drawString(tempString, (width-(fontSize*tempString.length()))/2, (int) baseY);
				}else if(i == (texts.size()-1) || i== (texts.size()-2)){//书评、楼主
					g2.setPaint(REPLY_COLOR);
					g2.drawString(tempString, x, (int) baseY);
				}else{
					g2.drawString(tempString, x, (int) baseY);
				}
				// x is reset below but never changes, so every line starts at INIT_X.
				y = y + (fontSize + LINE_HEIGHT);
				x = INIT_X;
			}
			x = INIT_X;
		}

		ImageIO.write(bi, IMG_TYPE, file);

	}
	
	/**
	 * 根据内容获取图片
	 * 
	 * @param texts
	 *            要写入的文字内容
	 * @param fontSize
	 *            字体大小
	 * @param textNum
	 *            一行放多少个字
	 * @throws Exception
	 */
	public static BufferedImage getImage(List<String> texts, int fontSize,
			int textNum) throws Exception {
		// Lays out exactly as createIMG; the differences are the antialiasing hints and that the
		// image is returned instead of written.
		int x = INIT_X;
		int y = INIT_Y;
		int lineNum = 0;

		// 计算行数
		for (int i = 0; i < texts.size(); i++) {
			lineNum += (int) Math.ceil(texts.get(i).length() * 1.0 / textNum
					* 1.0);
		}

		int width = 2 * x + fontSize * textNum;// 图片宽
		int height = lineNum * (fontSize + LINE_HEIGHT) + 2 * y; // 图片高

		// 生成字体
		Font font = new Font(FONT_FAMILY, FONT_WEIGHT, fontSize);

		// 创建一个RGB图片
		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		// 创建2d画笔
		Graphics2D g2 = (Graphics2D) bi.getGraphics();
		
		// Set before any drawing so that all text below is smoothed.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
		//声明背景颜色
		g2.setBackground(BACKGROUND);
		
		//涂抹背景
		g2.clearRect(0, 0, width, height);
		g2.setPaint(FONT_COLOR);
		

		// 为2d画笔设置个字体
		g2.setFont(font);

		FontRenderContext context = g2.getFontRenderContext();

		for (int i = 0; i < texts.size(); i++) {

			// 一个框中含有的小框个数
			int linesPreTest = (int) Math.ceil(texts.get(i).length() * 1.0
					/ textNum * 1.0);
			for (int j = 0; j < linesPreTest; j++) {
				String tempString = "";
				if (j == linesPreTest - 1) {
					tempString = texts.get(i).substring(j * textNum);
				} else {
					tempString = texts.get(i).substring(j * textNum, (j + 1)
							* textNum);
				}
				// 计算字体模型（方便获取字体高度）
				Rectangle2D bounds = font.getStringBounds(tempString, context);

				double ascent = -bounds.getY();

				double baseY = y + ascent;

				if(i==0 && j==0){//标题
					g2.drawString(tempString, (width-(fontSize*tempString.length()))/2, (int) baseY);
				}else if(i == (texts.size()-1) || i== (texts.size()-2)){//书评、楼主
					g2.setPaint(REPLY_COLOR);
					// Encoded and decoded as UTF-8 alike, so the text is unchanged whatever the
					// platform charset.
					tempString = new String(tempString.getBytes("UTF-8"),"UTF-8");
					g2.drawString(tempString, x, (int) baseY);
				}else{
					g2.drawString(tempString, x, (int) baseY);
				}
				y = y + (fontSize + LINE_HEIGHT);
				x = INIT_X;
			}

			x = INIT_X;
		}
		return bi;
	}
	
	/**
	 * Builds sample paragraphs separated by single-space rows and writes them at 18 pixels and 21
	 * characters per line to a fixed local path.
	 */
	public static void main(String[] args) throws Exception {
		List<String> s = new ArrayList<String>();
		s.add("\u6df1\u591c\u6545\u4e8b\u4f1a");
		s.add(" ");
		s.add("\u3000\u3000\u5979\u62ac\u5934\u770b\u7740\u867d\u7136\u7834\u65e7\uff0c\u4f46\u5374\u88ab\u65b9\u7eaf\u826f\u6536\u62fe\u7684\u5f88\u5e72\u51c0\u7684\u4e94\u83f1\u4e4b\u5149\uff0c\u563f\u563f\u4e00\u7b11\uff1a\u201c\u4f60\u4e00\u4e2a\u7834\u4fee\u8f66\u7684\uff0c\u96be\u4e0d\u6210\u8fd8\u60f3\u5f00\u5b9d\u9a6c\u5954\u9a70\uff1f\u884c\u4e86\u884c\u4e86\uff0c\u7b49\u8d44\u91d1\u5468\u8f6c\u8fc7\u6765\uff0c\u5c31\u7ed9\u4f60\u6362\uff0c\u6211\u4fdd\u8bc1\u3002");
		s.add(" ");
		s.add("\u3000\u3000\u6211\u66fe\u7ecf\u8ddf\u5979\u4eec\u6709\u8fc7\u76f8\u540c\u7684\u7ecf\u5386\uff0c\u4e0d\u540c\u7684\u662f\uff0c\u6211\u662f\u5728\u4e0a\u9ad8\u4e2d\u7684\u65f6\u5019\u88ab\u2026\u2026\u867d\u7136\u6211\u4fa5\u5e78\u9003\u4e86\u51fa\u6765\uff0c\u4f46\u56e0\u4e3a\u90a3\u6bb5\u7ecf\u5386\uff0c\u6211\u8d70\u4e0a\u4e86\u4e00\u6bb5\u4e0d\u5f52\u8def\u3002");
		s.add(" ");
		s.add("\u3000\u3000\u6211\u53eb\u767d\u83ba\u83ba\uff0c\u4e00\u4e5d\u4e5d\u4e09\u5e74\u51fa\u751f\u5728\u6f6e\u5dde\u7684\u4e00\u4e2a\u5c0f\u6751\u5b50\u91cc\u3002\u5728\u8fd9\u91cc\uff0c\u5973\u4eba\u5c31\u662f\u4e00\u4ef6\u7269\u54c1\uff0c\u53ef\u4ee5\u968f\u610f\u4e70\u5356\u3002");
		s.add(" ");
		s.add("\u3000\u3000\u5fae\u535a\u53d1\u5e03\u7bc7\u5e45\u6709\u9650\uff0c\u5927\u5bb6\u60f3\u770b\u540e\u7eed\u6545\u4e8b\u7684\u8bdd\uff0c\u53ef\u4ee5\u6309\u7167\u5982\u4e0b\u65b9\u5f0f\u7ee7\u7eed\u89c2\u770b\uff0e");
		s.add(" ");
		s.add("\u3000\u3000\u9996\u5148\u6253\u5f00\u5fae\u4fe1\uff0c\u7136\u540e\u5173\u6ce8\u516c\u4f17\u53f7\"\u624b\u673a\u6709\u9b3c\"\uff0c\u56de\u590d\"\u5916\u4f24\"\u5c31\u80fd\u9605\u8bfb\u5168\u6587\uff0c\u65b9\u4fbf\u5feb\u6377\uff0c\u4f60\u503c\u5f97\u62e5\u6709\u3002");

		createIMG("d:/image3.png", s, 18, 21);
	}
}
