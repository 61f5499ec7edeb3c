/*
 * Holds one process-wide Volley RequestQueue and starts JSON array, JSON object and string
 * requests on it with a shared retry policy. sharedInstance creates the queue on its first call
 * and returns the same Networking afterwards; each StartVolleyRequest overload tags the request
 * with the caller's Context, sets the retry policy and adds the request, while
 * CancelVolleyRequests cancels every request carrying that Context tag. Every Volley call goes
 * through a static wrapper that logs it and checks DexBridge.isSDKEnabled for Volley; when the
 * check fails, the wrapper skips the call and returns null, so even the queue itself can be null.
 */
package com.bravotra.android.core;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.MobFoxNetworkBridge;
import com.safedk.android.utils.Logger;

public class Networking {
   /**
    * Lazily created singleton; sharedInstance is the only place it is assigned, and it is never
    * reset.
    */
   private static Networking instance;
   /**
    * Built once in the constructor from the first Context passed in; null if Volley was reported
    * disabled at that moment.
    */
   private RequestQueue mRequestQueue;

   private Networking(Context context) {
      this.mRequestQueue = safedk_Volley_newRequestQueue(context);
   }

   /**
    * Only the Context from the first call builds the queue; later calls ignore their argument and
    * return the existing instance.
    */
   public static Networking sharedInstance(Context context) {
      if(instance == null) {
         instance = new Networking(context);
      }

      return instance;
   }

   /**
    * Cancels every queued or running request whose tag is this same Context object, which means
    * the ones started through StartVolleyRequest with it.
    */
   public void CancelVolleyRequests(Context context) {
      safedk_RequestQueue_cancelAll(this.getRequestQueue(), context);
   }

   public RequestQueue getRequestQueue() {
      return this.mRequestQueue;
   }

   // Requests are tagged with the context so CancelVolleyRequests can drop them later.
   public void StartVolleyRequest(Context context, JsonArrayRequest request) {
      // The steps run in this order because tag and retry policy must be on the request before it
      // is added; once queued, Volley may dispatch it at once.
      safedk_JsonArrayRequest_setTag(request, context);
      // DefaultRetryPolicy(3000, 2, 2.0F) allows the first try plus two retries, and Volley adds
      // timeout × multiplier to the timeout on each retry, so the attempts wait 3000 ms, then 9000
      // ms, then 27000 ms.
      safedk_JsonArrayRequest_setRetryPolicy(request, safedk_DefaultRetryPolicy_init(3000, 2, 2.0F));
      safedk_RequestQueue_add(this.getRequestQueue(), request);
   }

   /**
    * Same three steps and retry policy as the JsonArrayRequest overload; only the wrapper types
    * differ.
    */
   public void StartVolleyRequest(Context context, JsonObjectRequest request) {
      safedk_JsonObjectRequest_setTag(request, context);
      safedk_JsonObjectRequest_setRetryPolicy(request, safedk_DefaultRetryPolicy_init(3000, 2, 2.0F));
      safedk_RequestQueue_add(this.getRequestQueue(), request);
   }

   /**
    * Same three steps and retry policy again, for plain string responses.
    */
   public void StartVolleyRequest(Context context, StringRequest request) {
      safedk_StringRequest_setTag(request, context);
      safedk_StringRequest_setRetryPolicy(request, safedk_DefaultRetryPolicy_init(3000, 2, 2.0F));
      safedk_RequestQueue_add(this.getRequestQueue(), request);
   }

