package com.ixletor.legion.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.HtmlUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.money.entity.Money;
import com.ixletor.legion.money.entity.MoneyID;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Resouce;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.impl.ResouceService;

/**
 * 站内字符串和编号工具。
 * <ul>
 * <li>objectIt：对象id * 10000 + 对象类型值</li>
 * <li>属性id：objectIt * 10000 + 属性类型值</li>
 * <li>金额：1元 = 100币</li>
 * <li>内容中的资源占位符形如 [resource:资源id]</li>
 * <li>表情形如 [表情名]，显示为表情图片</li>
 * </ul>
 */
public class WingsStrUtil {

	public static final Pattern RESOURCE = Pattern.compile("\\[resource:(\\d+)\\]");

	private static final long OBJECT_IT_BASE = 10000L;
	private static final long REFUND_DAY_BASE = 100000000L;
	private static final Pattern EMOTION = Pattern.compile("\\[([\\u4e00-\\u9fa5a-zA-Z0-9]{1,6})\\]");
	private static final Pattern ATME = Pattern.compile("@([\\u4e00-\\u9fa5\\w\\-]{1,30})");
	private static final Pattern URL = Pattern.compile("(https?://[\\w\\-./?%&=:#~+;]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
	private static final Pattern VOLUME_TITLE = Pattern.compile("^\\s*第[0-9零一二三四五六七八九十百千万]+卷.*$");
	private static final Pattern CHAPTER_TITLE = Pattern.compile("^\\s*第[0-9零一二三四五六七八九十百千万]+[章节回].*$");
	private static final ObjectMapper MAPPER = new ObjectMapper();

	// ---------------------------------------------------------------- 编号

	public static long getObjectIt(int objectId, EnumObjectType objectType) {
		return objectId * OBJECT_IT_BASE + (objectType == null ? 0 : objectType.getValue());
	}

	public static long getObjectIt(Integer objectId, EnumObjectType objectType) {
		return getObjectIt(objectId == null ? 0 : objectId.intValue(), objectType);
	}

	public static int getObjectId(long objectIt) {
		return (int) (objectIt / OBJECT_IT_BASE);
	}

	public static int getObjectId(Long objectIt) {
		return objectIt == null ? 0 : getObjectId(objectIt.longValue());
	}

	public static EnumObjectType getObjectType(long objectIt) {
		return EnumObjectType.getEnum((byte) (objectIt % OBJECT_IT_BASE));
	}

	/** No type (an apply kind without a time attribute, see the staff book page) names no attribute: type part 0. */
	public static long getAttributeId(int objectId, EnumObjectType objectType, EnumAttributeType type) {
		return getObjectIt(objectId, objectType) * OBJECT_IT_BASE + (type == null ? 0 : type.getValue());
	}

	/**
	 * 退款日：yyyyMMdd
	 */
	public static int getRefundDay(Date date) {
		return Integer.parseInt(DateUtil.getDateyyyyMMdd(date));
	}

	/**
	 * 按书退款的编号：书id * 100000000 + 退款日(yyyyMMdd)
	 */
	public static long getRefundLongObjectIt(int bookId, int day) {
		return bookId * REFUND_DAY_BASE + day;
	}

	public static int getBookIdFromRefundLongObjectIt(long objectIt) {
		return (int) (objectIt / REFUND_DAY_BASE);
	}

	public static int getDayFromRefundLongObjectIt(long objectIt) {
		return (int) (objectIt % REFUND_DAY_BASE);
	}

	// ---------------------------------------------------------------- 金额

	/**
	 * 币转为元
	 */
	public static double getRealMoney(int mtb) {
		return get2PointRealMoney(mtb / 100.0D);
	}

	/**
	 * 元转为币
	 */
	public static int getRealBi(double money) {
		return (int) Math.round(money * 100);
	}

	public static int getRealBi(Double money) {
		return money == null ? 0 : getRealBi(money.doubleValue());
	}

	/**
	 * 四舍五入到3位小数
	 */
	public static double get3PointRealMoney(double money) {
		return round(money, 3);
	}

	public static double get3PointRealMoney(Double money) {
		return money == null ? 0D : get3PointRealMoney(money.doubleValue());
	}

	/**
	 * 四舍五入到2位小数
	 */
	public static double get2PointRealMoney(double money) {
		return round(money, 2);
	}

	public static double get2PointRealMoney(Double money) {
		return money == null ? 0D : get2PointRealMoney(money.doubleValue());
	}

	/**
	 * 可提现金额：四舍五入到2位小数
	 */
	public static double getCashMoney(Double money) {
		return get2PointRealMoney(money);
	}

	/**
	 * 可提现金额：舍去2位以后的小数(不多于余额)
	 */
	public static double getCashMoney2(Double money) {
		if (money == null) {
			return 0D;
		}
		return new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.DOWN).doubleValue();
	}

