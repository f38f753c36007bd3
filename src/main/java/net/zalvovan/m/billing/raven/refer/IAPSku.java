/*
 * A product entry for sale, built either from another Sku or from one JSON object in a server
 * response. The JSON constructor copies only the keys that are present, so a missing key leaves
 * its field at the empty-string default. It derives the display amount from the currency symbol
 * and the amount, and collects reward entries into inner Reward objects. Getters return the fields
 * as they stand, and setters change single fields without recomputing anything else.
 */
package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Sku;
import net.zalvovan.m.billing.raven.network.IAPConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPSku implements Sku {
    /**
     * Every string defaults to "" rather than null, so callers of the default constructor and the
     * JSON path get empty strings for unset fields.
     */
    private String itemId = "";
    private String marketId = "";
    private String amount = "";
    private String currencyCd = "";
    private String currencySymbol = "";
    private String dispAmount = "";
    private String dispName = "";
    private String dispNote = "";
    private String dsntRate = "";
    private String imgUrl = "";

    private List<Reward> rewards = new ArrayList<Reward>();
    
	public IAPSku() {
	}
	
	public IAPSku(Sku data) {
		this.itemId = data.getItemId();
		this.marketId = data.getMarketId();
		this.amount = data.getAmount();
		this.currencyCd = data.getCurrencyCd();
		this.currencySymbol = data.getCurrencySymbol();
		this.dispAmount = data.getDispAmount();
		this.dispName = data.getDispName();
		this.dispNote = data.getDispNote();
		this.dsntRate = data.getDsntRate();
		this.imgUrl = data.getImgUrl();
		// Takes whatever list the source returns and uses it as the reward list.
		this.rewards = data.getRewards();
	}

	public IAPSku(JSONObject data) throws JSONException {

		// has() is checked first so that a missing key keeps the "" default. A key that is present
		// with a null value becomes whatever optString yields for it.
		if(true == data.has(IAPConsts.PARAM_RES_PRODUCT_NO)) {
			this.itemId = data.optString(IAPConsts.PARAM_RES_PRODUCT_NO);
		}
		if(true == data.has(IAPConsts.PARAM_RES_MARKET_PRODUCT_NO)) {
			this.marketId = data.optString(IAPConsts.PARAM_RES_MARKET_PRODUCT_NO);
		}
		if(true == data.has(IAPConsts.PARAM_RES_PRODUCT_NAME)) {
			this.dispName = data.optString(IAPConsts.PARAM_RES_PRODUCT_NAME);
		}
		if(true == data.has(IAPConsts.PARAM_RES_PRODUCT_NOTE)) {
			this.dispNote = data.optString(IAPConsts.PARAM_RES_PRODUCT_NOTE);
		}
		if(true == data.has(IAPConsts.PARAM_RES_AMT)) {
			this.amount = data.optString(IAPConsts.PARAM_RES_AMT);
		}
		if(true == data.has(IAPConsts.PARAM_RES_CURNCY_UNIT_CD)) {
			this.currencyCd = data.optString(IAPConsts.PARAM_RES_CURNCY_UNIT_CD);
		}
		if(true == data.has(IAPConsts.PARAM_RES_CURNCY_SYMB)) {
			this.currencySymbol = data.optString(IAPConsts.PARAM_RES_CURNCY_SYMB);
		}
		if(true == data.has(IAPConsts.PARAM_RES_DSNT_RATE)) {
			this.dsntRate = data.optString(IAPConsts.PARAM_RES_DSNT_RATE);
		}
		if(true == data.has(IAPConsts.PARAM_RES_IMG_URL)) {
			this.imgUrl = data.optString(IAPConsts.PARAM_RES_IMG_URL);
		}
		// A REWARD_ITEM value that isn't an array makes optJSONArray return null, and
		// getRewardData then adds nothing.
		if (true == data.has(IAPConsts.PARAM_RES_REWARD_ITEM)) {
			JSONArray rewardItems = data.optJSONArray(IAPConsts.PARAM_RES_REWARD_ITEM);
			getRewardData(rewardItems);
		}
		
		// The display amount is built here rather than read from DISP_AMOUNT. For example, symbol
		// "$" and amount "1.99" give "$1.99", and a missing symbol gives just "1.99".
		this.dispAmount = this.currencySymbol + this.amount;
	}
	
	private void getRewardData(JSONArray rewards) {
		if (null == rewards) return;
		// Each element is handled on its own, so one bad entry doesn't stop the rest from being
		// read.
		for(int i = 0; i < rewards.length(); ++i) {
			try {
				JSONObject reward = rewards.getJSONObject(i);
				// A missing id or name comes through optString as an empty string, not as an
				// error.
				Reward rewardData = new Reward(
						reward.optString(IAPConsts.PARAM_RES_REWARD_ITEM_ID),
						reward.optString(IAPConsts.PARAM_RES_REWARD_ITEM_NAME));

				this.rewards.add(rewardData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String getAmount() {
		return this.amount;
	}

	@Override
	public String getCurrencyCd() {
		return this.currencyCd;
	}

	@Override
	public String getCurrencySymbol() {
		return this.currencySymbol;
	}

	@Override
	public String getDispAmount() {
		return this.dispAmount;
	}

	@Override
	public String getDispName() {
		return this.dispName;
	}

	@Override
	public String getDispNote() {
		return this.dispNote;
	}

	@Override
	public String getDsntRate() {
		return this.dsntRate;
	}

	@Override
	public String getImgUrl() {
		return this.imgUrl;
	}

	@Override
	public String getItemId() {
		return this.itemId;
	}

	@Override
	public String getMarketId() {
		return this.marketId;
	}

	@Override
	@Deprecated
	public String getProductId() {
		// Returns the same value as getItemId.
		return this.itemId;
	}

	@Override
	public List<Reward> getRewards() {
		// Returns the live list, so changes made by the caller show up in this object.
		return this.rewards;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	/**
	 * Changing the symbol or the amount through these setters doesn't rebuild dispAmount; it has
	 * to be set separately.
	 */
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setDispAmount(String dispAmount) {
		this.dispAmount = dispAmount;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public void setDispNote(String dispNote) {
		this.dispNote = dispNote;
	}

	public void setDsntRate(String dsntRate) {
		this.dsntRate = dsntRate;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}
	
	/**
	 * A non-static inner class, so each Reward is tied to an enclosing IAPSku instance.
	 */
	public class Reward {
		private String itemId = "";
		private String itemName = "";
		
		public Reward(String itemId, String itemName) {
			this.itemId = itemId;
			this.itemName = itemName;
		}

	    public String getItemId() {
	    	return itemId;
	    }

		public String getItemName() {
			return itemName;
		}
		
		/**
		 * Writes the same ITEMID and ITEMNAME keys the parser reads, so its output can be fed back
		 * through getRewardData.
		 */
		public JSONObject getJSONObject() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(IAPConsts.PARAM_RES_REWARD_ITEM_ID, itemId);
				jsonObject.put(IAPConsts.PARAM_RES_REWARD_ITEM_NAME, itemName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
