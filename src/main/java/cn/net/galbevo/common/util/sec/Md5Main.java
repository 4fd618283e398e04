/*
 * Signs text with MD5 through Spring's DigestUtils. An unknown charset name makes Charset.forName
 * throw an unchecked exception, and the same text can sign differently under different charsets.
 */
package cn.net.galbevo.common.util.sec;

import java.nio.charset.Charset;

import org.springframework.util.DigestUtils;

/**
 * MD5签名
 * 
 */
public class Md5Main {

	/**
	 * @return 文本按charset编码后的MD5, 32位小写十六进制
	 */
	public static String sign(String text, String charset) {
		return DigestUtils.md5DigestAsHex(text.getBytes(Charset.forName(charset)));
	}
}
