/*
 * Holds an item description reply whose data carries two string lists, images and pages; getData
 * narrows its return type to that wrapper.
 */
package api.mtop.ju.model.wdetail.item.desc;

import com.taobao.jusdk.base.model.BaseNetResponse;

import java.util.ArrayList;

public class Response extends BaseNetResponse{
	private ResponseWarp data;

	@Override
	public ResponseWarp getData() {
		return data;
	}

	public void setData(ResponseWarp data) {
		this.data = data;
	}

	public static class ResponseWarp{
		public ArrayList<String> images;
		public ArrayList<String> pages;
	}

}
