/*
 * Turns messages into a JSON array of objects with mid, cid, sender, text and createdAt, in list
 * order.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSerializer {

    public static JSONArray toJsonArray(List<Message> messages) {
        JSONArray array = new JSONArray();
        try {
            for (Message message : messages) {
                // A null sender or text drops that key, since JSONObject.put removes a key given
                // null.
                array.put(new JSONObject().put("mid", message.mid).put("cid", message.cid).put("sender", message.sender)
                        .put("text", message.text).put("createdAt", message.createdAt));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }
}
