/*
 * Plain holder for a user's nick, seller id and avatar.
 */
package api.mtop.ju.model.user.get;

public class UserModel {
		public String nick;
		public String sellerId;//卖家id
		public String avatar;//头像
	}
