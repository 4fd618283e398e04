/*
 * Builds an embedded H2 database with IP patterns and project rows and exposes it as the
 * xtptCommDaoTool bean of a root web context. It then runs IpSecCacheListener.contextInitialized
 * before any lookup. The test checks that SSOServiceUrl.getServiceUrl picks the XMLX 8 project of
 * the FYDM whose regex matches the remote address. An address that matches no pattern must fail
 * with the service-URL error code.
 */
package cn.net.galbevo.sso.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.net.galbevo.sso.client.SSOServiceUrl;
import cn.net.galbevo.sso.util.SSOClientErrorCode;
import cn.net.galbevo.util.dao.CommDaoTool;
import cn.net.galbevo.util.exception.AppException;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class IpSecCacheListenerTest {

	@Test
	public void cacheLoadedAtStartGivesServiceUrlOfRequestsSegment() throws Exception {
		CommDaoTool dao = new CommDaoTool();
		dao.setDataSource(new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2)
				.addScript("sso_ip_schema.sql").build());
		dao.update("INSERT INTO dbo.T_XT_IP (IP, FYDM) VALUES ('10\\.1\\..*', 'A'), ('127\\..*', 'B')");
		// FYDM B has two rows, and only the XMLX 8 one fits the expected URL: host localhost, port
		// 8081, path sys. The XMLX 7 row must be skipped.
		dao.update("INSERT INTO dbo.T_XT_XM (XMLX, IP, PORT, GCMC, FYDM) VALUES "
				+ "(8, 'hosta', 8088, 'xtpt', 'A'), (8, 'localhost', 8081, 'sys', 'B'), (7, 'other', 1, 'x', 'B')");
		GenericWebApplicationContext context = new GenericWebApplicationContext();
		context.getBeanFactory().registerSingleton("xtptCommDaoTool", dao);
		context.refresh();
		MockServletContext servletContext = new MockServletContext();
		// WebApplicationContextUtils finds the root context under this attribute, as
		// SpringHelperBean relies on.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		new IpSecCacheListener().contextInitialized(new ServletContextEvent(servletContext));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("127.0.0.1");
		String service = "http://localhost:8081/sys/sso/ssoAction_loginBusi.shtml"
				+ "?SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_SYS_BS=9&SSO_PARAMETERS_CLIENT_TO_SERVICE_BUSI_TO_URL=";
		// The target URL is percent-encoded whole, so its own '?' and '&' stay inside one
		// parameter. FYDM is empty in the result.
		assertEquals(service + "http%3A%2F%2Flocalhost%2Fa%3Fb%3D1%26c%3D2&SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM=",
				SSOServiceUrl.getServiceUrl(request, "http://localhost/a?b=1&c=2"));
		// A given error code is added as its own parameter before FYDM.
		assertEquals(service + "http%3A%2F%2Flocalhost%2Fa%3Fb%3D1%26c%3D2"
				+ "&SSO_PARAMETERS_CLIENT_TO_SERVICE_ERROR_CODE=E1&SSO_PARAMETERS_CLIENT_TO_SERVICE_FYDM=",
				SSOServiceUrl.getServiceUrl(request, "http://localhost/a?b=1&c=2", "E1"));

		request.setRemoteAddr("10.2.0.1");
		try {
			SSOServiceUrl.getServiceUrl(request, "x");
			fail();
		} catch (AppException e) {
			assertEquals(SSOClientErrorCode.SSO_CLIENT_GET_SERVICE_URL_ERROR, e.getErrorCode());
		}
	}
}
