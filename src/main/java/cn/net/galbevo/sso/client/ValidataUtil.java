/*
 * Reads the SSO_PARAMETERS request parameter, DES-decrypts it with the configured key, and splits
 * the plaintext into a name-value map.
 */
package cn.net.galbevo.sso.client;

import cn.net.galbevo.sso.util.SSOConfigUtil;
import cn.net.galbevo.util.exception.AppException;
import cn.net.galbevo.util.sec.des.DesCoderMain;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 校验SSO参数
 * 
 */
public class ValidataUtil {

	public static Map<String, String> valiData(HttpServletRequest req)
			throws AppException {
		// 获取SSO校验参数
		String loginParameters = req
				.getParameter("SSO_PARAMETERS");

		// 对校验参数进行DES解密
		String dest = DesCoderMain.decrypt(loginParameters,
				SSOConfigUtil.SSO_DES_KEY);

		// 解析SSO校验参数
		Map<String, String> parameterMap = new HashMap<String, String>();
		String[] array = dest.split("&");
		for (String tmp : array) {
			// Limit 2 keeps any later '=' in the value, e.g. "a=b=c" gives a→"b=c"; a piece
			// without '=' maps to empty, and later duplicates overwrite earlier ones.
			String[] parameter = tmp.split("=", 2);
			parameterMap.put(parameter[0], parameter.length > 1 ? parameter[1] : "");
		}

		return parameterMap;
	}
}
