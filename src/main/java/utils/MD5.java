package utils;

/**
 * MD5摘要，与 com.ixletor.framework.utils.MD5 相同
 */
public class MD5 {

	public static String MD5(String str) {
		return com.ixletor.framework.utils.MD5.MD5(str);
	}
}
