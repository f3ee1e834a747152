/*
 * Enumerations for the response format and the page-navigation flag (first, next, last page) used
 * by the weibo API.
 */
package com.jaltavia.qweibo.api;

/**
 * <strong>Description:</strong> 微博数据类型 <br>
 */

public class QWeiboType {

	public enum ResultType {
		/** Xml */
		ResultType_Xml,
		/** Json */
		ResultType_Json
	}

	public enum PageFlag {
		/** 首页 */
		PageFlag_First,
		/** 翻页 */
		PageFlag_Next,
		/** 尾页 */
		PageFlag_Last
	}
}
