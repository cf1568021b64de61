/*
 * Wraps load() so it can be posted; since load() changes view visibility, it must run on the main
 * thread.
 */
package com.fw.si.eg.adapter;

/**
 * Starts the first news load of a news list.
 */
public final class NewsLoadRunnable implements Runnable {
    final NewsFeedAdapter adapter;

    public NewsLoadRunnable(NewsFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.load();
    }
}
