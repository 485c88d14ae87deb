/*
 * Parameters of the picture-check join, all public fields. The sizes and tap coordinates are
 * strings, not numbers, and itemId is a Long that stays null until set.
 */
package api.mtop.ju.group.imagejoin;

import com.taobao.jusdk.base.model.BaseNetRequest;

/**
 * Joins the group buy of the item itemId after the picture check code: the point x, y the user
 * tapped on the picture imageId, shown at width by height.
 */
public class Request extends BaseNetRequest {
	private String API_NAME = "mtop.ju.group.imagejoin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	public Long itemId;
	public String sessionId;
	public String width;
	public String height;
	public String x;
	public String y;
	public String imageId;
}
