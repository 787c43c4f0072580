// Stand-in for the Facebook SDK: the request for a token's user. It answers the asked "fields" from
// what the login answer gave; an expired token gets an error instead.
package c.d;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class q {
    private final a_2 token;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private q(a_2 token, Callback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static q ʻ(a_2 token, Callback callback) {
        return new q(token, callback);
    }

    /** Sets the parameters. */
    public void ʻ(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request. */
    public void ʽ() {
        if (token.ˏ()) {
            callback.ʻ(null, new Response(new RequestError("The access token has expired")));
            return;
        }
        JSONObject user = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "").split(",")) {
                switch (field.trim()) {
                    case "id":
                        user.put("id", token.ˎ());
                        break;
                    case "name":
                        user.put("name", token.userName);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new j_2(e.getMessage());
        }
        callback.ʻ(user, new Response(null));
    }

    public interface Callback {
        void ʻ(JSONObject object, Response response);
    }

    public static class Response {
        private final RequestError error;

        Response(RequestError error) {
            this.error = error;
        }

        /** The error, null on success. */
        public RequestError ʻ() {
            return error;
        }
    }

    public static class RequestError {
        private final String message;

        RequestError(String message) {
            this.message = message;
        }

        /** Why it failed. */
        public String ʽ() {
            return message;
        }
    }
}
