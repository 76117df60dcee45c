/*
 * Converts feedback messages between JSON and FeedbackMessage lists and checks connectivity.
 * Server replies come in through parseMessages. The conversation is saved with toJsonArray and
 * read back with parseHistory, which expects exactly the keys toJsonArray writes. Every parser
 * returns whatever was read before a JSON error, so bad input gives a partial or empty list rather
 * than an exception.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns feedback messages into JSON and back, and tells whether the network is up.
 */
public final class FeedbackStore {

    private FeedbackStore() {
    }

    /**
     * Messages received from the feedback server: a JSON array of objects with
     * "content" and "timestamp" (ms); each is an unread reply unless "type" says otherwise.
     */
    public static List<FeedbackMessage> parseMessages(String data) {
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
        // The formatter uses the device's default time zone and locale, so the shown time is local
        // time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FeedbackMessage message = new FeedbackMessage();
                message.content = json.optString("content");
                // A missing timestamp reads as 0, which formats as the epoch in local time.
                message.timestamp = json.optLong("timestamp");
                message.time = formatter.format(new Date(message.timestamp));
                // Defaults to 1, so server entries without "type" count as replies.
                message.type = json.optInt("type", 1);
                // Every newly received message starts unread, whatever the server sent.
                message.read = false;
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /** Messages saved by {@link #toJsonArray}. */
    public static List<FeedbackMessage> parseHistory(String history) {
        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
        try {
            JSONArray array = new JSONArray(history);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FeedbackMessage message = new FeedbackMessage();
                message.time = json.optString("time");
                message.content = json.optString("content");
                // Missing fields fall back to optInt and optBoolean defaults: type 0 (the user's
                // own message) and read false.
                message.type = json.optInt("type");
                message.read = json.optBoolean("read");
                message.timestamp = json.optLong("timestamp");
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    public static JSONArray toJsonArray(List<FeedbackMessage> messages) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array, so saving an empty conversation writes "[]" and
        // parseHistory reads it back as an empty list.
        if (messages == null) {
            return array;
        }
        try {
            for (FeedbackMessage message : messages) {
                JSONObject json = new JSONObject();
                json.put("time", message.time);
                json.put("content", message.content);
                json.put("type", message.type);
                json.put("read", message.read);
                json.put("timestamp", message.timestamp);
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected still counts as unavailable.
        return info != null && info.isConnected();
    }
}
