/*
 * Loads two classpath properties files once, in the static initializer, and serves their values
 * through static getters. sso.properties goes through the standard Properties loader, while
 * sso_error.properties goes through a custom GBK line parser that splits each line at its first
 * space. Both loaders mark a file name in fileProperties after one attempt, even when the file is
 * missing, so later calls with that name return at once. getSystemInfo trims values and turns
 * missing or empty ones into an empty string, which the numeric getters rely on.
 */
package cn.net.galbevo.sso.client.config;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigUtil {
	static Logger log = Logger.getLogger(ConfigUtil.class);

	private static Properties errorProperties = new Properties();
	private static Properties sysProperties = new Properties();
	/**
	 * Records file names already attempted; the stored value is only a marker.
	 */
	private static Properties fileProperties = new Properties();

	static {
		loadFile("sso.properties", sysProperties);
		readFile("sso_error.properties", errorProperties);
	}

	/**
	 * 加载配置文件中的key, value对
	 * 
	 * @param fileName
	 *            配置文件
	 * @param properties
	 *            配置文件中key, value的存放容器
	 */
	public static void readFile(String fileName, Properties properties) {
		try {
			if (fileProperties.get(fileName) != null) {
				return;
			}
			// The leading slash makes the name resolve from the classpath root rather than from
			// this class's package.
			InputStream in = ConfigUtil.class.getResourceAsStream("/"
					+ fileName);
			if (in != null) {
				readProperties(in, properties);
				log.debug("read properties file:" + fileName);

			} else {
				log.warn("read properties file fail:" + fileName
						+ " not exists");
			}
			fileProperties.put(fileName, "true");
		} catch (Exception ioe) {
			throw new RuntimeException(ioe.getMessage());
		}
	}

	/**
	 * 加载配置文件中的配置项，配置中的key即properties中的key, value即properties中的值
	 * 
	 * @param fileName
	 * @param properties
	 */
	public static void loadFile(String fileName, Properties properties) {
		if (fileProperties.get(fileName) != null) {
			return;
		}
		try {
			InputStream sysin = ConfigUtil.class.getResourceAsStream("/" + fileName);
			if (sysin != null) {
				properties.load(sysin);
				log.debug("load properties file:" + fileName);

			} else {
				log.warn("read properties file fail:" + fileName
						+ " not exists");
			}
			fileProperties.put(fileName, "true");
		} catch (Exception ioe) {
			throw new RuntimeException(ioe.getMessage());
		}
	}

	/**
	 * 加载配置文件中的key, value对
	 * 
	 * @param in
	 *            配置文件流
	 * @param target
	 *            配置文件中key, value的存放容器
	 */
	private static void readProperties(InputStream in, Properties target) {
		BufferedReader reader = null;
		try {
			// Decodes the file as GBK rather than the ISO-8859-1 that Properties.load(InputStream)
			// assumes.
			reader = new BufferedReader(new InputStreamReader(in, "GBK"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tmp = "";
		try {
			int spaceIndex = 0;
			String key = "";
			String val = "";

			while ((tmp = reader.readLine()) != null) {
				tmp = tmp.trim();
				// Only lines whose first non-blank character is # are skipped; a blank line falls
				// through and stores an empty key with an empty value.
				if (tmp.indexOf("#") == 0) {
					continue;
				}
				// Example: "E01 Login failed" gives key "E01" and value "Login failed"; a line
				// with no space becomes a key with an empty value.
				spaceIndex = tmp.indexOf(" ");
				if (spaceIndex > -1) {
					key = tmp.substring(0, spaceIndex);
					val = tmp.substring(spaceIndex + 1, tmp.length());
				} else {
					key = tmp;
					val = "";
				}
				target.setProperty(key, val);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				reader.close();
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 根据指定的id从错误信息的配置文件中读取对应的错误信息
	 * 
	 * @param id
	 * @return
	 */
	public static String getErrString(String id) {
		String ret = (String) errorProperties.get(id);
		if (ret == null) {
			log.warn("key值：" + id + " 没有对应的错误信息");
		}
		return ret;
	}

	/**
	 * 根据指定的id，读取<code>sso.properties</code>文件中相应的配置值
	 * 
	 * @param id
	 * @return
	 */
	public static String getSystemInfo(String id) {
		String ret = (String) sysProperties.get(id);
		if (ret == null || ret.length() < 1) {
			ret = "";
			log.warn("key值：" + id + " 没有对应的配置信息");
		}
		return ret.trim();
	}

	/**
	 * 根据指定的id，读取<code>sso.properties</code>文件中相应的配置值
	 * 
	 * @param id
	 * @return
	 */
	public static int getSystemInfoToInt(String id) {
		String ret = getSystemInfo(id);
		// Since getSystemInfo returns an empty string for a missing key, this returns 0 then; a
		// non-numeric value throws NumberFormatException.
		if (ret != null && ret.length() >= 1) {
			return Integer.parseInt(ret);
		}
		return 0;
	}

	/**
	 * 根据指定的id，读取<code>sso.properties</code>文件中相应的配置值
	 * 
	 * @param id
	 * @return
	 */
	public static Long getSystemInfoToLong(String id) {
		String ret = getSystemInfo(id);
		if (ret != null && ret.length() >= 1) {
			// Unlike the int getter, a missing key gives null here rather than 0.
			return new Long(ret);
		}
		return null;
	}
}
