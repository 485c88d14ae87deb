/*
 * Carries one page of search results: the item summaries in model, plus itemCount, md and mdNext.
 */
package api.mtop.ju.model.ju.item.search;

import com.taobao.jusdk.model.CountList;
import com.taobao.jusdk.model.JuItemSummary;

public class ItemSearchResult {
	
	public String md;
	
	public String mdNext;
	
	public int itemCount;
	
	public CountList<JuItemSummary> model;

}
