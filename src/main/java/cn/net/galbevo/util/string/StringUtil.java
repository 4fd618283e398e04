/*
 * Null-tolerant string helpers: null and "" both count as empty, and nullToEmpty maps null to "".
 */
package cn.net.galbevo.util.string;

/**
 * 字符串工具
 * 
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
