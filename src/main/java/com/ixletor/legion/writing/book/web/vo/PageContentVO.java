package com.ixletor.legion.writing.book.web.vo;

import com.ixletor.legion.utils.WingsStrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 类说明：文章分页时的每页内容实体对象
 */
public class PageContentVO {

	/**
	 * Set only in init; totalPage and the page text are derived from it there and in
	 * setCurrentPage.
	 */
	public int perPageLength; // 每页字符数量
	private String content; // 总内容
	private int totalPage; // 全部内容分多少页显示
	private int pageCount; // 总页数
	private int currentPage; // 当前页
	private int nextPage; // 下一页
	private int prePage; // 前一页
	private int length; // 总字数
	private int subsectionsCount; // 分段数
	private String obfuscatedContent; // 打乱的总内容
	private String dynamicContentJs; // 保存的额外js代码
	private String completeContent; // 完整的内容

	/**
	 * 说明: 获取内容分段数 <br>
	 * @return
	 */
	public int getSubsectionsCount() {
		return subsectionsCount;
	}

	/**
	 * 说明: 获取打乱后的内容 <br>
	 * @return
	 */
	public String getObfuscatedContent() {
		return obfuscatedContent;
	}

	/**
	 * 说明: 获取动态段落css名称组成的js数组 <br>
	 * @return
	 */
	public String getDynamicContentJs() {
		return dynamicContentJs;
	}

	/**
	 * 说明: 按每页500字分页 <br>
	 * @param content
	 */
	public PageContentVO(String content, int currentPage) {
		this.init(content, currentPage, 500);
	}

	public PageContentVO(String content, int currentPage, int perPageLength) {
		this.init(content, currentPage, perPageLength);
	}

	/**
	 * totalPage must be set before setCurrentPage, whose clamping reads it; 1234 characters at 500
	 * per page give 2 + 1 = 3 pages. Content must be non-null, since its length is read at once,
	 * and perPageLength zero makes the division throw.
	 */
	private void init(String content, int currentPage, int perPageLength) {
		this.content = content;
		this.length = content.length();
		this.perPageLength = perPageLength;
		this.totalPage = length / perPageLength
				+ (length % perPageLength == 0 ? 0 : 1);
		this.setCurrentPage(currentPage);
	}

	/**
	 * 说明: 处理要显示的总内容 <br>
	 */
	private void handleContent() {
		// Outputs are reset first, so empty content leaves empty strings and a subsection count of
		// 1.
		this.subsectionsCount = 1;
		this.obfuscatedContent = "";
		this.dynamicContentJs = "";
		this.completeContent = "";
		if (this.content == null || this.content.length() == 0)
			return;
		// Page 3 of 1234 characters at 500 per page gives begin 1000 and end 1234, since end is
		// capped at the total length.
		int begin = (this.currentPage - 1) * perPageLength;
		if (begin < 0) {
			begin = 0;
		}
		int end = this.currentPage * perPageLength > length ? length
				: this.currentPage * perPageLength;
		String currentPageContent = this.content.substring(begin, end);
		currentPageContent = WingsStrUtil.dealContent(currentPageContent);
		// 分段
		String divContent = "<div>"
				+ currentPageContent.replaceAll("<br/><br/>", "</div><div>")
				+ "</div>";
		// "a<br/><br/>b" becomes "<div>a</div><div>b</div>", which splits into "", "a</div>" and
		// "b</div>". The leading empty piece is why one is subtracted, giving 2.
		String[] divParagraphs = divContent.split("<div>");
		subsectionsCount = divParagraphs.length - 1;
		// 处理内容
		obfuscateContent(divParagraphs);
	}

	/**
	 * 说明: 获取完整的内容 <br>
	 * @return
	 */
	public String getShowContent() {
		return this.completeContent;
	}

