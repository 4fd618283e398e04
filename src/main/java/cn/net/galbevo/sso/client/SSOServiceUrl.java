/*
 * Builds the address that sends a user to the SSO service, with the business-system id, the target
 * URL and the configured court code as query parameters. Both public methods get the base URL from
 * the private getServiceUrl. That method uses SSO_SERVICE_URL from the configuration when it is
 * set. Otherwise it matches the request's remote address against the IP segments in SSOIPCache, so
 * those caches must be populated before that path runs.
 */
package cn.net.galbevo.sso.client;

import cn.net.galbevo.sso.util.SSOClientErrorCode;
import cn.net.galbevo.sso.util.SSOConfigUtil;
import cn.net.galbevo.util.exception.AppException;
import cn.net.galbevo.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取SSO服务器; <br>
 * 规则: <br>
 * 1. 首先从配置文件中读取; 如果存在, 直接使用; <br>
 * 2. 从IP地址段缓存中获取请求地址的法院代码, 如果存在, 使用法院代码对应的SSO服务URL; 否则抛出异常; <br>
 * 
 */
public class SSOServiceUrl {

	/**
	 * 获取SSO服务地址; 应用于普通情况;<br>
	 */
	public static String getServiceUrl(HttpServletRequest req, String toUrl)
			throws AppException {

		SSOConfigUtil ssoConfigUtil = SSOConfigUtil.instance();

		String busiSys = ssoConfigUtil
				.getInfo("SSO_BUSI_SYS");

		String serviceUrl = getServiceUrl(req);

		// A null target becomes empty so that encode gets a string, and the parameter value is
		// then empty.
		toUrl = (toUrl == null ? "" : toUrl);

		try {
			// Encoding escapes ?, & and = in the target so it stays one parameter value, e.g.
			// "a?b=1" becomes "a%3Fb%3D1".
			toUrl = URLEncoder.encode(toUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the target is dropped instead of sending an unencoded URL.
			toUrl = "";
		}

		// The court code goes through nullToEmpty, so an absent setting yields an empty value.
		return serviceUrl
				+ "?"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_SYS_BS"
				+ "="
				+ busiSys
				+ "&"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_TO_URL"
				+ "="
				+ toUrl
				+ "&"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM"
				+ "="
				+ StringUtil.nullToEmpty(ssoConfigUtil
						.getInfo("SSO_BUSI_SYS_FYDM"));
	}

	/**
	 * 获取SSO服务地址; 应用于登录异常情况;<br>
	 */
	public static String getServiceUrl(HttpServletRequest req, String toUrl,
			String errorCode) throws AppException {

		SSOConfigUtil ssoConfigUtil = SSOConfigUtil.instance();

		String busiSys = ssoConfigUtil
				.getInfo("SSO_BUSI_SYS");

		String serviceUrl = getServiceUrl(req);

		toUrl = (toUrl == null ? "" : toUrl);

		try {
			toUrl = URLEncoder.encode(toUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			toUrl = "";
		}

		// Same layout as the normal case, with the error code inserted as given before the court
		// code.
		return serviceUrl
				+ "?"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_SYS_BS"
				+ "="
				+ busiSys
				+ "&"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_TO_URL"
				+ "="
				+ toUrl
				+ "&"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_ERROR_CODE"
				+ "="
				+ errorCode
				+ "&"
				+ "SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM"
				+ "="
				+ StringUtil.nullToEmpty(ssoConfigUtil
						.getInfo("SSO_BUSI_SYS_FYDM"));
	}

	/**
	 * 获取SSO服务地址; 应用于普通情况;
	 */
	private static String getServiceUrl(HttpServletRequest req)
			throws AppException {

		SSOConfigUtil ssoConfigUtil = SSOConfigUtil.instance();

		// 从配置文件中获取SSO服务URL; 如果存在, 直接使用
		String serviceUrl = ssoConfigUtil
				.getInfo("SSO_SERVICE_URL");
		// A non-empty configured URL overrides the IP lookup entirely.
		if (!StringUtil.isNullOrEmpty(serviceUrl)) {
			return serviceUrl;
		}

		// 获取请求IP地址
		String ip = req.getRemoteAddr();

		// 从IP地址段缓存中获取请求地址的法院代码
		for (Map<String, String> temp : SSOIPCache.IP_CACHE) {

			// Each entry's IP value is used as a regular expression that must match the whole
			// remote address.
			String ipSec = temp.get(SSOIPCache.IP_CACHE_KEY_IP);

			// The first matching entry in list order wins, and its court code picks the URL from
			// SSO_SERVICE_URL_CACHE.
			if (ip.matches(ipSec)) {
				return SSOIPCache.SSO_SERVICE_URL_CACHE.get(temp
						.get(SSOIPCache.IP_CACHE_KEY_FYDM));
			}
		}

		// Reached when there is no configured URL and no IP entry matches.
		throw new AppException(SSOClientErrorCode.SSO_CLIENT_GET_SERVICE_URL_ERROR,
				"获取SSO服务URL失败，请检查配置文件或者IP段表");
	}

	/**
	 * Prints the URL-encoded form of a sample service URL to show how its separators are escaped.
	 */
	public static void main(String[] args) {
		try {
			System.out
					.println(URLEncoder
							.encode("http://127.0.0.1:8088/xtpt/sso/ssoAction_loginBusi.shtml?SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_SYS_BS=9&toUrl=&SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM=",
									"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