   /**
    * Builds the retry policy when Volley is enabled; otherwise it returns null, and
    * StartVolleyRequest hands that null on to setRetryPolicy.
    */
   public static DefaultRetryPolicy safedk_DefaultRetryPolicy_init(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
         DefaultRetryPolicy policy = new DefaultRetryPolicy(initialTimeoutMs, maxNumRetries, backoffMultiplier);
         stats.stopMeasure("Lcom/android/volley/DefaultRetryPolicy;-><init>(IIF)V");
         return policy;
      } else {
         return null;
      }
   }

   /**
    * Returns the request that setRetryPolicy returns; StartVolleyRequest ignores it, since Volley
    * changes the request in place.
    */
   public static Request safedk_JsonArrayRequest_setRetryPolicy(JsonArrayRequest jsonArrayRequest, RetryPolicy retryPolicy) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonArrayRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/JsonArrayRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         Request request = jsonArrayRequest.setRetryPolicy(retryPolicy);
         stats.stopMeasure("Lcom/android/volley/toolbox/JsonArrayRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * The tag set here is what cancelAll later matches against.
    */
   public static Request safedk_JsonArrayRequest_setTag(JsonArrayRequest jsonArrayRequest, Object tag) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonArrayRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/JsonArrayRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         Request request = jsonArrayRequest.setTag(tag);
         stats.stopMeasure("Lcom/android/volley/toolbox/JsonArrayRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * Same wrapper as the JsonArrayRequest one, for JSON object requests.
    */
   public static Request safedk_JsonObjectRequest_setRetryPolicy(JsonObjectRequest jsonObjectRequest, RetryPolicy retryPolicy) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         Request request = jsonObjectRequest.setRetryPolicy(retryPolicy);
         stats.stopMeasure("Lcom/android/volley/toolbox/JsonObjectRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * Same as the JsonArrayRequest tag wrapper; the Context becomes the tag.
    */
   public static Request safedk_JsonObjectRequest_setTag(JsonObjectRequest jsonObjectRequest, Object tag) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/JsonObjectRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/JsonObjectRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         Request request = jsonObjectRequest.setTag(tag);
         stats.stopMeasure("Lcom/android/volley/toolbox/JsonObjectRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * Adds through the network bridge's volleyRequestQueueAdd rather than calling requestQueue.add
    * directly; returns null and queues nothing when Volley is reported disabled.
    */
   public static Request safedk_RequestQueue_add(RequestQueue requestQueue, Request request) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/RequestQueue;->add(Lcom/android/volley/Request;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/RequestQueue;->add(Lcom/android/volley/Request;)Lcom/android/volley/Request;");
         Request added = MobFoxNetworkBridge.volleyRequestQueueAdd(requestQueue, request);
         stats.stopMeasure("Lcom/android/volley/RequestQueue;->add(Lcom/android/volley/Request;)Lcom/android/volley/Request;");
         return added;
      } else {
         return null;
      }
   }

   /**
    * Does nothing when Volley is reported disabled, so requests tagged with that Context keep
    * running.
    */
   public static void safedk_RequestQueue_cancelAll(RequestQueue requestQueue, Object tag) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/RequestQueue;->cancelAll(Ljava/lang/Object;)V");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/RequestQueue;->cancelAll(Ljava/lang/Object;)V");
         requestQueue.cancelAll(tag);
         stats.stopMeasure("Lcom/android/volley/RequestQueue;->cancelAll(Ljava/lang/Object;)V");
      }
   }

   /**
    * Same wrapper as the other setRetryPolicy ones, for string requests.
    */
   public static Request safedk_StringRequest_setRetryPolicy(StringRequest stringRequest, RetryPolicy retryPolicy) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/StringRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/StringRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         Request request = stringRequest.setRetryPolicy(retryPolicy);
         stats.stopMeasure("Lcom/android/volley/toolbox/StringRequest;->setRetryPolicy(Lcom/android/volley/RetryPolicy;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * Tags a string request so that CancelVolleyRequests can match it by Context.
    */
   public static Request safedk_StringRequest_setTag(StringRequest stringRequest, Object tag) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/StringRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/StringRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         Request request = stringRequest.setTag(tag);
         stats.stopMeasure("Lcom/android/volley/toolbox/StringRequest;->setTag(Ljava/lang/Object;)Lcom/android/volley/Request;");
         return request;
      } else {
         return null;
      }
   }

   /**
    * Called only from the private constructor; a null return here stays the singleton's queue for
    * the rest of the process, because the instance is never rebuilt.
    */
   public static RequestQueue safedk_Volley_newRequestQueue(Context context) {
      Logger.d("Volley|SafeDK: Call> Lcom/android/volley/toolbox/Volley;->newRequestQueue(Landroid/content/Context;)Lcom/android/volley/RequestQueue;");
      if(DexBridge.isSDKEnabled("com.android.volley")) {
         StartTimeStats stats = StartTimeStats.getInstance();
         stats.startMeasure("com.android.volley", "Lcom/android/volley/toolbox/Volley;->newRequestQueue(Landroid/content/Context;)Lcom/android/volley/RequestQueue;");
         RequestQueue queue = Volley.newRequestQueue(context);
         stats.stopMeasure("Lcom/android/volley/toolbox/Volley;->newRequestQueue(Landroid/content/Context;)Lcom/android/volley/RequestQueue;");
         return queue;
      } else {
         return null;
      }
   }
}
