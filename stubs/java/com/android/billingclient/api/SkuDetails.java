// Stand-in for Google Play Billing: details of a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
}
