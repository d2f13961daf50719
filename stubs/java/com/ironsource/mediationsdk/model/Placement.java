/*
 * Stand-in for an IronSource ad placement; the app only passes it along.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