	// 内容混淆
	private void obfuscateContent(String[] divParagraphs) {
		// The three lists grow together through collectParagraph, so index i in each refers to the
		// same div.
		Random rand = new Random();
		// 段落是否显示的标识
		List<Boolean> paragraphVisibleFlags = new ArrayList<>();
		// 标识这个段落的css样式名
		List<String> paragraphCssClasses = new ArrayList<>();
		// 最终生成的段落标签
		List<String> finalParagraphs = new ArrayList<>();

		for (int i = 1; i < divParagraphs.length; i++) {
			// 1到divParagraphs.length的随机数
			int randIndex = rand.nextInt(divParagraphs.length) + 1;
			// 防止数组溢出，确保找到插入的对象
			if (randIndex >= divParagraphs.length) {
				randIndex = divParagraphs.length - 1;
			}
			// 随机数为5的倍数时添加随机内容
			if (randIndex % 5 == 0) {
				// The extra copy is a randomly chosen paragraph inserted before paragraph i with a
				// hidden flag, so it gets display: none below.
				collectParagraph(divParagraphs[randIndex], false, // 操作附加废内容，所以初始为不显示
						paragraphVisibleFlags, paragraphCssClasses,
						finalParagraphs);
			}
			// 保存原始段落
			collectParagraph(divParagraphs[i], true, // 原始段落，初始显示
					paragraphVisibleFlags, paragraphCssClasses, finalParagraphs);
		}

		// 产生css样式内容
		StringBuffer cssBuf = new StringBuffer();
		// Hidden classes get display: none. Visible ones get the invalid value n0ne, which
		// browsers drop as an invalid declaration, so those divs keep their normal display.
		cssBuf.append("<style type=\"text/css\">");
		// 将不显示的段落样式设置为 display: none
		genDisplayCssClasses(cssBuf, paragraphCssClasses,
				paragraphVisibleFlags, false, "none");
		// 显示的段落样式设置为 n0ne(注意不要和上面的none混了)
		genDisplayCssClasses(cssBuf, paragraphCssClasses,
				paragraphVisibleFlags, true, "n0ne");
		cssBuf.append("</style>");

		/*
		 * 动态剩余的内容处理
		 */
		// 动态展示末尾的部分文章
		int dynamicParagraphCount = finalParagraphs.size() / 5;
		// 至少一个动态段落
		if (dynamicParagraphCount == 0) {
			// One fifth of the generated divs, rounded down, is taken from the end: 12 divs give
			// 2, and 4 divs give 0, raised to 1.
			dynamicParagraphCount = 1;
		}

		// 保存一部分内容（最终展示给用户的内容）和需要动态显示的内容的段落标签
		boolean partialContentGenerated = false;
		String partialContent = "";
		List<String> dynamicParagraphs = new ArrayList<>();
		int dynamicContentLength = 0;
		StringBuffer contentBuf = new StringBuffer();
		// With 12 divs and 2 dynamic ones, partialContent captures divs 0..9 when i reaches 10,
		// while contentBuf still collects all 12 in order.
		for (int i = 0; i < finalParagraphs.size(); i++) {
			String paragraph = finalParagraphs.get(i);
			// 最后几个段落要动态显示
			if (i >= finalParagraphs.size() - dynamicParagraphCount) {
				// 动态段落之前的内容
				if (partialContentGenerated == false) {
					partialContent = contentBuf.toString();
					partialContentGenerated = true;
				}
				dynamicContentLength += paragraph.length();
				dynamicParagraphs.add(paragraph);
			}
			contentBuf.append(finalParagraphs.get(i));
		}

		StringBuffer resBuf = new StringBuffer();
		resBuf.append(cssBuf);
		resBuf.append(contentBuf);
		// The style block plus every div in generated order.
		this.completeContent = resBuf.toString();

		// 生成打乱后的内容
		resBuf.setLength(0);
		resBuf.append(cssBuf);
		boolean shuffled = false;
		// 动态内容比前面的内容短的话就打乱排下序
		if (dynamicContentLength < partialContent.length()) {
			// The dynamic tail is reordered only when its text is shorter than the text before it.
			// With a single div the preceding part is empty, so nothing is shuffled.
			Collections.shuffle(dynamicParagraphs);
			shuffled = true;
		}
		StringBuffer dynamicContentBuf = new StringBuffer();
		for (String p : dynamicParagraphs) {
			dynamicContentBuf.append(p);
		}
		resBuf.append(partialContent);
		resBuf.append(dynamicContentBuf);
		// handleContent reset this field to "", so the append leaves exactly the style block, the
		// leading divs and the possibly shuffled tail.
		this.obfuscatedContent += resBuf.toString();

		// 生成动态段落css名的js数组
		dynamicContentBuf.setLength(0);
		dynamicContentBuf.append("[");
		// 如果被打乱过的话
		if (shuffled) {
			// The dynamic divs are the last entries of the class list, so this emits their names
			// in original order, e.g. ["abcdEFGH", "ijklMNOP"]. When nothing was shuffled the
			// array stays "[]".
			int startCssIndex = paragraphCssClasses.size()
					- dynamicParagraphs.size();
			for (int i = startCssIndex; i < paragraphCssClasses.size(); i++) {
				dynamicContentBuf.append("\"").append(paragraphCssClasses.get(i))
						.append("\"");
				if (i < paragraphCssClasses.size() - 1)
					dynamicContentBuf.append(", ");
			}
		}
		dynamicContentBuf.append("]");
		this.dynamicContentJs = dynamicContentBuf.toString();
	}

