/*
 * Reverses the span of the operand from start over length characters in place; exceptions print
 * and return the input unchanged.
 */
package com.taobao.dp.strategy;

public class ReverseStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		String result;
		try {
			String word1 = data.getValue();	
			int startPos = data.getStart();
			char[] word1array = word1.toCharArray();
			int length = word1array.length;
			// The clamp writes back into data: "abcdef", start 2, length 10 clamps to 4 and gives
			// "abfedc".
			if (data.getLength() >= length - data.getStart()) {
				int l = length - data.getStart();
				data.setLength(l);
			}
			String reverseValue = word1.substring(data.getStart(), data.getStart()+ data.getLength());
			char[] reverseValueArr = reverseValue.toCharArray();

			for (int i = reverseValueArr.length - 1; i >= 0; i--, startPos++) {
				word1array[startPos] = reverseValueArr[i];
			}
			result = new String(word1array);

		} catch (Exception e) {
			e.printStackTrace();
			result = data.getValue();
		}
		return result;
	}
	


}
