/*
 * Looks a bean up by name in the root Spring context stored in the servlet context. It throws
 * IllegalStateException when no root context is stored, and getBean throws when no bean has that
 * name.
 */
package cn.net.galbevo.util.spring;

import javax.servlet.ServletContext;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 从Web应用的Spring根上下文中获取Bean
 * 
 */
public class SpringHelperBean {

	public static Object getBean(ServletContext context, String name) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(context)
				.getBean(name);
	}
}
