/*
 * Turns conversations into a JSON array of objects with cid, peerUid, lastMessage and unreadCount,
 * in list order. An empty list gives an empty array.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationSerializer {

    public static JSONArray toJsonArray(List<Conversation> conversations) {
        JSONArray array = new JSONArray();
        try {
            for (Conversation conversation : conversations) {
                // JSONObject.put with a null value removes the key, so a null peerUid or
                // lastMessage leaves that field out.
                array.put(new JSONObject().put("cid", conversation.cid).put("peerUid", conversation.peerUid)
                        .put("lastMessage", conversation.lastMessage).put("unreadCount", conversation.unreadCount));
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return array;
    }
}
