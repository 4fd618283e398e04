package cn.net.galbevo.sso.util;

import cn.net.galbevo.util.exception.ErrorCode;

/**
 * SSO服务客户端异常编码
 * 
 */
public class SSOClientErrorCode extends ErrorCode {

	/**
	 * 不能获取到SSO服务地址
	 */
	public static final String SSO_CLIENT_GET_SERVICE_URL_ERROR = "0002000001";

	/**
	 * sso_client.properties--没有配置business_system
	 */
	public static final String SSO_CLIENT_PROPERTIS_BUSI_SYS_NO_CONFIG = "0002000002";

	/**
	 * sso_client.properties--没有配置business_system在表中没有找到或有多个
	 */
	public static final String SSO_CLIENT_PROPERTIS_BUSI_SYS_CONFIG_ERROR = "0002000003";
}
