package cn.net.galbevo.util.dao;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 通用数据库访问工具, 数据源由Spring配置注入
 * 
 */
public class CommDaoTool extends JdbcTemplate {
}
