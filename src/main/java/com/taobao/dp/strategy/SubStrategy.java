package com.taobao.dp.strategy;

public class SubStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		String result;
		try {
			String word1 = data.getValue();	
			int length = word1.length();
			if (data.getLength() >= length - data.getStart()) {
				data.setLength(length - data.getStart());
			}
			// The clamped length is counted from the start: "abcdef", start 2, length 3 gives "cde".
			result = word1.substring(data.getStart(), data.getStart() + data.getLength());

		} catch (Exception e) {
			e.printStackTrace();
			result = data.getValue();
		}
		return result;
	}
	
}
