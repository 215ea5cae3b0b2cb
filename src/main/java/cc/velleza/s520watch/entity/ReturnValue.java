/*
 * Result of one server call, with the success flag that response handlers check.
 */
package cc.velleza.s520watch.entity;

/**
 * 接口请求的结果
 */
public class ReturnValue {
	public Object result;
	public boolean isSuccess;
}
