package cn.net.galbevo.sso.web;

import cn.net.galbevo.sso.client.SSOIPCache;
import cn.net.galbevo.sso.util.SSOConfigUtil;
import cn.net.galbevo.util.dao.CommDaoTool;
import cn.net.galbevo.util.spring.SpringHelperBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * 加载缓存的IP地段
 * 
 */
public class IpSecCacheListener implements ServletContextListener {

	/**
	 * 日志
	 */
	private Logger log;

	public IpSecCacheListener() {
		this.log = Logger.getLogger(IpSecCacheListener.class);
	}

	public void contextDestroyed(ServletContextEvent event) {

	}

	public void contextInitialized(ServletContextEvent event) {

		this.log
				.debug("---------加载SSO服务IP段缓存开始-----------------------------------");

		try {
			CommDaoTool xtptCommDaoTool = (CommDaoTool) SpringHelperBean
					.getBean(event.getServletContext(), "xtptCommDaoTool");

			// ================================初始化IP段缓存=========================================

			String sql = "SELECT * FROM dbo.T_XT_IP ";

			List<Map<String, Object>> list = xtptCommDaoTool
					.queryForList(sql);

			List<Map<String, String>> ipCache = new ArrayList<Map<String, String>>();

			for (Map<String, Object> map : list) {
				Map<String, String> temp = new HashMap<String, String>();
				// String.valueOf turns a null column into the text "null", which is then used as a
				// pattern.
				temp.put(SSOIPCache.IP_CACHE_KEY_IP, String.valueOf(map
						.get("IP")));
				temp.put(SSOIPCache.IP_CACHE_KEY_FYDM, String.valueOf(map
						.get("FYDM")));
				ipCache.add(temp);
			}

			SSOIPCache.IP_CACHE = ipCache;

			// ====================================初始化SSO服务地址缓存==========================================

			sql = "SELECT * FROM dbo.T_XT_XM WHERE XMLX = 8";

			list = xtptCommDaoTool.queryForList(sql);

			Map<String, String> ssoMap = new HashMap<String, String>();

			for (Map<String, Object> map : list) {

				String url = "http://" + String.valueOf(map.get("IP"))
						+ ":" + String.valueOf(map.get("PORT")) + "/"
						+ String.valueOf(map.get("GCMC"))
						+ SSOConfigUtil.instance().getInfo("SSO_SERVICE_SERVICE_URL");

				// A later row with the same FYDM replaces the earlier URL.
				ssoMap.put(String.valueOf(map.get("FYDM")), url);
			}

			SSOIPCache.SSO_SERVICE_URL_CACHE = ssoMap;

			this.log
					.debug("---------加载SSO服务IP段缓存结束-----------------------------------");

		} catch (RuntimeException e) {

			// Only runtime failures are logged, and startup continues. If the second query fails,
			// the IP cache is set but the URL cache is not.
			this.log
					.error(
							"---------加载SSO服务IP段异常-----------------------------------",
							e);
		}
	}
}
