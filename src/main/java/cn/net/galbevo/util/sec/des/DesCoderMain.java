/*
 * Turns hex cipher text into bytes and decrypts them with DES, using the UTF-8 bytes of the key.
 * The plain text is returned as UTF-8. Every failure, bad hex included, becomes an AppException
 * coded DES_DECRYPT_ERROR.
 */
package cn.net.galbevo.util.sec.des;

import cn.net.galbevo.util.exception.AppException;
import cn.net.galbevo.util.exception.ErrorCode;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES解密: 密文为DES/ECB/PKCS5Padding加密结果的十六进制文本
 * 
 */
public class DesCoderMain {

	public static String decrypt(String data, String key) throws AppException {
		try {
			// Each byte takes two hex digits, so text of odd length cannot be decoded.
			if (data.length() % 2 != 0) {
				throw new IllegalArgumentException("odd number of hex digits");
			}
			byte[] bytes = new byte[data.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				int high = Character.digit(data.charAt(2 * i), 16);
				int low = Character.digit(data.charAt(2 * i + 1), 16);
				if (high < 0 || low < 0) {
					throw new IllegalArgumentException("not a hex digit near " + 2 * i);
				}
				// Example: "a3" gives high 10 and low 3, so the byte is 0xA3, which is -93 as a
				// Java byte.
				bytes[i] = (byte) (high << 4 | low);
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// The catch takes Exception, so the IllegalArgumentExceptions above, a null argument
			// and a wrong key or padding all end here with the same code.
			throw new AppException(ErrorCode.DES_DECRYPT_ERROR, "DES decrypt failed: " + e);
		}
	}
}
