package com.ralrobex.phone.boost.android.battery.security.ptoes;

import android.content.Context;

import com.fw.basemodules.ad.parser.ResponseParser;
import com.fw.basemodules.remote.BaseListCache;
import com.fw.basemodules.net.HttpRequest;

import org.json.JSONObject;
import d.a.c.a.l;

/**
 * Posts the tracker as the "data" field to the "log/uifd" path. Responses are discarded, so
 * parseCache and parseResponse always return null.
 */
public final class StatsLogger extends BaseListCache {

  private JSONObject tracker;

  public StatsLogger(Context context, JSONObject tracker) {
    super(context, "log/uifd");
    this.tracker = tracker;
  }

  @Override
  protected final Object parseCache(d.a.a.a_2 response, String[] args) {
    // ignore response
    return null;
  }

  @Override
  protected final l request(String url, String... args) {
    HttpRequest request = HttpRequest.create(context, "https://collector.example");
    request.parser = new ResponseParser();
    return request.path(url)
        .addParam("appid", "YOUR_APP_ID")
        .addField("data", tracker.toString())
        .execute();
  }

  @Override
  protected final Object parseResponse(l request, String url, String[] extras) {
    // ignore response
    return null;
  }
}
