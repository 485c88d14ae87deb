/*
 * Wraps the strategy StrategyFactory picks for a name and forwards exe calls to it.
 */
package com.taobao.dp.strategy;

/**
 * 执行器
 */
public class Executor {
	IStrategy strategy;

	public Executor(String pattern) {
		this.strategy = StrategyFactory.createStrategy(pattern);
	}

	public String exe(RgData data, Object... param) {
		return this.strategy.exe(data, param);
	}
}
