/*
 * Collected item identified by id and itemId, where equality matches on either field.
 */
package api.mtop.ju.model.ju.usercollect.queryusercollectmsg;

public class UserCollectionItem {

    public long id;
    public long itemId;

    @Override
    public boolean equals(Object object) {
        if (object instanceof UserCollectionItem) {
            UserCollectionItem impl = (UserCollectionItem) object;
            // Two items are equal when id or itemId matches, so a shared itemId alone is enough.
            return impl.id == this.id || impl.itemId == this.itemId;
        } else {
            // Null or any other type reaches Object.equals, which gives false here.
            return super.equals(object);
        }
    }
}
