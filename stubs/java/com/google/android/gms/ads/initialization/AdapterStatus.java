// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): AdapterStatus,
// the value type of InitializationStatus.getAdapterStatusMap(). No adapters exist here.
package com.google.android.gms.ads.initialization;

/**
 * Empty here, where the SDK's AdapterStatus reports each adapter's initialization state,
 * description and latency.
 */
public interface AdapterStatus {
}
