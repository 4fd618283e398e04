/*
 * Calls SSORequest.loginOut whenever the container destroys a session, so an expired session also
 * drops its cached ticket and its server login.
 */
package cn.net.galbevo.sso.client.request;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SSOHttpSessionListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		SSORequest.loginOut(httpSessionEvent.getSession());
	}
}
