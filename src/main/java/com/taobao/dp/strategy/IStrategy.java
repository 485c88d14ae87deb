/*
 * Common contract: transform a value, with operation-specific extra arguments.
 */
package com.taobao.dp.strategy;

public interface IStrategy {
	public abstract String exe(RgData data, Object... param);
}
