/*
 * Shared string keys for the billing network layer. It groups request parameter names, the
 * form-encoded Content-Type and Accept header values, the HTTP method names, and the uppercase
 * keys read from server responses. In the shown code, PurchaseData reads its parse keys from here
 * and IAPSku reads its product and reward keys from here. Changing a value changes the wire format
 * on both sides, so a value must match what the server sends or expects.
 */
package net.zalvovan.m.billing.raven.network;

public class IAPConsts {
	/**
	 * Envelope keys for a request outcome: the success flag, the single or list result, and the
	 * error code.
	 */
	public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_RESULTS = "results";
    public static final String PARAM_ERROR_CODE = "errorCode";
    
    /**
     * Identity, account and delivery parameters. The receiver key goes out as "targetAccountSeq",
     * so the constant name and its wire value differ.
     */
    public static final String PARAM_APPLICATION_ID = "applicationId";
    public static final String PARAM_APPLICATION_NAME = "applicationName";
    public static final String PARAM_APPLICATION_KEY = "applicationKey";
    public static final String PARAM_NONCE = "nonce";
    public static final String PARAM_ACCOUNTSEQ = "accountSeq";
    public static final String PARAM_RECEIVER_ACCOUNTSEQ = "targetAccountSeq";
    public static final String PARAM_BILLING_ACCOUNT = "billingAccount";
    public static final String PARAM_ISPRESENT = "isPresent";
    public static final String PARAM_NOTIFY_URL = "notifyUrl";
    
    /**
     * PurchaseData reads PARAM_RSCODE to decide whether a response succeeded, and reads
     * PARAM_TOKEN inside the nested "Etc01" object as a fallback access token.
     */
    public static final String PARAM_RSCODE = "resCode";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_RATE = "rate";
    public static final String PARAM_USER_PHONE_NUMBER = "userPhoneNumber";

    public static final String PARAM_PURCHASE_DATA = "purchaseData";
    public static final String PARAM_PURCHASES = "purchases";
    public static final String PARAM_STORE_TYPE = "storeType";
    public static final String PARAM_MARKET_ITEMID = "marketItemId";
    public static final String PARAM_BILL_VERIFY_RESULT = "billVerifyResult";
    
    /**
     * PurchaseData parses the transaction id as a string and converts it to a long.
     */
    public static final String PARAM_TRANSACTIONID = "transactionId";
    public static final String PARAM_SIGNED_DATA = "signedData";
    public static final String PARAM_SIGNATURE = "signature";

    public static final String PARAM_TRAMSACTIONIDS = "transactionIds";
    
    /**
     * The wire key here is "param", not a name derived from the constant.
     */
    public static final String PARAM_REQ_LIST = "param";
    public static final String PARAM_REQ_GAME_CD = "gameCode";
    
    /**
     * Content-Type value for URL-encoded form bodies, so any body sent under it must be encoded
     * that way.
     */
    public static final String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String HEADER_ACCEPT = "*/*";
    
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    
    /**
     * Top-level keys that wrap a list of purchase requests and a single purchase request.
     */
    public static final String PURCHASES_CONTENT_KEY = "purchasesReq";
    public static final String PURCHASE_CONTENT_KEY = "purchaseReq";
    
    // res
    public static final String PARAM_RES_RESULT = "RESULTCODE";
    /**
     * These keys are uppercase, while the request keys above are camelCase, so the two sets can't
     * be swapped.
     */
    public static final String PARAM_RES_MSG = "RESULTMESSAGE";
    public static final String PARAM_RES_DATA = "DATA";
    public static final String PARAM_RES_TOT_LOWS = "TOTALROWS";
    /**
     * IAPSku reads the product keys from here down to PARAM_RES_IMG_URL, and only those that are
     * present in the response object.
     */
    public static final String PARAM_RES_PRODUCT_NO = "PRODUCT_NO";
    public static final String PARAM_RES_MARKET_PRODUCT_NO = "STORE_PRODUCT_NO";
    public static final String PARAM_RES_BINDING_PRODUCT_NO = "BINDING_PRODUCT_NO";
    public static final String PARAM_RES_PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PARAM_RES_PRODUCT_NOTE = "PRODUCT_NOTE";
    public static final String PARAM_RES_AMT = "AMOUNT";
    public static final String PARAM_RES_DISP_AMT = "DISP_AMOUNT";
    public static final String PARAM_RES_CURNCY_UNIT_CD = "CURRENCY_CD";
    public static final String PARAM_RES_CURNCY_SYMB = "CURRENCY_SYMBOL";
    public static final String PARAM_RES_DSNT_RATE = "DISCOUNT_RATE";
    public static final String PARAM_RES_IMG_URL = "IMG_URL";
    public static final String PARAM_RES_APP_NO = "APP_NO";
    public static final String PARAM_RES_STORE_CD = "STORE_CD";
    public static final String PARAM_RES_LANG_CD = "LANGUAGE_CD";
    public static final String PARAM_RES_POINT = "POINT";
    public static final String PARAM_RES_POINT_UNIT_CD = "POINT_UNIT_CD";
    /**
     * REWARD_ITEM holds an array, and each element of that array is read with the ITEMID and
     * ITEMNAME keys below.
     */
    public static final String PARAM_RES_REWARD_ITEM = "REWARD_ITEM";
    public static final String PARAM_RES_REWARD_ITEM_ID = "ITEMID";
    public static final String PARAM_RES_REWARD_ITEM_NAME = "ITEMNAME";
    public static final String PARAM_RES_VER = "LASTUPDATE";
}
