/*
 * Call execute() to send. The body is the object's toString() sent as JSON, nothing is returned to
 * the caller, and failures are only printed.
 */
package com.quanevex.Delivery;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON object to a URL in the background, leaving the answer unread but for the log.
 */
public class SendHttp extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final JSONObject jsonObject;

    public SendHttp(String url, JSONObject jsonObject) {
        this.url = url;
        this.jsonObject = jsonObject;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // OutputStreamWriter without a charset uses the platform default, which is UTF-8 on
            // Android.
            OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream());
            streamWriter.write(jsonObject.toString());
            streamWriter.close();
            // getResponseCode completes the exchange and reads the status, and the response body
            // is never read.
            Log.d("URL", url + " " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
