package cn.net.galbevo.sso.client.util;

import cn.net.galbevo.common.util.sec.Md5Main;
import cn.net.galbevo.sso.client.config.SSOConfig;

import java.net.URLEncoder;
import java.util.UUID;

public class SSOUtil {

	public static String getSSOLoginUrl(String state) throws Exception {
		if (state == null) {
			state = "";
		}
		String random = UUID.randomUUID().toString();
		// The signature covers the app UUID, the state and the random value
		String str = new StringBuilder(String.valueOf(
				SSOConfig.APP_UUID)).append(state).append(random).toString();
		String sign = Md5Main.sign(str, "UTF-8");
		return new StringBuilder(String.valueOf(
				SSOConfig.SSO_SERVER_LOGIN_URL)).append("?appUUID=")
				.append(SSOConfig.APP_UUID).append("&state=").append(URLEncoder.encode(state, "UTF-8"))
				.append("&random=").append(random).append("&sign=").append(sign)
				.append("&rurl=").append(URLEncoder.encode(String.valueOf(SSOConfig.RUL), "UTF-8")).toString();
	}

}
