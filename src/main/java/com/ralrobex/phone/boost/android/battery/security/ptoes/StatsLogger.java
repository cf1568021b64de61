package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.content.Context;

import com.fw.basemodules.AppConfig;
import com.fw.basemodules.ad.parser.ResponseParser;
import com.fw.basemodules.network.BaseListCache;
import com.fw.basemodules.network.HttpRequest;

import d.a.b.d_2;
import d.a.c.a.l;

/**
 * Posts the tracker as the "data" field to the "log/uifd" path. Responses are discarded, so
 * parseResponse and handleResult always return null.
 */
public final class StatsLogger extends BaseListCache {

  private d_2 tracker;

  public StatsLogger(Context context, d_2 tracker) {
    super(context, "log/uifd");
    this.tracker = tracker;
  }

  @Override
  protected final Object parseResponse(d.a.a.a_2 response, String[] args) {
    // ignore response
    return null;
  }

  @Override
  protected final l buildRequest(String url, String... args) {
    HttpRequest request = HttpRequest.create(context, "https://collector.example", AppConfig.AccessibilityHint.requestKey);
    request.parser = new ResponseParser();
    return request.url(url)
        .param("appid", "YOUR_APP_ID")
        .body("data", tracker)
        .build();
  }

  @Override
  protected final Object handleResult(l request, String url, String[] extras) {
    // ignore response
    return null;
  }
}
