package cn.net.galbevo.sso.client;

import java.util.List;
import java.util.Map;

/**
 * SSO响应IP缓存; <br>
 * <br>
 * IP_CACHE: 响应业务系统IP缓存; 包括IP，和所属法院代码; <br>
 * SSO_SERVICE_URL_CACHE: SSO服务地址缓存; key: 法院代码，value: SSO服务地址; <br>
 * <br>
 * 
 */
public class SSOIPCache {

	/**
	 * IP缓存对应key: IP
	 */
	public static final String IP_CACHE_KEY_IP = "IP_CACHE_KEY_IP";

	/**
	 * IP缓存对应key: 法院代码
	 */
	public static final String IP_CACHE_KEY_FYDM = "IP_CACHE_KEY_FYDM";

	/**
	 * IP缓存 = List(Map(IP, FYDM));
	 */
	public static List<Map<String, String>> IP_CACHE;

	/**
	 * SSO服务地址缓存; key: 法院代码 value: SSO服务地址;
	 * 
	 */
	public static Map<String, String> SSO_SERVICE_URL_CACHE;

}
