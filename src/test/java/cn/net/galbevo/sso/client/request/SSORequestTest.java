/*
 * Drives SSORequest, TicketCache and SSOHttpSessionListener against an in-process HTTP server
 * bound to the host and port of SSOConfig.SSO_SERVER_BASE_URL. Each test sets the answer, calls
 * the client, then compares the recorded lines. That checks which server calls are made, in what
 * order and with which form fields. Status, answer, the record and TicketCache are all static, so
 * reset restores them before every test.
 */
package cn.net.galbevo.sso.client.request;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.net.galbevo.common.util.http.RemoteException;
import cn.net.galbevo.sso.client.cache.TicketCache;
import cn.net.galbevo.sso.client.config.SSOConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.StreamUtils;

/**
 * SSORequest against an HTTP server of the test's own at the SSO server's address, which records
 * each request as "path form-body" and answers with the status and body set by the test.
 */
public class SSORequestTest {

	/**
	 * The session attribute under which the tests expect the client to keep the ticket. The tests
	 * read and write it directly.
	 */
	private static final String SESSION_TICKET = "SSO_SESSION_TICKET";

	/**
	 * Written on the server's thread and read on the test thread, hence a copy-on-write list.
	 */
	private static final List<String> sent = new CopyOnWriteArrayList<String>();

	private static HttpServer server;

	/**
	 * Status and answer are volatile because the test thread sets them and the server's thread
	 * reads them.
	 */
	private static volatile int status;

	private static volatile String answer;

