/*
 * Client side of the SSO exchange, talking to the server through HttpRemote with URLs from
 * SSOConfig. login trades a temporary ticket for user data. setTicket stores the lasting ticket
 * and then deletes the temporary one, and loginOut clears the session copy and TicketCache before
 * notifying the server. heartBeat sends every cached ticket to extend their expiry. Without an
 * SSOTicket implementation the ticket lives in a session attribute and in TicketCache, which is
 * what loginOut and heartBeat() read.
 */
package cn.net.galbevo.sso.client.request;

import cn.net.galbevo.common.util.http.HttpRemote;
import cn.net.galbevo.common.util.http.RemoteException;
import cn.net.galbevo.sso.client.cache.TicketCache;
import cn.net.galbevo.sso.client.config.SSOConfig;

import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 用于业务系统处理单点系统的相关数据交互类
 *
 */
public class SSORequest {

	/**
	 * Session attribute name shared by setTicket, loginOut and getLoginOtherAPP; all of them must
	 * use the same key.
	 */
	private static final String SSO_SESSION_TICKET = "SSO_SESSION_TICKET";

	/**
	 * 用于单点系统中获取用户信息，相关参数通过<code>Properties</code>文件进行配置，相关url使用<code>SSOConfig</code>进行管理。
	 * @param tmpTicket
	 * @return
	 * @throws RemoteException
	 */
	public static String login(String tmpTicket) throws RemoteException {
		HttpRemote httpRemote = new HttpRemote();
		httpRemote.setUrl(SSOConfig.SSO_SERVER_GET_USER_INFO_URL);
		httpRemote.addParameter("ticket", tmpTicket);
		httpRemote.addParameter("appUUID", SSOConfig.APP_UUID);
		
		return httpRemote.request();
	}

	/**
	 * 用于存放单点系统返回的相关的ticket数据，在该方法中包含了若干处理，包含将ticket存放进session中，若应用使用集群环境
	 * 则可以通过实现<code>SSOTicket</code>接口方法存放进共享缓存或共享数据库中。
	 * @param request
	 * @param ticket
	 * @param tmpTicket
	 * @param ssoTicket
	 */
	public static void setTicket(HttpServletRequest request, String ticket,
			String tmpTicket, SSOTicket ssoTicket) {
		// With a custom SSOTicket, the ticket goes into neither the session nor TicketCache, so
		// loginOut(session) and heartBeat() will not see it.
		if (ssoTicket != null) {
			ssoTicket.setTicket(request, ticket);
		} else {
			request.getSession().setAttribute(SSO_SESSION_TICKET, ticket);
			TicketCache.add(ticket);
		}
		// 单点系统返回数据后，删除对应的临时token
		try {
			// A failure deleting the temporary ticket is swallowed, so storing the ticket still
			// counts as done.
			HttpRemote httpRemote = new HttpRemote();
			httpRemote.setUrl(SSOConfig.SSO_SERVER_DEL_TMP_TICKET_URL);
			httpRemote.addParameter("ticket", tmpTicket);
			httpRemote.request();
		} catch (RemoteException e) {
		}
	}

	/**
	 * 用于删除单点系统中的临时令牌
	 * @param tmpTicket
	 */
	public static void delTicket(String tmpTicket) {
		try {
			HttpRemote httpRemote = new HttpRemote();
			httpRemote.setUrl(SSOConfig.SSO_SERVER_DEL_TMP_TICKET_URL);
			httpRemote.addParameter("ticket", tmpTicket);
			httpRemote.request();
		} catch (RemoteException e) {
		}
	}

	/**
	 * 用于注销用户同时删除用户缓存数据
	 * @param request
	 */
	public static void loginOut(HttpServletRequest request) {
		HttpSession session = request.getSession();
		loginOut(session);
	}

