/*
 * Stand-in for the anjlab purchase details; the app only passes them along.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
}
