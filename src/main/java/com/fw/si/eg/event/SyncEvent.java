/*
 * An empty class; an instance holds no fields and conveys only its type.
 */
package com.fw.si.eg.event;

public final class SyncEvent {}
