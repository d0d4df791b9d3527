/*
 * Carries either a single TransactionBean or a list of them, with null-tolerant count and index
 * access over the list.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

//充值情况
public class TransactionResponse extends BaseBean implements Serializable
{
    public TransactionBean transaction;
    public ArrayList<TransactionBean> transactions;
	/**
	 * Creates and stores an empty list when transactions is missing, so size() returns 0 in that
	 * case.
	 */
	public ArrayList<TransactionBean> getTransactions() {
		if (transactions == null) {
			transactions = new ArrayList<TransactionBean>();
		}
		return transactions;
	}

	public int size( )
	{
		return getTransactions() == null ? 0 : getTransactions().size();
	}
	
	/**
	 * Returns a new empty TransactionBean for a negative or too-large index instead of throwing.
	 */
	public TransactionBean get(int index) {
		if (index < 0 || size() == 0 || index >= size()) {
			return new TransactionBean();
		}
		return getTransactions().get(index);
	}

	/**
	 * Reads the raw fields, so a list that was never loaded or requested prints as null.
	 */
	@Override
	public String toString() {
		return "TransactionResponse [transaction=" + transaction
				+ ", transactions=" + transactions + "]";
	}
    
}