	@BeforeClass
	public static void startServer() throws IOException {
		URI base = URI.create(SSOConfig.SSO_SERVER_BASE_URL);
		// Binds to the configured server address, so that host and port must be free. A backlog of
		// 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/", exchange -> {
			sent.add(exchange.getRequestURI().getPath() + " "
					+ StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8));
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body. A length of 0 would mean a chunked
			// body.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void reset() {
		sent.clear();
		status = 200;
		answer = "";
		// Empties the static cache ticket by ticket, so tickets from earlier tests do not show up
		// in heartbeats.
		for (String ticket : TicketCache.getTicketCache()) {
			TicketCache.remove(ticket);
		}
	}

	@Test
	public void loginSwapsTmpTicketForServersAnswer() throws Exception {
		answer = "ticket=t1&user=alice";
		// login returns the server's body unchanged. It posts the temporary ticket and the
		// configured appUUID, which is example-app in the test configuration.
		assertEquals(answer, SSORequest.login("tmp1"));
		assertEquals(asList("/sso/getUserInfo ticket=tmp1&appUUID=example-app"), sent);
	}

	@Test(expected = RemoteException.class)
	public void loginThrowsWhenServerAnswersNotFound() throws Exception {
		// A 404 answer must reach the caller as RemoteException.
		status = 404;
		SSORequest.login("unknown");
	}

	@Test
	public void setTicketKeepsTicketInSessionOrOwnStoreAndDeletesTmpTicket() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With no SSOTicket, the ticket goes into the session and into TicketCache.
		SSORequest.setTicket(request, "t1", "tmp1", null);
		assertEquals("t1", request.getSession().getAttribute(SESSION_TICKET));
		assertTrue(TicketCache.getTicketCache().contains("t1"));

		final List<String> kept = new ArrayList<String>();
		request = new MockHttpServletRequest();
		// A supplied SSOTicket receives the ticket instead, and the session and cache stay
		// untouched.
		SSORequest.setTicket(request, "t2", "tmp2", new SSOTicket() {
			public void setTicket(HttpServletRequest request, String ticket) {
				kept.add(ticket);
			}

			public String getTicket(HttpServletRequest request) {
				return null;
			}

			public void listTicket() {
			}
		});
		assertEquals(asList("t2"), kept);
		assertNull(request.getSession().getAttribute(SESSION_TICKET));
		assertFalse(TicketCache.getTicketCache().contains("t2"));
		// Each setTicket deletes its temporary ticket on the server, in call order.
		assertEquals(asList("/sso/delTmpTicket ticket=tmp1", "/sso/delTmpTicket ticket=tmp2"), sent);
	}

	@Test
	public void delTicketSendsDeletion() {
		SSORequest.delTicket("tmp3");
		assertEquals(asList("/sso/delTmpTicket ticket=tmp3"), sent);
	}

	@Test
	public void loginOutForgetsTicketOnceAndTellsServer() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute(SESSION_TICKET, "t3");
		TicketCache.add("t3");
		SSORequest.loginOut(request);
		assertNull(request.getSession().getAttribute(SESSION_TICKET));
		assertFalse(TicketCache.getTicketCache().contains("t3"));
		// The second loginOut finds no ticket in the session and must send nothing, so only one
		// delTicket is recorded.
		SSORequest.loginOut(request);
		assertEquals(asList("/sso/delTicket ticket=t3&appUUID=example-app"), sent);
	}

	@Test
	public void sessionEndLogsUserOut() {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(SESSION_TICKET, "t4");
		TicketCache.add("t4");
		// Destroying a session that holds a ticket has the same effect as loginOut: the cache
		// entry is gone and delTicket is sent.
		new SSOHttpSessionListener().sessionDestroyed(new HttpSessionEvent(session));
		assertFalse(TicketCache.getTicketCache().contains("t4"));
		assertEquals(asList("/sso/delTicket ticket=t4&appUUID=example-app"), sent);
	}

	@Test
	public void loginOtherAppAppendsTmpTicketOfSessionTicket() throws Exception {
		answer = "tmp5";
		MockHttpServletRequest request = new MockHttpServletRequest();
		String url = "http://localhost:9000/app";
		// With no session ticket and no SSOTicket, the URL comes back unchanged and no call is
		// made.
		assertEquals(url, SSORequest.getLoginOtherAPP(request, url, (SSOTicket) null));
		assertTrue(sent.isEmpty());

		request.getSession().setAttribute(SESSION_TICKET, "t5");
		// The server's answer is appended as tmpTicket, after '?' or after '&' when the URL
		// already has a query. The String overload uses the given ticket directly.
		assertEquals(url + "?tmpTicket=tmp5", SSORequest.getLoginOtherAPP(request, url, (SSOTicket) null));
		assertEquals(url + "?x=1&tmpTicket=tmp5", SSORequest.getLoginOtherAPP(request, url + "?x=1", "t5"));

		SSOTicket ownStore = new SSOTicket() {
			public void setTicket(HttpServletRequest request, String ticket) {
			}

			public String getTicket(HttpServletRequest request) {
				return "t6";
			}

			public void listTicket() {
			}
		};
		// A fresh request has no session ticket, so the t6 from the supplied SSOTicket is used for
		// the third getTmpTicket call.
		assertEquals(url + "?tmpTicket=tmp5", SSORequest.getLoginOtherAPP(new MockHttpServletRequest(), url, ownStore));
		assertEquals(asList("/sso/getTmpTicket ticket=t5", "/sso/getTmpTicket ticket=t5",
				"/sso/getTmpTicket ticket=t6"), sent);
	}

	@Test
	public void heartBeatSendsCachedTickets() throws Exception {
		TicketCache.add("t6");
		SSORequest.heartBeat();
		// The expected body, an encoded comma followed by t6, fixes the exact joined form,
		// including the separator that comes before the ticket.
		assertEquals(asList("/sso/heartBeat tickets=%2Ct6&appUUID=example-app"), sent);
	}

	@Test
	public void heartBeatWhileOtherRequestsLogInAndOut() throws Exception {
		List<Thread> requests = new ArrayList<Thread>();
		// Each of two threads adds 20000 tickets while removing the one before, so at most one
		// ticket per thread is live at a time. On the first pass it removes r0--1, which is absent
		// and does nothing.
		for (int t = 0; t < 2; t++) {
			final String prefix = "r" + t + "-";
			Thread request = new Thread(() -> {
				for (int i = 0; i < 20000; i++) {
					TicketCache.add(prefix + i);
					TicketCache.remove(prefix + (i - 1));
				}
			});
			requests.add(request);
			request.start();
		}
		// Heartbeats keep running on the test thread while either thread is alive, reading the
		// cache as it changes. Any exception from heartBeat fails the test.
		while (requests.get(0).isAlive() || requests.get(1).isAlive()) {
			SSORequest.heartBeat();
		}
		// Only each thread's last ticket, r0-19999 and r1-19999, may remain.
		assertEquals(new HashSet<String>(asList("r0-19999", "r1-19999")), TicketCache.getTicketCache());
	}
}
