/*
 * Result of deleting messages, carrying the total unread count over all message types.
 */
package api.mtop.ju.model.wmc.use.queryMessageService.deleteMessage;

public class DeleteMsgResult {

	public UnReadMessageCount model;//总未读消息个数
	
	
	public static class UnReadMessageCount{
		public int allMessageTypeUnReadMessageCount;
	}

}
