package net.zalvovan.m.billing.raven.listener;

/**
 * Kept by IAP; nothing calls it yet.
 */
public interface OnSuggestListener {
}
