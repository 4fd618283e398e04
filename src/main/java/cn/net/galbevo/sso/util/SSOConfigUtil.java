/*
 * Singleton that parses sso_client.properties once, when the class is initialised, and serves
 * values through getInfo.
 */
package cn.net.galbevo.sso.util;

import cn.net.galbevo.util.config.PropertiesParseUtil;

/**
 * SSO配置文件解析单例;<br>
 * 
 */
public class SSOConfigUtil extends PropertiesParseUtil {

	private static SSOConfigUtil sSOConfigUtil = new SSOConfigUtil();

	private SSOConfigUtil() {
		super.parsePropertiesFile("sso_client.properties");
	}

	public static SSOConfigUtil instance() {
		return sSOConfigUtil;
	}

	/**
	 * Static initialisers run in order, so the instance exists before this key is read.
	 */
	public static final String SSO_DES_KEY = sSOConfigUtil
			.getInfo("SSO_DES_KEY");
}
