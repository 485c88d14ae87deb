/*
 * Pairs a counted list of item summaries with a page size, both as public fields.
 */
package api.mtop.ju.model.configuable;

import com.taobao.jusdk.model.CountList;
import com.taobao.jusdk.model.JuItemSummary;

public class ItemListResponse {
	public CountList<JuItemSummary> model;
	public int pageSize;

	public ItemListResponse() {

	}
}
