/*
 * Completion callback for a deferred app link fetch. It builds a payload from the framework's
 * context and the fetched AppLinkData, which the SDK passes as null when there is no link, and
 * passes that payload to ReferrerManager.storeDeepLink.
 */
package com.fw.basemodules;

import com.facebook.applinks.AppLinkData;
import com.fw.basemodules.install.DeepLinkPayload;
import com.fw.basemodules.install.ReferrerManager;

/** Hands a deferred app link (or none) to the referrer lookup. */
public final class AwesomeFramework$3 implements AppLinkData.CompletionHandler {
    final AwesomeFramework framework;

    public AwesomeFramework$3(AwesomeFramework framework) {
        this.framework = framework;
    }

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        ReferrerManager.storeDeepLink(framework.context,
                DeepLinkPayload.buildPayload(framework.context, appLinkData));
    }
}