	/**
	 * 说明:
	 * 
	 * 为显示标识等于ofVisible的段落生成样式<br>
	 * buf: 保存所生成样式代码的缓冲区；<br>
	 * paragraphs: 段落css名列表；<br>
	 * visible: 显示或隐藏标识，与 paragraphs一一对应；<br>
	 * ofVisible: 要处理的显示标识；<br>
	 * hideValue: 元素的display属性值 完整的样式如下：<br>
	 * .paragraphName, .paragraphName2, .randomName { display: hideValue; }
	 * @param buf
	 * @param paragraphs
	 * @param visible
	 * @param ofVisible
	 * @param hideValue
	 */
	private static void genDisplayCssClasses(StringBuffer buf,
			List<String> paragraphs, List<Boolean> visible, boolean ofVisible,
			String hideValue) {
		// A fresh random class name always ends the selector list, so the rule never ends in a
		// trailing comma, even when no paragraph matches.
		for (int i = 0; i < paragraphs.size(); i++) {
			// 输出显示标识相符的段落css样式
			if (ofVisible == visible.get(i)) {
				buf.append(".").append(paragraphs.get(i)).append(", ");
			}
		}
		// 末尾补一个无用的随机css名
		buf.append(".").append(genUniqueCss(paragraphs));
		buf.append(" { display: ").append(hideValue).append("; } ");
	}

	/**
	 * 说明:
	 * 
	 * 收集段落，paragraphContent为段落内容，isVisible为是否显示标记
	 * @param paragraphContent
	 * @param isVisible
	 * @param paragraphVisibleFlags
	 * @param paragraphCssClasses
	 * @param finalParagraphs
	 */
	private static void collectParagraph(String paragraphContent,
			boolean isVisible, List<Boolean> paragraphVisibleFlags,
			List<String> paragraphCssClasses, List<String> finalParagraphs) {
		// 初始状态
		paragraphVisibleFlags.add(isVisible);
		// 随机一个唯一的css名称
		String css = genUniqueCss(paragraphCssClasses);
		// 标记这个段落的css样式名
		paragraphCssClasses.add(css);
		// 保存这个段落标签
		finalParagraphs.add(genParagraphElement(paragraphContent, css));
	}

	/**
	 * 说明: 随机一个不与已有名称重复的css名称 <br>
	 * @param existing
	 * @return
	 */
	private static String genUniqueCss(List<String> existing) {
		// Names are 8 letters from a 52-letter alphabet. The loop redraws on a clash with the
		// given list only, and the name is not added to it here.
		String css;
		int cssNameLength = 8;
		do {
			css = getRandomString(cssNameLength);
		} while (existing.contains(css));
		return css;
	}

