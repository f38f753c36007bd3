/*
 * Describes one item transaction, optionally aimed at another account.
 */
package net.zalvovan.m.billing.raven.network.data;

public class Transaction {
	public String itemId;
	public boolean isPresent;
	public long receiverAccountSeq;

	public Transaction(String itemId, long receiverAccountSeq) {
		this.itemId = itemId;
		this.receiverAccountSeq = receiverAccountSeq;
		// A receiverAccountSeq of 0 means there is no receiver, so isPresent is false. Any other
		// value, e.g. 42, sets it to true.
		this.isPresent = (receiverAccountSeq == 0 ? false : true);
	}
	
	@Override
	public String toString() {
			return new StringBuffer()
			.append("isPresent: ").append(isPresent? "true" : "false")
			.append(" itemId: ").append(itemId)
			.append(" receiverAccountSeq: ").append(receiverAccountSeq)
			.toString();
	}
}
