/*
 * Checks the SSO client helpers against values rebuilt inside the test. The login URL is taken
 * apart and its sign computed again. A parameter string is DES-encrypted with the configured key
 * and fed back through ValidataUtil. A GBK file and an error message are read through ConfigUtil,
 * and the line printed by SSOServiceUrl.main is captured.
 */
package cn.net.galbevo.sso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.net.galbevo.sso.client.config.ConfigUtil;
import cn.net.galbevo.sso.client.config.SSOConfig;
import cn.net.galbevo.sso.client.util.SSOUtil;
import cn.net.galbevo.sso.util.SSOClientErrorCode;
import cn.net.galbevo.sso.util.SSOConfigUtil;
import cn.net.galbevo.util.exception.AppException;
import cn.net.galbevo.util.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SSOClientTest {

	@Test
	public void loginUrlIsSignedOverAppUuidStateAndRandom() throws Exception {
		// Runs once with a state holding '&' and '=', which must come back intact after decoding.
		// It runs once more with null, which the URL must carry as an empty state.
		for (String state : new String[] { "list?page=2&sort=name", null }) {
			String url = SSOUtil.getSSOLoginUrl(state);
			assertTrue(url.startsWith(SSOConfig.SSO_SERVER_LOGIN_URL + "?"));
			Map<String, String> p = new HashMap<String, String>();
			// Splits the query at '&' and each pair at its first '='. This only works because
			// encoded values cannot hold a raw '&'.
			for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
				p.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			}
			assertEquals(SSOConfig.APP_UUID, p.get("appUUID"));
			assertEquals(state == null ? "" : state, p.get("state"));
			assertEquals(SSOConfig.RUL, p.get("rurl"));
			// The sign is the MD5 of the UTF-8 bytes of appUUID, state and random joined with no
			// separator. State is "" when it was null.
			byte[] md5 = MessageDigest.getInstance("MD5")
					.digest((SSOConfig.APP_UUID + p.get("state") + p.get("random")).getBytes("UTF-8"));
			// %032x pads with leading zeros, so a digest that starts with a zero byte still gives
			// 32 hex digits.
			assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sign"));
		}
	}

	@Test
	public void valiDataDecryptsParametersWithConfiguredKey() throws Exception {
		// Encrypts with the same transformation and key that the client should decrypt with, so
		// the expected cipher text comes from the JDK and not from client code.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(SSOConfigUtil.SSO_DES_KEY.getBytes("UTF-8"))));
		// The text holds a multibyte value, a value containing '=', a key with no '=' and a key
		// with an empty value. The expected map shows that both of the last two become "". The
		// text is 46 UTF-8 bytes, which padding makes 48.
		byte[] cipherText = cipher.doFinal("userName=张三&fydm=0000&sign=YQ==&flag&note=".getBytes("UTF-8"));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("SSO_PARAMETERS",
				String.format("%0" + cipherText.length * 2 + "x", new BigInteger(1, cipherText)));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("userName", "张三");
		expected.put("fydm", "0000");
		expected.put("sign", "YQ==");
		expected.put("flag", "");
		expected.put("note", "");
		assertEquals(expected, ValidataUtil.valiData(request));

		request = new MockHttpServletRequest();
		// An odd-length value that is not hex must surface as the DES decrypt error code, not as
		// an unchecked exception.
		request.addParameter("SSO_PARAMETERS", "not a cipher text");
		try {
			ValidataUtil.valiData(request);
			fail();
		} catch (AppException e) {
			assertEquals(ErrorCode.DES_DECRYPT_ERROR, e.getErrorCode());
		}
	}

	@Test
	public void configReadsGbkFilesAndErrorMessages() {
		Properties properties = new Properties();
		ConfigUtil.readFile("readfile-gbk.txt", properties);
		assertEquals(1, properties.size());
		// The Chinese value only compares equal if the file is decoded with the right charset, and
		// the inner space must survive.
		assertEquals("你好 世界", properties.getProperty("greeting"));
		assertEquals("不能获取到SSO服务地址",
				ConfigUtil.getErrString(SSOClientErrorCode.SSO_CLIENT_GET_SERVICE_URL_ERROR));
	}

	@Test
	public void mainPrintsEncodedSampleUrl() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a main that throws cannot
		// leave later output going into the buffer.
		System.setOut(new PrintStream(printed));
		try {
			SSOServiceUrl.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The expected line is a whole service URL percent-encoded once, with empty toUrl and FYDM
		// values. trim drops any line ending.
		assertEquals("http%3A%2F%2F127.0.0.1%3A8088%2Fxtpt%2Fsso%2FssoAction_loginBusi.shtml"
				+ "%3FSSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_SYS_BS%3D9%26toUrl%3D"
				+ "%26SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM%3D", printed.toString().trim());
	}
}
