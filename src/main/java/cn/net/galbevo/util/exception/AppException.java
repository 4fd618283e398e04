/*
 * Checked exception that carries an error code beside its message. Callers such as DesCoderMain
 * and the tests branch on getErrorCode, for example against ErrorCode.DES_DECRYPT_ERROR.
 */
package cn.net.galbevo.util.exception;

/**
 * 应用异常: 带错误编码的受检异常
 * 
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 错误编码
	 */
	private final String errorCode;

	public AppException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
