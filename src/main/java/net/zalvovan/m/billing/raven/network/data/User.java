/*
 * Holds a user's token and account number, plus an optional phone number and billing account that
 * can be set later.
 */
package net.zalvovan.m.billing.raven.network.data;

public class User {
	public long token;
	public long accountSeq;
	public String userPhoneNumber;
	public String billingAccount;
	
	public User(long token) {
		this.token = token;
		// An accountSeq of 0 stands for an account that hasn't been given. The two strings stay
		// null.
		this.accountSeq = 0;
	}

	public User(long token, long accountSeq) {
		this.token = token;
		this.accountSeq = accountSeq;
	}
	
	public User(long token, long accountSeq, String userPhoneNumber) {
		this.token = token;
		this.accountSeq = accountSeq;
		this.userPhoneNumber = userPhoneNumber;
	}
	
	public User(long token, long accountSeq,  String billingAccount, String userPhoneNumber) {
		this.token = token;
		this.accountSeq = accountSeq;
		this.billingAccount = billingAccount;
		this.userPhoneNumber = userPhoneNumber;
	}
	
	/**
	 * Copies only token and accountSeq. billingAccount and userPhoneNumber stay null on the new
	 * object.
	 */
	public User(User user) {
		this.token = user.token;
		this.accountSeq = user.accountSeq;
	}
	
	public void setBillingAccount(String billingAccount) {
		this.billingAccount = billingAccount;
	}
	
	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}
}
