/*
 * Loads properties files from the class-path root into one shared Properties object. Subclasses
 * fill it with parsePropertiesFile and callers read it with getInfo. Loading several files merges
 * them, and a later key replaces an earlier one.
 */
package cn.net.galbevo.util.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 类路径根下properties配置文件解析
 * 
 */
public class PropertiesParseUtil {

	private final Properties properties = new Properties();

	protected void parsePropertiesFile(String fileName) {
		try (InputStream in = PropertiesParseUtil.class.getResourceAsStream("/"
				+ fileName)) {
			// A missing file gives a null stream, so it is reported by name instead of failing
			// inside load.
			if (in == null) {
				throw new IllegalStateException(fileName + " is not on the class path");
			}
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getInfo(String key) {
		// An unknown key, or any key asked for before a file is parsed, gives null.
		return properties.getProperty(key);
	}
}
