package com.melmelia.sdk.p.b;

/**
 * One order's pay parameters.
 */
public class a {
	private final String orderId;
	private final double amount;
	private final String roleName;

	public a(String orderId, double amount, String roleName) {
		this.orderId = orderId;
		this.amount = amount;
		this.roleName = roleName;
	}

	/** The order id. */
	public String a() {
		return orderId;
	}

	/** The amount to pay. */
	public double c() {
		return amount;
	}

	/** The role name. */
	public String d() {
		return roleName;
	}
}
