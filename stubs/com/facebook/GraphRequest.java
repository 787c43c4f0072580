// Stand-in for the Facebook SDK: the request for a token's user. It answers the asked "fields" from
// what the login answer gave; an expired token gets an error instead.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** Sets the parameters. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request. */
    public void executeAsync() {
        // Runs at once and calls back before returning; the real request goes over the network on
        // a background task and calls back later.
        if (token.isExpired()) {
            callback.onCompleted(null, new GraphResponse(new FacebookRequestError("The access token has expired")));
            return;
        }
        JSONObject user = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "").split(",")) {
                switch (field.trim()) {
                    case "id":
                        user.put("id", token.getUserId());
                        break;
                    case "name":
                        user.put("name", token.userName);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        callback.onCompleted(user, new GraphResponse(null));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

}
