/*
 * Defines one server call: the work that fetches a result, the handler that receives it, and a
 * default success test.
 */
package cc.velleza.s520watch.config;

import cc.velleza.s520watch.entity.ReturnValue;

/**
 * 一次接口请求：request 在工作线程执行，response 在主线程收到结果
 */
public abstract class ApiAction {

	public abstract Object request(int api);

	public abstract void response(ReturnValue returnValue);

	/** 默认有结果即成功 */
	public boolean isSuccessed(Object result) {
		return result != null;
	}
}