	/**
	 * 说明: 最终保存成段落标签 <br>
	 * @param paragraphContent
	 * @param css
	 * @return
	 */
	private static String genParagraphElement(String paragraphContent,
			String css) {
		StringBuffer buf = new StringBuffer();
		// The same random name serves as both class and id, so the style rules and
		// dynamicContentJs can address the div either way.
		buf.append("<div class='").append(css).append("' id='").append(css)
				.append("'>");
		buf.append(paragraphContent);
		// 非空段落自身已带有</div>
		if (paragraphContent.trim().length() == 0) {
			buf.append("</div>");
		}
		return buf.toString();
	}

	/**
	 * 说明: 获取给定长度的随机字母串 <br>
	 * @param length
	 * @return
	 */
	private static String getRandomString(int length) {
		// 基础数据
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// 随机
		Random random = new Random();
		// 存储转换的字符串
		StringBuffer sb = new StringBuffer();
		// 输出length个字符
		for (int i = 0; i < length; i++) {
			// 随机输出
			int number = random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Same page slice as handleContent, returned as plain processed text without the div wrapping,
	 * style block or reordering.
	 */
	public String getNewShowContent() {
		if (this.content == null || this.content.length() == 0)
			return "";
		int begin = (this.currentPage - 1) * perPageLength;
		if (begin < 0) {
			begin = 0;
		}
		int end = this.currentPage * perPageLength > length ? length
				: this.currentPage * perPageLength;
		if (end > content.length())
			end = content.length();
		String temp = this.content.substring(begin, end);
		return WingsStrUtil.dealContent(temp);
	}

	/**
	 * 说明: 作品内容前后不完整的处理 <br>
	 * @return
	 */
	public String getShowArticleContent() {
		// Assumes non-null content and, for pages after the first, perPageLength of at least 10,
		// since it reads the 10 characters before the page start.
		int max = this.currentPage * perPageLength > length ? length
				: this.currentPage * perPageLength;
		String temp = this.content.substring(
				(this.currentPage - 1) * perPageLength, max);
		String pre = "";
		String last = "";
		if (this.currentPage > 1) {
			pre = this.content.substring(
					(this.currentPage - 1) * perPageLength - 10,
					(this.currentPage - 1) * perPageLength);
		}
		// If the 10 characters before the page open a tag ("<") without closing it, they are
		// prepended so that tag is shown whole on this page.
		if (pre.indexOf("<") >= 0 && pre.indexOf(">") < 0) {
			temp = pre + temp;
		}
		if (this.currentPage < this.totalPage) {
			last = this.content.substring((this.currentPage) * perPageLength
					- 10, this.currentPage * perPageLength > length ? length
					: this.currentPage * perPageLength);
		}
		// If the 10 characters ending this page contain an unclosed "<", the page is cut where
		// that tail first occurs, leaving the tag for the next page.
		if (last.indexOf("<") >= 0 && last.indexOf(">") < 0) {
			temp = temp.substring(0, temp.indexOf(last));
		}
		return temp;
	}

	public String getContent() {
		return content;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// The upper clamp runs first, so with empty content (totalPage 0) the page ends up as 1,
		// not 0.
		if (currentPage > this.totalPage) {
			currentPage = this.totalPage;
		}

		if (currentPage < 1) {
			currentPage = 1;
		}
		this.currentPage = currentPage;
		// Every call rebuilds all outputs with new random class names, so earlier results no
		// longer match.
		this.handleContent();
	}

	public int getLength() {
		return length;
	}

	public int getNext() {
		// On page 3 of 3 this returns 3, not 4.
		if (this.currentPage + 1 > this.totalPage) {
			return this.totalPage;
		} else {
			return this.currentPage + 1;
		}
	}

	public boolean getHaveNextPage() {
		if (this.currentPage + 1 > this.totalPage) {
			return false;
		} else {
			return true;
		}
	}

	public int getLast() {
		if (this.currentPage - 1 < 1) {
			return 1;
		} else {
			return this.currentPage - 1;
		}
	}

	public boolean getHavePrePage() {
		if (this.currentPage - 1 < 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns totalPage; the pageCount field is not read.
	 */
	public int getPageCount() {
		return this.totalPage;
	}

	public int getPerPageLength() {
		return perPageLength;
	}

}
