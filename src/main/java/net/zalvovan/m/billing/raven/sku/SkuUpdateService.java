/*
 * Runs a background thread inside an Android service that periodically asks SkuManager for the
 * product list of one store and game. onStartCommand takes the store type and game code from the
 * intent and saves them to SharedPreferences, or restores them from there when the intent is null.
 * The worker thread started in onCreate waits until both values are non-empty, then queries once
 * per WAIT interval. A successful result marks the SKU service as active through the listener.
 */
package net.zalvovan.m.billing.raven.sku;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuUpdateService extends Service implements Runnable {
	private static String TAG = "SkuUpdateService";
	/**
	 * 3,600,000 ms of sleep after each checkUpdate call returns.
	 */
	private static int WAIT = 1000 * 60 * 60;	// 1 Hour
	private static int EXPIRE = 1;				// 1 Hour
	
	private SkuManager mManager;
	private Thread mThread;
	private String mStoreType = "";
	private String mGameCode = "";
	
	/**
	 * Only a successful result changes state; failures are just printed.
	 */
	private OnSkuListener skuListener = new OnSkuListener() {
		@Override
		public void onSkuList(IAPResult result, List<IAPSku> skuList) {
			System.out.println("onSkuList: " + result.getResponse());
			System.out.println("message: " + result.getMessage());
			
			if(result.isSuccess()) {
				SkuManager.setSkuService(true);
			}
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "Check Update Service on ConfigurationChanged");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Check Update Service on Create");
		mManager = new SkuManager(getApplicationContext());
		
		mThread = new Thread(this);
		mThread.start(); // Service Start Here.
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Check Update Service on Destroy");
		// The interrupt ends the polling loop in run().
		mThread.interrupt();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mStoreType = intent.getStringExtra("storeType");
			// These fields are written here on the main thread and read by the worker thread in
			// run().
			mGameCode = intent.getStringExtra("gameCode");
			cmdSave();
		} else {
			// 프로세스 비정상 종료시 android os가 임의로 서비스 재실행.
			System.out.println("onStartCommand intent is null");
			cmdLoad();
		}
		
		System.out.println("onStartCommand mStoreType : " + mStoreType + ", mGameCode : " + mGameCode);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		Log.d(TAG, "Check Update Service Run");
		
		try {
			// Polls every second until onStartCommand or a restore has filled in both values, so
			// no query goes out with an empty store or game.
			while(!isValidCommand()) {
				Thread.sleep(1000);
			}
			
			while(true) {
				checkUpdate();

				Thread.sleep(WAIT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkDataExpired() {
		try {
			if(CacheManager.isSkuList(getApplicationContext(), mStoreType)) {
				Date date = new java.util.Date();
				long lastTimestamp = CacheManager.getTimestamp(getApplicationContext(), mStoreType);
				long currentTimestamp = date.getTime();
				// This counts whole elapsed hours, truncated. The list counts as fresh when that
				// count modulo 24 is below EXPIRE, so 0 h or 24 h gives fresh, while 1 h or 25 h
				// gives expired.
				long diffHour = (currentTimestamp - lastTimestamp) / (1000 * 60 * 60);
				
				if(((int)diffHour % 24) < EXPIRE) {
					return false;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		IAP.logIAP(TAG, "skuservice data expired");
		return true;
	}
	
	private void checkUpdate() {
		Log.d(TAG, "checkSkuUpdate Process start");
		
		try {
			JSONObject skuParam = new JSONObject();
			skuParam.put("storeCd", mStoreType);
			skuParam.put("gameCode", mGameCode);
			skuParam.put("kindType", "D");
			skuParam.put("source", "zalvovan");
			
			Log.d(TAG, "checkUpdate : " + skuParam.toString() + " : " + Thread.currentThread());
			mManager.querySkuList(true, skuParam.toString(), skuListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "checkSkuUpdate Process finish");
	}
	
	private boolean cmdLoad() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SKU_CMD", Context.MODE_PRIVATE);
		// The empty default makes the JSONObject constructor throw, so with nothing saved the
		// fields keep their current values.
		String settings = pref.getString("CMD", "");
		
		try {
			JSONObject jobj = new JSONObject(settings);
			// optString gives an empty string for a missing key, which isValidCommand treats as
			// not ready.
			mStoreType = jobj.optString("storeType");
			mGameCode = jobj.optString("gameCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isValidCommand();
	}
	
	private void cmdSave() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SKU_CMD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		JSONObject jobj = new JSONObject();
		
		try {
			jobj.put("storeType", mStoreType);
			jobj.put("gameCode", mGameCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// commit writes synchronously, so the values are stored before a later restart can call
		// cmdLoad.
		editor.putString("CMD", jobj.toString());
		editor.commit();
	}
	
	private boolean isValidCommand() {
		if(mStoreType.length() > 0 && mGameCode.length() > 0) {
			return true;
		}
		
		return false;
	}
}
