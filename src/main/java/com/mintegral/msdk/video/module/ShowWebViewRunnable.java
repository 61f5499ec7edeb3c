/*
 * Tells the end card's web view that it is shown. It reads the view's on-screen position, puts two
 * converted coordinates and one more value into a JSON object when a context is available,
 * Base64-encodes it, and sends it as "webviewshow". It then passes 109 to the end card's event
 * handler and calls a static method on the end card.
 */
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.util.Base64;

import com.mintegral.msdk.base.common.a_2;
import com.mintegral.msdk.base.controller.a;
import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.base.utils.k;

import org.json.JSONObject;

final class ShowWebViewRunnable implements Runnable {
   final MintegralH5EndCardView endCardView;

   ShowWebViewRunnable(MintegralH5EndCardView view) {
      this.endCardView = view;
   }

   @Override
   public final void run() {
      try {
         g.a("MintegralBaseView", "webviewshow");
         // Stays empty if building the JSON fails, so the message below is still sent with an
         // empty payload.
         String payload = "";

         try {
            // Report the web view's on-screen position to the page
            int[] location = new int[2];
            this.endCardView.webView.getLocationOnScreen(location);
            g.d("MintegralBaseView", "coordinate:" + location[0] + "--" + location[1]);
            JSONObject json = new JSONObject();
            Context context = a.d().h();
            // With no context the object gets no keys and serialises as {}.
            if(context != null) {
               json.put("startX", k.a(context, location[0]));
               json.put("startY", k.a(context, location[1]));
               json.put(a_2.C, k.d(context));
            }

            payload = json.toString();
         } catch (Throwable e) {
            g.b("MintegralBaseView", e.getMessage(), e);
         }

         // NO_WRAP, so the encoded string has no line breaks.
         String encoded = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
         com.mintegral.msdk.mtgjscommon.windvane.g.a().a(this.endCardView.webView, "webviewshow", encoded);
         this.endCardView.eventHandler.a(109, "");
         MintegralH5EndCardView.access$6500(this.endCardView);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
