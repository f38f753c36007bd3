/*
 * Persists a list of purchases as one JSON array string under the key "transactions" in a private
 * SharedPreferences file, and offers lookup, append and removal by transaction id. Each public
 * operation first makes sure the shared preference handle exists. It then reads the whole list
 * with loadTransactions, changes it in memory, and writes the whole list back with
 * saveTransactions, so every change rewrites the stored array. Entries are matched only by
 * getTransactionId.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * \if English
 * @brief Manager class
 * \endif
 * 
 * \if Korean
 * @brief 구매영수증 관리 클래스
 * \endif
 */
public class DataManager {
	
	public static final String SETTING_FILENAME = "Preference";
	public static final String TRANSACTIONS = "transactions";
	
	/**
	 * Shared by all methods and created once by createPreference, so a Context passed later does
	 * not change which file is used.
	 */
	private static SharedPreferences preference = null;
	
	public static void createPreference(Context context) {
		if (preference == null)
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
	}
	
	public static Purchase findTransaction(Context context, long transactionId) {
		if (context == null)
			return null;
		
		createPreference(context);
		
		Purchase result = null;
		
		List<Purchase> transactions = loadTransactions(context);
		if (transactions == null || transactions.size() == 0)
			return null;
		
		for (Purchase tmp : transactions) {
			// Returns the first match. saveTransaction does not check for duplicates, so a later
			// entry with the same id is never returned here.
			if (tmp.getTransactionId() == transactionId) {
				result = tmp;
	            break;
	        }
	    }
		return result;
	}
	public static boolean haveTransaction(Context context, long transactionId) {
		if (context == null)
			return false;
		
		createPreference(context);
		
		boolean result = false;
		
		List<Purchase> transactions = loadTransactions(context);
		if (transactions == null || transactions.size() == 0)
			return false;
		
		for (Purchase tmp : transactions) {
			if (tmp.getTransactionId() == transactionId) {
				result = true;
	            break;
	        }
	    }
		return result;
	}
	/**
	 * Returns null both when nothing is stored (the empty default string) and when the stored text
	 * fails to parse, while a stored "[]" yields an empty list. Callers treat null and empty
	 * alike.
	 */
	public static List<Purchase> loadTransactions(Context context) {
		
		createPreference(context);

		String lastJsonString = preference.getString(DataManager.TRANSACTIONS, "");
		if (lastJsonString.length() == 0)
			return null;

		List<Purchase> transactions = null;

		try {
			transactions = new ArrayList<Purchase>();

			JSONArray purchases = new JSONArray(lastJsonString);
			for (int i = 0; i < purchases.length(); i++) {
				JSONObject purchase = purchases.getJSONObject(i);

				PurchaseImpl tmpPurchase = new PurchaseImpl(purchase);
				if (tmpPurchase != null)
					transactions.add(tmpPurchase);
			}
		} catch (JSONException e) {
			// A parse failure anywhere throws away the entries already read, so the whole stored
			// list reads as null.
			transactions = null;
		}

		return transactions;
	}
	public static void removeTransaction(Context context, Purchase purchase) {
		if (context == null)
			return;
		
		createPreference(context);
		
		List<Purchase> purchases = loadTransactions(context);
		if (purchases == null || purchases.size() == 0)
			return;
		
		long transactionid = purchase.getTransactionId();
		for (Purchase tmp : purchases) {
			if (tmp.getTransactionId() == transactionid) {
				// Removing inside the for-each works only because the loop breaks right after;
				// continuing would throw ConcurrentModificationException. Only the first entry
				// with the id is removed.
				purchases.remove(tmp);
				break;
			}
		}
		
		saveTransactions(context, purchases);
	}
	public static void removeTransactions(Context context, List<Purchase> removeList) {
		if (context == null)
			return;
		
		createPreference(context);
		
		List<Purchase> purchases = loadTransactions(context);
		if (purchases == null || purchases.size() == 0)
			return;
		
		// Each purchase in removeList removes at most one stored entry. For example, stored ids
		// [5, 5, 7] with removeList ids [5] leave [5, 7].
		for (Purchase purchase : removeList) {
			long transactionid = purchase.getTransactionId();
			for (Purchase tmp : purchases) {
				if (tmp.getTransactionId() == transactionid) {
					purchases.remove(tmp);
					break;
				}
			}
		}
		
		saveTransactions(context, purchases);
	}
	public static void saveTransaction(Context context, Purchase purchase) {
		if (context == null)
			return;
		
		createPreference(context);
		
		List<Purchase> purchases = loadTransactions(context);
		// When nothing is stored, or the stored text is unreadable, a fresh list is started, so
		// the old value is replaced on this save. The purchase is appended without checking for an
		// existing id.
		if (purchases == null)
			purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		
		saveTransactions(context, purchases);
	}
	public static void saveTransactions(Context context, List<Purchase> purchases) {
		if (context == null || purchases == null)
			return;
		
		createPreference(context);

		JSONArray jsonArray = new JSONArray();

		for (Purchase purchase : purchases) {
			try {
				// A purchase that fails to convert is left out, so the saved array can be shorter
				// than the list.
				jsonArray.put(PurchaseImpl.getJSONObject(purchase));
			} catch (JSONException e) {}
		}

		SharedPreferences.Editor editor = preference.edit();
		editor.putString(DataManager.TRANSACTIONS, jsonArray.toString());
		editor.commit();
	}

}
