/*
 * Holds a process-wide set of login tickets; all three methods lock the class, so adds and removes
 * never race with copying.
 */
package cn.net.galbevo.sso.client.cache;

import java.util.HashSet;

/**
 * 用于业务系统缓存sso系统的用户登录信息
 *
 */
public class TicketCache {

	private static HashSet<String> TICKET_CACHE = new HashSet<String>();

	/**
	 * 缓存用户登录令牌
	 * 
	 * @param ticket
	 */
	public static synchronized void add(String ticket) {
		TICKET_CACHE.add(ticket);
	}

	/**
	 * 删除缓存用户登录令牌
	 * 
	 * @param ticket
	 */
	public static synchronized void remove(String ticket) {
		TICKET_CACHE.remove(ticket);
	}

	/**
	 * 用于获取缓存的用户令牌（副本）
	 * 
	 * @return
	 */
	public static synchronized HashSet<String> getTicketCache() {
		// Returns a snapshot, so callers may iterate while other threads keep changing the set.
		return new HashSet<String>(TICKET_CACHE);
	}

}