	/**
	 * 劳务税：800以下不扣，4000以下扣超过800部分的14%，以上扣全额80%的14%，保留2位小数
	 */
	public static double getTaxMoney(double money) {
		if (money <= 800) {
			return 0;
		}
		if (money <= 4000) {
			return Math.round((money - 800) * 0.14 * 100) / 100.0;
		}
		return Math.round(money * 0.8 * 0.14 * 100) / 100.0;
	}

	/**
	 * 解析提现记录说明中的金额明细：JSON对象，键为 "userId#objectIt#type"，值为金额
	 */
	public static List<Money> listMoneyDetailFromDescption(String description) {
		List<Money> list = new ArrayList<Money>();
		if (StringUtil.isEmpty(description)) {
			return list;
		}
		try {
			JsonNode node = MAPPER.readTree(description);
			Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				String[] parts = field.getKey().split("#");
				MoneyID id = new MoneyID();
				id.setUserId(Integer.parseInt(parts[0]));
				id.setObjectIt(Long.parseLong(parts[1]));
				id.setType(Integer.parseInt(parts[2]));
				list.add(new Money(id, field.getValue().asDouble()));
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("money detail: " + description, e);
		}
		return list;
	}

	private static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	// ---------------------------------------------------------------- 时间显示

	/**
	 * 相对时间：刚刚、N分钟前、N小时前、昨天 HH:mm、今年内 MM-dd HH:mm、更早 yyyy-MM-dd HH:mm
	 */
	public static String showTime(Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 3600 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		int days = DateUtil.daysOfTwo(date, new Date());
		if (days == 0) {
			return diff / (3600 * 1000L) + "小时前";
		}
		if (days == 1) {
			return "昨天 " + DateUtil.format(date, "HH:mm");
		}
		if (sameYear(date)) {
			return DateUtil.format(date, "MM-dd HH:mm");
		}
		return DateUtil.format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 简短时间：今天 HH:mm，今年内 MM-dd，更早 yyyy-MM-dd
	 */
	public static String showShortTime(Date date) {
		if (date == null) {
			return "";
		}
		if (DateUtil.daysOfTwo(date, new Date()) == 0) {
			return DateUtil.format(date, "HH:mm");
		}
		if (sameYear(date)) {
			return DateUtil.format(date, "MM-dd");
		}
		return DateUtil.format(date, "yyyy-MM-dd");
	}

	/**
	 * 微信页面的时间：一天内为相对时间，其余为 yyyy-MM-dd
	 */
	public static String showTimeForWx(Date date) {
		if (date == null) {
			return "";
		}
		if (DateUtil.daysOfTwo(date, new Date()) == 0) {
			return showTime(date);
		}
		return DateUtil.format(date, "yyyy-MM-dd");
	}

	private static boolean sameYear(Date date) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}

	// ---------------------------------------------------------------- 内容

	/**
	 * 纯文本摘要：去掉HTML标签和资源占位符，合并空白
	 */
	public static String getSummary(String content) {
		if (content == null) {
			return null;
		}
		String text = HTML_TAG.matcher(content).replaceAll("");
		text = RESOURCE.matcher(text).replaceAll("");
		return text.replaceAll("[\\s\\u3000]+", " ").trim();
	}

	/**
	 * 客户端用的摘要：去掉所有空白
	 */
	public static String getSummaryApp(String content) {
		String summary = getSummary(content);
		if (summary == null) {
			return "";
		}
		return summary.replaceAll("[\\s\\u3000]+", "");
	}

	/**
	 * 运营填写的文字：还原HTML转义后去掉标签
	 */
	public static String transformStr(String str) {
		if (str == null) {
			return "";
		}
		return getSummary(HtmlUtils.htmlUnescape(str));
	}

	/**
	 * 计字数前去掉标签、资源占位符、空白和标点
	 */
	public static String filterMarks(String content) {
		if (content == null) {
			return "";
		}
		String text = getSummary(content);
		return text.replaceAll("[\\s\\u3000\\p{P}\\p{S}]", "");
	}

	/**
	 * 短篇计字数：去掉标签、资源占位符和空白
	 */
	public static String filterShortMarks(String content) {
		if (content == null) {
			return "";
		}
		return getSummary(content).replaceAll("[\\s\\u3000]", "");
	}

	/**
	 * 分页正文：每处换行成为一个分段(&lt;br/&gt;&lt;br/&gt;)
	 */
	public static String dealContent(String content) {
		if (content == null) {
			return "";
		}
		String text = content.replace("\r\n", "\n").replace('\r', '\n');
		text = text.replaceAll("\n[\\s\\u3000]*(?=\n)", "\n").replaceAll("\n+", "<br/><br/>");
		return text;
	}

	/**
	 * 换行转为 &lt;br/&gt;
	 */
	public static String addBR_RN(String content) {
		if (content == null) {
			return null;
		}
		return content.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
	}

