/*
 * Turns a server's purchase-preparation response into the JSON payload that the purchase call
 * sends. The constructor first maps a platform name to a short code, then parses the response and
 * records a result code: -1 for a null or empty response, the server's resCode otherwise, and -999
 * on a JSON error. Fields are filled only when resCode is 0. toJSONString produces output only in
 * that case, and returns null otherwise.
 */
package net.zalvovan.m.billing.raven.refer;

import net.zalvovan.m.billing.raven.network.IAPConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
	
    private String applicationId = "";
    private String applicationKey = "";
    private String productId = "";
    private String accessToken = "";
    private String platformId = "";
    private String platformCode = "";
    private String accountSeq = "";
    /**
     * The default country is used unless setCountryCode replaces it before serialising.
     */
    private String countryCode = "KR";
    private String urlInfo = "";
    private long transactionId = 0L;
    private int amount = 0;
    /**
     * Starts at -1, so an object whose parse never reached resCode is treated as failed.
     */
    private int result = -1;
    
    public PurchaseData(String platformId, String platformCode, String response) {
		// Matching ignores case, so "Kakao" and "KAKAO" both become "KK". A name not listed is
		// kept unchanged as its own code.
		if (platformCode.equalsIgnoreCase("kakao")) {
			platformCode = "KK";
		}
		else if (platformCode.equalsIgnoreCase("zalvovan")) {
			platformCode = "NM";
		}
		else if (platformCode.equalsIgnoreCase("facebook")) {
			platformCode = "FB";
		}
		else if (platformCode.equalsIgnoreCase("band")) {
			platformCode = "BA";
		}
		else if (platformCode.equalsIgnoreCase("afreeca")) {
			platformCode = "AF";
		}
		
		this.platformId = platformId;
		// The platform id is also the default accountSeq, until setAccountSeq overrides it.
		this.accountSeq = platformId;
		this.platformCode = platformCode;
				
    	parseResponse(response);
    }
    
    private void parseResponse(String response) {
    	// A null or empty response never reaches the JSON parser, and both cases set result to -1.
    	if (response == null) {
    		result = -1;
    		return;
    	}
    	
    	if (response.length() == 0) {
    		result = -1;
    		return;
    	}
    	
    	try {
			JSONObject res = new JSONObject(response);
			
			// A missing resCode throws JSONException, which sets result to -999. A non-zero code
			// is kept as the result, and every other field keeps its default.
			this.result = res.getInt(IAPConsts.PARAM_RSCODE);
			if (this.result != 0) return;
			
			if (res.has(IAPConsts.PARAM_TRANSACTIONID)) {
				String id = res.getString(IAPConsts.PARAM_TRANSACTIONID);
                this.transactionId = Long.parseLong(id);
			}
			
			if (res.has(IAPConsts.PARAM_APPLICATION_ID)) {
                this.applicationId = res.getString(IAPConsts.PARAM_APPLICATION_ID);
			}
			
			if (res.has("productId")) {
                this.productId = res.getString("productId");
			}
			
			if (res.has("amount")) {
                // optInt gives 0 when the value can't be read as an int.
                this.amount = res.optInt("amount");
			}
			
			if (res.has(IAPConsts.PARAM_APPLICATION_KEY)) {
                this.applicationKey = res.getString(IAPConsts.PARAM_APPLICATION_KEY);
			}
			
			if (res.has("urlInfo")) {
                this.urlInfo = res.getString("urlInfo");
			}
			
			// Inside Etc01, strMac takes priority over token. If both are present, token is
			// ignored.
			if (res.has("Etc01")) {
				JSONObject etc = res.getJSONObject("Etc01");
                
				if (etc.has("strMac")) {
                    this.accessToken = etc.getString("strMac");
				}
                else if (etc.has(IAPConsts.PARAM_TOKEN)) {
                    this.accessToken = etc.getString(IAPConsts.PARAM_TOKEN);
                }
				
				if (etc.has("amount")) {
					// When Etc01 has an amount, it overwrites any top-level amount read above. For
					// example, top-level 100 and Etc01 "120" leave 120.
					this.amount = Integer.parseInt(etc.optString("amount"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields already filled before the failing key keep their values, but toJSONString
			// still returns null because result isn't 0.
			this.result = -999;
		}
        
    }
    
    public String getApplicationId() {
    	return this.applicationId;
    }
    
    public int getResult() {
    	return this.result;
    }
    
    public long getTransactionId() {
    	return this.transactionId;
    }
    
    public void setAccessToken(String access_token) {
    	this.accessToken = access_token;
    }
    
    public void setAccountSeq(String accountSeq) {
    	this.accountSeq = accountSeq;
    }
    
    public void setApplicationId(String appid) {
    	this.applicationId = appid;
    }
    
    public void setCountryCode(String country_cd) {
    	this.countryCode = country_cd;
    }
    
    public void setTransactionId(long transactionId) {
    	this.transactionId = transactionId;
    }
    
    public String toJSONString() {
    	// Only a response that parsed with result 0 yields output. Any other result gives null,
    	// which IAP.purchase passes on as is.
    	if (this.result != 0) return null;
    	
    	JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(IAPConsts.PARAM_APPLICATION_ID, this.applicationId);
            jsonObject.put("productId", this.productId);
            jsonObject.put(IAPConsts.PARAM_ACCOUNTSEQ, this.accountSeq);
            // The platform id goes out twice, as userId and as PlatformID, while accountSeq goes
            // out separately and may differ from it after setAccountSeq.
            jsonObject.put("userId", this.platformId);
            jsonObject.put("amount", this.amount);
            jsonObject.put(IAPConsts.PARAM_APPLICATION_KEY, this.applicationKey);
            jsonObject.put("accessToken", this.accessToken);
            jsonObject.put("PlatformCD", this.platformCode);
            jsonObject.put("PlatformID", this.platformId);
            jsonObject.put("CountryCD", this.countryCode);
            jsonObject.put("urlInfo", this.urlInfo);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
        return jsonObject.toString();

    }

}
