/*
 * Sends string and JSON requests through one Volley queue and builds cache entries whose lifetime
 * is taken from the response's Cache-Control header. JSON requests use an inner request type whose
 * parser builds the cache entry, decodes the body with the charset from the headers, and adds the
 * response headers to the returned object. Lifetime comes only from max-age, and drops to zero
 * when no-cache, no-store or must-revalidate appears. The queue is created once in the constructor
 * and is used by both send methods.
 */
package com.bravotra.android.core.networking;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravotra.android.core.DLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestManager {

    private Context context;
    // One queue, with its dispatcher and cache threads, serves every request of this manager
    private RequestQueue queue;

    public NetworkRequestManager(Context context){
        this.context = context;
        // newRequestQueue also starts the queue, so requests can be added as soon as the
        // constructor returns.
        this.queue = Volley.newRequestQueue(context);
    }

    public void sendStringRequest(String url, int method, Response.Listener<String> listener, Response.ErrorListener errorListener){
        StringRequest request = new StringRequest(method,url,listener,errorListener);
        // The response or error is delivered later, through listener or errorListener.
        queue.add(request);
    }

    public void sendJsonRequest(String url, int method, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // With a null body the request is sent with no body.
        MetaRequest request = new MetaRequest(method,url,body,listener,errorListener);
        queue.add(request);
    }

    /**
     * Only "post", in any letter case, gives POST; null or any other string, such as "put", gives
     * GET.
     */
    private int getMethodFromString(String methodString){
        int result = Request.Method.GET;
        if (methodString != null && methodString.toLowerCase().equals("post")){
            result = Request.Method.POST;
        }
        return result;
    }

    // Builds a cache entry whose lifetime follows the Cache-Control max-age of the response
    public static Cache.Entry HandleCachingInRequest(NetworkResponse response) {
        // This may return null; a fresh entry keeps the field assignments below from failing.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null){
            entry = new Cache.Entry();
        }

        boolean mustBeValidated = false;
        long ageMillis = 0;
        List headers = response.allHeaders;
        int headsSize = headers.size();
        // Every header is scanned, so with several Cache-Control headers a later max-age replaces
        // an earlier one.
        for(int i = 0; i < headsSize; ++i) {
            Header header = (Header)headers.get(i);
            String headerName = header.getName();
            if(headerName.equalsIgnoreCase("Cache-Control")) {
                String cc = header.getValue().toLowerCase();
                if(cc.contains("no-cache") || cc.contains("no-store") || cc.contains("must-revalidate")) {
                    mustBeValidated = true;
                }

                int ix = cc.indexOf("max-age");
                if(ix != -1) {
                    // For "public, max-age=600, must-revalidate" this gives "max-age=600,
                    // must-revalidate", then "600" after the cut at the comma, so ageMillis is
                    // 600000 before must-revalidate resets it to zero.
                    String maxAgeString = cc.substring(ix);
                    ix = maxAgeString.indexOf("=");
                    if(ix > 0) {
                        String maxAgeValue = maxAgeString.substring(ix + 1);
                        // max-age may be followed by further directives
                        int end = maxAgeValue.indexOf(',');
                        if(end != -1) {
                            maxAgeValue = maxAgeValue.substring(0, end);
                        }
                        // A value that is not a number throws NumberFormatException, which this
                        // method does not catch.
                        ageMillis = 1000L * Long.parseLong(maxAgeValue.trim());
                    }
                }
            }
        }

        if(mustBeValidated) {
            ageMillis = 0L;
        }

        DLog.d("BravoTraAnalytics", "dbg: ### age is " + ageMillis);
        long nowMillis = System.currentTimeMillis();
        // Both lifetimes are equal, so there is no stale-but-usable period; with age zero the
        // entry is already expired when stored.
        entry.softTtl = nowMillis + ageMillis;
        entry.ttl = entry.softTtl;
        entry.data = response.data;

        String headerValue = response.headers.get("Date");
        if(headerValue != null) {
            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        headerValue = response.headers.get("Last-Modified");
        if(headerValue != null) {
            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        entry.responseHeaders = response.headers;
        return entry;
    }

    private class MetaRequest extends JsonObjectRequest {

        MetaRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
        }

        // Parses the body as JSON and adds the response headers under "headers"
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // The entry is built before parsing and is dropped if parsing fails.
            Cache.Entry cacheEntry = HandleCachingInRequest(response);
            try {
                String jsonString =
                        new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                JSONObject jsonObject = new JSONObject(jsonString);
                // put replaces any "headers" key the body already had.
                jsonObject.put("headers", new JSONObject(response.headers));
                return Response.success(jsonObject,
                        cacheEntry);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

}
