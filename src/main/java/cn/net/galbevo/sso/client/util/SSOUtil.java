/*
 * Builds the single sign-on server login URL, carrying this app's identifier, the caller's state,
 * a fresh random value, a signature over those, and the return URL.
 */
package cn.net.galbevo.sso.client.util;

import cn.net.galbevo.common.util.sec.Md5Main;
import cn.net.galbevo.sso.client.config.SSOConfig;

import java.net.URLEncoder;
import java.util.UUID;

public class SSOUtil {

	public static String getSSOLoginUrl(String state) throws Exception {
		// A null state becomes empty so that the signed string and the encoded parameter both hold
		// "" rather than "null".
		if (state == null) {
			state = "";
		}
		// A new random value on each call makes each URL and signature differ, even for the same
		// state.
		String random = UUID.randomUUID().toString();
		// The signature covers the app UUID, the state and the random value
		String str = SSOConfig.APP_UUID + state + random;
		String sign = Md5Main.sign(str, "UTF-8");
		// The random value is sent unencoded, since a UUID string holds only hex digits and
		// hyphens; the state and return URL are URL-encoded.
		return SSOConfig.SSO_SERVER_LOGIN_URL + "?appUUID="
				+ SSOConfig.APP_UUID + "&state=" + URLEncoder.encode(state, "UTF-8")
				+ "&random=" + random + "&sign=" + sign
				+ "&rurl=" + URLEncoder.encode(SSOConfig.RUL, "UTF-8");
	}

}
