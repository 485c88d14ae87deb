/*
 * Holds one page of a collection reply: a status code, total and paging counts, the md and mdNext
 * strings, and the item list.
 */
package api.mtop.ju.model.collection;

import com.taobao.jusdk.model.JuItemSummary;

import java.util.ArrayList;

public class MtopJuUserCollectionAllResponseData {

	public int code;
	public int total;
	public int pageSize;
	public int currentPage;

	public String mdNext;

	public String md;

	public ArrayList<JuItemSummary> itemList;

}
