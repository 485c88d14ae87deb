/*
 * Interleaves the operand with the first argument, one character each, then appends the longer
 * string's leftover tail; "abc" and "12345" give "a1b2c345".
 */
package com.taobao.dp.strategy;

public class MixStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		char[] word1array = data.getValue().toCharArray();
		char[] mixarray = ((String) param[0]).toCharArray();
		StringBuilder result = new StringBuilder();
		for (int minLength = (word1array.length > mixarray.length) ? mixarray.length
				: word1array.length, i = 0; i < minLength; i++) {
			result.append(word1array[i]);
			result.append(mixarray[i]);
		}
		if (word1array.length > mixarray.length) {
			result.append(data.getValue().substring(mixarray.length));
		} else {
			result.append(((String) param[0])
					.substring(word1array.length));
		}
		return result.toString();
	}



}