	/**
	 * 用于注销用户同时删除用户缓存数据
	 * @param session
	 */
	public static void loginOut(HttpSession session) {
		// Does nothing when the session holds no ticket, so a logout action followed by the
		// session listener contacts the server only once.
		Object ticketAttribute = session.getAttribute(SSO_SESSION_TICKET);
		if (ticketAttribute != null) {
			String ticket = String.valueOf(ticketAttribute);
			// 将缓存中的用户数据删除
			session.removeAttribute(SSO_SESSION_TICKET);
			// Local state is cleared before the remote call, so a failed server request still
			// leaves this app logged out.
			TicketCache.remove(ticket);
			try {
				// 将单点系统中的用户登录数据删除
				HttpRemote httpRemote = new HttpRemote();
				httpRemote.setUrl(SSOConfig.SSO_SERVER_DEL_TICKET_URL);
				httpRemote.addParameter("ticket",ticket);
				httpRemote.addParameter("appUUID", SSOConfig.APP_UUID);
				httpRemote.request();
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * 用据用户单点系统令牌进行第三方系统业务系统的登录
	 * @param request
	 * @param url
	 * @param ssoTicket
	 * @return
	 * @throws RemoteException
	 */
	public static String getLoginOtherAPP(HttpServletRequest request,
			String url, SSOTicket ssoTicket) throws RemoteException {
		String ticket = null;
		Object ticketAttribute = null;
		if (ssoTicket == null) {
			ticketAttribute = request.getSession().getAttribute(
					SSO_SESSION_TICKET);
		} else {
			ticketAttribute = ssoTicket.getTicket(request);
		}
		if (ticketAttribute != null) {
			ticket = String.valueOf(ticketAttribute);
		}
		// With no ticket the URL comes back unchanged, without a tmpTicket parameter.
		if (ticket != null) {
			HttpRemote httpRemote = new HttpRemote();
			httpRemote.setUrl(SSOConfig.SSO_SERVER_GET_TMP_TICKET_URL);
			httpRemote.addParameter("ticket", ticket);
			String tmpTicket = httpRemote.request();
			// Example: "/home" becomes "/home?tmpTicket=T", while "/home?x=1" becomes
			// "/home?x=1&tmpTicket=T".
			if (url.indexOf("?") == -1) {
				url += "?tmpTicket=" + tmpTicket;
			} else {
				url += "&tmpTicket=" + tmpTicket;
			}
		}
		return url;
	}

	/**
	 * 用据用户单点系统令牌进行第三方系统业务系统的登录
	 * @param request
	 * @param url
	 * @param ticket
	 * @return
	 * @throws RemoteException
	 */
	public static String getLoginOtherAPP(HttpServletRequest request,
			String url, String ticket) throws RemoteException {

		// Same exchange as the overload above, but with the ticket passed in directly instead of
		// read from the session or SSOTicket.
		if (ticket != null) {
			HttpRemote httpRemote = new HttpRemote();
			httpRemote.setUrl(SSOConfig.SSO_SERVER_GET_TMP_TICKET_URL);
			httpRemote.addParameter("ticket", ticket);
			String tmpTicket = httpRemote.request();
			if (url.indexOf("?") == -1) {
				url += "?tmpTicket=" + tmpTicket;
			} else {
				url += "&tmpTicket=" + tmpTicket;
			}
		}

		return url;
	}

	/**
	 * <p>用于更新令牌时间，在用户操作时调用该方法，能够实时更新令牌过期时间。</p>
	 * <p>若需要另行处理，请使用<code>heartBeat(HashSet<String> ticketSet)</code></p>
	 * @throws Exception
	 */
	public static void heartBeat() throws Exception {
		// Reads a copy of TicketCache, so this covers only tickets stored by setTicket without an
		// SSOTicket.
		heartBeat(TicketCache.getTicketCache());
	}

	/**
	 * <p>用于更新令牌，若使用<code>HashSet<String> ticketSet</code>需实现本地cache或许可以从<code>TicketCache</code>
	 * 缓存中获取所有的令牌<code> TicketCache.getTicketCache()</code>。若没有使用<code>SSOTicket</code>接口来保存令牌数据，
	 * 推荐使用<code>heartBeat()</code></p>
	 * @param ticketSet
	 * @throws Exception
	 */
	public static void heartBeat(HashSet<String> ticketSet) throws Exception {
		String tickets = "";
		for (String ticket : ticketSet) {
			// Each ticket is prefixed with a comma, so the list starts with one: tickets A and B
			// give ",A,B", and an empty set sends an empty string.
			tickets += "," + ticket;
		}
		HttpRemote httpRemote = new HttpRemote();
		httpRemote.setUrl(SSOConfig.SSO_SERVER_HEART_BEAT_URL);
		httpRemote.addParameter("tickets", tickets);
		httpRemote.addParameter("appUUID", SSOConfig.APP_UUID);
		try {
			// A failed heartbeat request is swallowed rather than passed to the caller.
			httpRemote.request();
		} catch (RemoteException e) {
		}
	}
}
