package cn.com.melraren.dta_trainee.common.util;

/**
 * Shared enums for customised phone ROMs and log levels.
 */
public class Constant {
	
	/**
	 * 软件定制手机ROM
	 *
	 */
	public static enum ROM {
		
		MIUI,	// 小米
		FLYME,	// 魅族
		EMUI	// 华为
		
	}
	
	/**
	 * 日志记录级别
	 *
	 */
	public static enum LogLevel {
		
		DEBUG,		// 调试
		INFO,		// 信息
		WARNING,	// 警告
		ERROR		// 错误
		
	}
	
}