	/**
	 * 表情 [表情名] 转为表情图片
	 */
	public static String addEmotion(String content) {
		if (content == null) {
			return null;
		}
		Matcher m = EMOTION.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			m.appendReplacement(sb, Matcher.quoteReplacement("<img class=\"emotion\" src=\"/_resources/img/emotion/"
					+ name + ".gif\" alt=\"[" + name + "]\" />"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * &#64;昵称 转为指向该用户的链接，sd为页面来源参数
	 */
	public static String addAtme(String content, String sd) {
		return addAtme(content, sd, "");
	}

	/**
	 * &#64;昵称 转为指向该用户的链接，path为站点路径前缀(如 /zyq)，sd为页面来源参数
	 */
	public static String addAtme(String content, String sd, String path) {
		if (content == null) {
			return null;
		}
		Matcher m = ATME.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String href;
			try {
				href = (path == null ? "" : path) + "/people/search/name?name=" + URLEncoder.encode(name, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			if (!StringUtil.isEmpty(sd)) {
				href += "&amp;sd=" + sd;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + href + "\">@" + name + "</a>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 网址转为链接
	 */
	public static String packUrl(String content) {
		if (content == null) {
			return null;
		}
		Matcher m = URL.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = m.group(1);
			m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + url + "\" target=\"_blank\">" + url + "</a>"));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 标签串按空白、逗号、分号、顿号、竖线拆开，去掉空项
	 */
	public static String[] splitTags(String tagStr) {
		if (tagStr == null) {
			return new String[0];
		}
		List<String> tags = new ArrayList<String>();
		for (String tag : tagStr.split("[\\s\\u3000,，;；、|]+")) {
			if (tag.length() > 0) {
				tags.add(tag);
			}
		}
		return tags.toArray(new String[tags.size()]);
	}

	/**
	 * 搜索词只留文字、数字和空格
	 */
	public static String filterQueryString(String queryString) {
		if (queryString == null) {
			return null;
		}
		return queryString.replaceAll("[^\\p{L}\\p{N}\\s]", "").trim();
	}

	/**
	 * 内容中第一个资源占位符对应的资源，没有时为null
	 */
	public static Resouce getFirstResource(String content, int objectId, EnumObjectType objectType) {
		if (content == null) {
			return null;
		}
		Matcher m = RESOURCE.matcher(content);
		if (!m.find() || ResouceService.service == null) {
			return null;
		}
		return ResouceService.service.getResource(Integer.parseInt(m.group(1)));
	}

	/**
	 * 分享页的正文：去掉资源占位符，换行转为 &lt;br/&gt;
	 */
	public static String newFilterResource(String content, int objectId, EnumObjectType objectType) {
		if (content == null) {
			return "";
		}
		return addBR_RN(RESOURCE.matcher(content).replaceAll(""));
	}

	/**
	 * 读取上传的文本：“第…卷”开头的行为卷名，“第…章/节/回”开头的行为章名，其余为章节正文。
	 * 第一卷之前的章节放在无名卷中。
	 */
	public static List<Volume> getVolumeListR(BufferedReader reader) throws IOException {
		List<Volume> volumes = new ArrayList<Volume>();
		Volume volume = null;
		Chapter chapter = null;
		StringBuilder content = null;
		String line;
		while ((line = reader.readLine()) != null) {
			if (VOLUME_TITLE.matcher(line).matches()) {
				closeChapter(chapter, content);
				chapter = null;
				volume = newVolume(line.trim());
				volumes.add(volume);
			} else if (CHAPTER_TITLE.matcher(line).matches()) {
				closeChapter(chapter, content);
				if (volume == null) {
					volume = newVolume(null);
					volumes.add(volume);
				}
				chapter = new Chapter();
				chapter.setName(line.trim());
				content = new StringBuilder();
				volume.getList().add(chapter);
			} else if (chapter != null) {
				content.append(line).append("\n");
			}
		}
		closeChapter(chapter, content);
		return volumes;
	}

	private static Volume newVolume(String name) {
		Volume volume = new Volume();
		volume.setName(name);
		volume.setList(new ArrayList<Chapter>());
		return volume;
	}

	private static void closeChapter(Chapter chapter, StringBuilder content) {
		if (chapter != null) {
			chapter.setContent(content.toString().trim());
		}
	}

	// ---------------------------------------------------------------- 其他

	/**
	 * 按字段名取对象(含父类)的字段值，没有该字段时为null
	 */
	public static Object getObjectFieldValue(Object object, String fieldName) {
		if (object == null) {
			return null;
		}
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// 到父类中找
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 请求方的IP：先看代理头 X-Forwarded-For、X-Real-IP，再取连接地址
	 */
	public static String getRemortIP(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (!StringUtil.isEmpty(ip) && !"unknown".equalsIgnoreCase(ip)) {
			return ip.split(",")[0].trim();
		}
		ip = request.getHeader("X-Real-IP");
		if (!StringUtil.isEmpty(ip) && !"unknown".equalsIgnoreCase(ip)) {
			return ip.trim();
		}
		return request.getRemoteAddr();
	}

	/**
	 * 本机的IPv4地址(非回环)，找不到时为 127.0.0.1
	 */
	public static String getLocalIP() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			// 取不到网卡时用回环地址
		}
		return "127.0.0.1";
	}
}
