/*
 * Evaluates every registered strategy against the action carried in the incoming intent, on the
 * IntentService worker thread. It then hands each active strategy's loader to the main thread for
 * execution.
 */
package com.fw.basemodules.ad.strategy;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class StrategyService extends IntentService {
	/**
	 * The system constructs the service on the main thread, so this handler is bound to the main
	 * looper and posted runnables run there rather than on the worker.
	 */
	private Handler handler = new Handler();

	public StrategyService() {
		super(StrategyService.class.getClass().getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getStringExtra("extra_action");
		StrategyRequest request = new StrategyRequest(action);
		StrategyRegistry registry = StrategyRegistry.getInstance(getApplicationContext());

		List<Strategy> activateRules = new ArrayList<>();
		for (Strategy strategy : registry.strategies) {
			boolean isActivate = registry.isActive(strategy, request);
			if (isActivate) {
				activateRules.add(strategy);
			}
			// This is set on every strategy, not just matching ones, so strategies that no longer
			// match are switched off.
			strategy.setActive(isActivate);
		}
		StrategyRegistry.handleActivated(activateRules);

		for (Strategy strategy : activateRules) {
			bottomButtonIcon loader = strategy.getLoader();
			if (loader != null) {
				handler.post(new StrategyActionRunnable(this, loader, strategy, request));
			}
		}
	}
}
