package cn.net.galbevo.util.exception;

/**
 * 异常编码基类
 * 
 */
public class ErrorCode {

	/**
	 * DES解密失败
	 */
	public static final String DES_DECRYPT_ERROR = "0001000001";
}
