/*
 * Checked exception thrown by HttpRemote.request, which wraps the I/O cause and puts the URL in
 * its message.
 */
package cn.net.galbevo.common.util.http;

/**
 * 远程调用异常: 服务器不可达或应答状态不是200
 * 
 */
public class RemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
