/*
 * Inserts the first argument into the operand at a position given as a decimal string, appending
 * when the position exceeds the length; any failure returns the input unchanged.
 */
package com.taobao.dp.strategy;

public class CatStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		String result;
		try {
			String word1 = data.getValue();
			String catValue = (String) param[0];
			long catStart = Long.parseLong((String) param[1]);
			// catStart大于字符串长度，则拼接到字符串末尾
			if (catStart > word1.length()) {
				result = word1 + catValue;
			}
			// catStart在字符串内部，则插入到字符串中
			else {
				StringBuffer sb = new StringBuffer(word1);
				sb.insert((int) catStart, catValue);
				result = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = data.getValue();
		}
		return result;
	}


}
