<%@ page contentType="text/plain; charset=UTF-8"
	import="cn.net.galbevo.sso.client.*, cn.net.galbevo.sso.client.request.*, cn.net.galbevo.sso.client.util.SSOUtil"%><%
	// The business system's page: each branch is one call of the SSO client library
	String step = request.getParameter("step");
	String tmpTicket = request.getParameter("tmpTicket");
	if (request.getParameter("SSO_PARAMETERS") != null) {
		out.println(ValidataUtil.valiData(request));
	} else if ("service".equals(step)) {
		String toUrl = request.getParameter("toUrl");
		String errorCode = request.getParameter("errorCode");
		response.sendRedirect(errorCode == null ? SSOServiceUrl.getServiceUrl(request, toUrl)
				: SSOServiceUrl.getServiceUrl(request, toUrl, errorCode));
	} else if (tmpTicket != null) {
		String answer = SSORequest.login(tmpTicket);
		String ticket = answer.replaceFirst("^ticket=([^&]*).*$", "$1");
		SSORequest.setTicket(request, ticket, tmpTicket, null);
		out.println(answer);
	} else if ("other".equals(step)) {
		out.println(SSORequest.getLoginOtherAPP(request, request.getParameter("url"), (SSOTicket) null));
	} else if ("logout".equals(step)) {
		session.invalidate();
		out.println("logged out");
	} else if (session.getAttribute("SSO_SESSION_TICKET") != null) {
		SSORequest.heartBeat();
		out.println("ticket " + session.getAttribute("SSO_SESSION_TICKET"));
	} else {
		response.sendRedirect(SSOUtil.getSSOLoginUrl(request.getParameter("state")));
	}
%>
