/*
 * Result of a lottery draw: code, levelNo and a String-to-String msg map.
 */
package api.mtop.ju.model.lottery.doLottery;

import java.util.HashMap;

public class DoLotteryResult {
	public int code;
	public int levelNo;
	public HashMap<String, String> msg;
}
