/*
 * Unread-count reply: model wraps a single integer count.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.queryUnReadMessageCount;

public class MsgCountModel {

	public MsgCount model ;
	
	public static class MsgCount{
		public int count;
		
	}


}
