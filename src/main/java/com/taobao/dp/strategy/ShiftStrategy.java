/*
 * Moves the span from start over length characters to the end of the operand; errors return the
 * input unchanged.
 */
package com.taobao.dp.strategy;

public class ShiftStrategy implements IStrategy {
	
	@Override
	public String exe(RgData data, Object... param) {
		String result;
		try {
			String word1 = data.getValue();	
			int length = word1.length();
			// Length is clamped to the remaining characters and written back into data; "abcdef",
			// start 1, length 2 gives "a" + "def" + "bc" = "adefbc".
			if (data.getLength() >= length - data.getStart()) {
				data.setLength(length - data.getStart());
			}
			String beforeShiftValue = word1.substring(0, data.getStart()); // 平移前的左端
			String afterShiftValue = word1.substring(data.getStart()+ data.getLength()); // 平移前的右端
			String shiftValue = word1.substring(data.getStart(), data.getStart()+ data.getLength());
			result = beforeShiftValue + afterShiftValue + shiftValue;

		} catch (Exception e) {
			e.printStackTrace();
			result = data.getValue();
		}
		return result;
	}
	

}
