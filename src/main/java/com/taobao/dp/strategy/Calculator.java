/*
 * Evaluates a reverse-Polish sequence of StrategyData items into one string, using a FIFO queue
 * rather than a stack. Operands are queued, either as their own value or as a device field looked
 * up by name. Each operator builds an Executor, takes its input value and extra arguments from the
 * queue head, and queues its result.
 */
package com.taobao.dp.strategy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 生成字符串
 */
public class Calculator {
	
	private static String OPERAND = "operand";
	private static String OPERATOR = "operator";
	
	/**
	 * 逆波兰公式计算
	 */
	public static String calculateReversePolish(List<StrategyData> seq) {
		Queue<String> queue = new LinkedList<String>();
		
		for (Iterator<StrategyData> iterator = seq.iterator(); iterator.hasNext();) {
			StrategyData strategyData = iterator.next();
			String strategyName = strategyData.getName();
			String type = strategyData.getType();
			if (type.equals(OPERAND)) {
				String paramStr = strategyData.getValue();
				// Operands without a literal value are resolved by name through StrategyFactory;
				// an unknown name queues an empty string so later operators still find an entry.
				if (paramStr == null) {
					paramStr = StrategyFactory.getValueByStrategyName(strategyName);
					if (null != paramStr) {
						queue.offer(paramStr);
					} else {
						queue.offer("");
					}
				}else{
					queue.offer(paramStr);
				}
			} else if (type.equals(OPERATOR)) {
				Executor executor = new Executor(strategyName);// 根据operator type创建执行器
				if (executor != null) {
					RgData rg=new RgData();
					// With an empty queue, rg gets no value.
					if (queue.size() > 0) {
						rg.setValue(queue.poll());
					}
					String result = null;
					if (strategyName.equals(StrategyFactory.CAT)) {
						result = executor.exe(rg, queue.poll(), queue.poll());
					} else if (strategyName.equals(StrategyFactory.MIX)) {
						result = executor.exe(rg, queue.poll());
					} else if (strategyName.equals(StrategyFactory.SHIFT)) {
						result = executor.exe(rg);
					} else if (strategyName.equals(StrategyFactory.REVERSE)) {
						result = executor.exe(rg);
					} else if (strategyName.equals(StrategyFactory.AES_ACTION)) {
						result = executor.exe(rg, queue.poll(), queue.poll());
					} else if (strategyName.equals(StrategyFactory.DES_ACTION)) {
						result = executor.exe(rg, queue.poll(), queue.poll());
					} else if (strategyName.equals(StrategyFactory.SUB)) {
						result = executor.exe(rg);
					} else if (strategyName.equals(StrategyFactory.GETHARD)) {
						result = executor.exe(rg);
					} else if("MD5、SHA1、SHA256、SHA384、SHA512".contains(strategyName)){
						rg.setName(strategyName);
						result = executor.exe(rg);
					}
					// An unmatched operator name queues null.
					queue.offer(result);
				}
			}
		}
		// An empty sequence returns null, since poll on an empty queue gives null.
		return queue.poll();
	}
}
