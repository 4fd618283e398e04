package cn.net.galbevo.sso.client.config;

/**
 * 提高客户端的sso配置管理类，主要用于读取相关配置，同时提供相关的url等配置管理
 *
 */
public class SSOConfig {

	/**
	 * 获取应用UUID
	 */
	public static String APP_UUID = ConfigUtil.getSystemInfo("APP_UUID");
	/**
	 * 应用的Key
	 */
	public static String APP_KEY = ConfigUtil.getSystemInfo("APP_KEY");
	/**
	 * sso的服务系统基础url
	 */
	public static String SSO_SERVER_BASE_URL = ConfigUtil
			.getSystemInfo("SSO_SERVER_BASE_URL");
	/**
	 * 用于获取临时token的url
	 */
	public static String SSO_SERVER_GET_TMP_TICKET_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_GET_TMP_TICKET_URL");
	/**
	 * 用于获取用户信息的url
	 */
	public static String SSO_SERVER_GET_USER_INFO_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_GET_USER_INFO_URL");
	/**
	 * 用于删除临时token的url
	 */
	public static String SSO_SERVER_DEL_TMP_TICKET_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_DEL_TMP_TICKET_URL");
	/**
	 * 用于跳转到单点系统的地址
	 */
	public static String SSO_SERVER_LOGIN_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_LOGIN_URL");
	/**
	 * 用于单点登录退出
	 */
	public static String SSO_SERVER_DEL_TICKET_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_DEL_TICKET_URL");
	/**
	 * 用于更新令牌过期的时间url
	 */
	public static String SSO_SERVER_HEART_BEAT_URL = SSO_SERVER_BASE_URL
			+ ConfigUtil.getSystemInfo("SSO_SERVER_HEART_BEAT_URL");
	/**
	 * 配置项APP_RUL的值
	 */
	public static String RUL = ConfigUtil.getSystemInfo("APP_RUL");
}
