/*
 * Keeps the parsed server-time object but exposes only its text field: getData unwraps t, so a
 * missing data object and a missing t both give null.
 */
package api.mtop.ju.model.common.servertime;

import com.taobao.jusdk.base.model.BaseNetResponse;

/**
 * API:mtop.ju.common.servertime
 */
public class Response extends BaseNetResponse {

	public static class ServerTime {
		/** The server's time in milliseconds since the epoch. */
		public String t;
	}

	private ServerTime data;

	public void setData(ServerTime data) {
		this.data = data;
	}

	/**
	 * The server's time in milliseconds as text (ServerTimeSynchronizer parses it), or null.
	 */
	@Override
	public Object getData() {
		return data == null ? null : data.t;
	}
}
