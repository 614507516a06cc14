/*
 * Downloads the body at a URL over HTTP and parses all of it as a single JSON object.
 */
package com.jalreno.rrb_tc_cc_prac;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JSONParser {

    public static JSONObject getJSONObjectFromUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The \\A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty body gives "", which JSONObject rejects with a JSONException.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "");
        } finally {
            // This runs after try-with-resources has closed the Scanner and its stream, on success
            // and on every exception.
            connection.disconnect();
        }
    }
}
