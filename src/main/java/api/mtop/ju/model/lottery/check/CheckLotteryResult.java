/*
 * Serializable lottery check result: code, type, second, and a String-to-String msg map.
 */
package api.mtop.ju.model.lottery.check;

import java.io.Serializable;
import java.util.HashMap;

public class CheckLotteryResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;
	public int type;
	public int second;
	public HashMap<String, String> msg;
}
