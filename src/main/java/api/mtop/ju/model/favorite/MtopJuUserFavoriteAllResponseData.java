/*
 * Holds one page of favorites: a status code, the total, page size, current page and the item
 * list.
 */
package api.mtop.ju.model.favorite;

import com.taobao.jusdk.model.JuItemSummary;

import java.util.ArrayList;

public class MtopJuUserFavoriteAllResponseData {

	public int code;
	public int total;
	public int pageSize;
	public int currentPage;

	public ArrayList<JuItemSummary> itemList;

}
