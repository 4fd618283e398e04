package cn.net.galbevo.sso.client.request;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端令牌查看
 *
 */
public  interface SSOTicket {
	
	/**
	 * 设置令牌
	 * @param request
	 * @param ticket
	 */
	public  void setTicket(HttpServletRequest request, String ticket);

	/**
	 * 获取令牌
	 * @param request
	 * @return 令牌
	 */
	public   String getTicket(HttpServletRequest request);
	
	/**
	 * 列出所有的令牌
	 */
	public void listTicket();
	
}
