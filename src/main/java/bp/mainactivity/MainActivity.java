package bp.mainactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;

import bp.localpush.BpLocalPushService;
import bp.nmscenter.BpNMSCenter;
import bp.nmssecurity.BpNMSSecurity;
import bp.system.BpSystem;

import java.security.MessageDigest;

import net.zalvovan.NMUnityPlayerActivity;

/**
 * Unity entry activity. It forwards lifecycle events to BpNMSCenter and BpSystem and tracks
 * foreground visibility for BpLocalPushService.
 */
public class MainActivity extends NMUnityPlayerActivity 
{
	private static MainActivity m_pInstance = null;
	
	/// 
	/// @Brief : MainActivity Window Visible 유무를 직접적으로 Native에서 처리한다.                   
	protected boolean m_bActivityVisible = false;

	static public MainActivity GetInstance()
	{
		// Null until onCreate has run. After onDestroy it still holds the last instance.
		return		m_pInstance;
	}//end ~ GetInstance()
	
	///
    /// @Brief : Activity Window Visible 상태 반환 함수
    public boolean IsActivityVisible()
    {
    	return		m_bActivityVisible;
    }//end ~ IsActivityVisible()
    
	@Override
    ///
    ///@brief Activity 생성 시 초기화
    protected void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate(savedInstanceState);
        
        // Set before BpNMSCenter.onCreate so code it calls can already reach this instance.
        m_pInstance = this;
        
        //////////////////////////////////////
        BpNMSCenter.GetInstance().onCreate(this, BpLocalPushService.class);
        //////////////////////////////////////
        
        String sNMSecurity_Value = BpNMSCenter.GetResString("use_zalvovan_security");
        if(sNMSecurity_Value.equals("true"))
        {
        	BpNMSSecurity.Initialize();
        }//end if
        
     // 인증 가능한 Hashkey 생성 ( 키 생성 완료시 true -> false로 전환 )
        String sHashkey_Value = BpNMSCenter.GetResString("bpfacebook_hashkey_validate");
        if( sHashkey_Value.equals("true") )
        {
            try
            {
                // Prints base64 SHA-1 hashes of the signing certificates to stdout, only when the
                // resource flag is "true". Errors are ignored.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                System.out.println("KEY PackageName : " + getPackageName());
                
                for (Signature signature : info.signatures) 
                {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    System.out.println("KEY HASH : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }//end loop
            } 
            catch (Exception e)
            {
            }//end try~catch
        }//end if
        
        // IMMERSIVE_MODE Setting : Android_4.4 버전 이후부터 사용한다.
        String sUseImmersiveMode = BpNMSCenter.GetResString("use_immersivemode");
        if(sUseImmersiveMode.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
        	EnableImmersiveMode();
        	
        	final View decorView = getWindow().getDecorView();
        	decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
        	{    
        		@Override
        		public void onSystemUiVisibilityChange(int visibility) 
        		{
        			// Re-hides the bars whenever the system shows navigation again, e.g. after a
        			// swipe from the edge.
        			if((visibility&(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) == 0)
        			{
        				EnableImmersiveMode();
        			}//end if
        		}//end ~ onSystemUiVisibilityChange()  
        	});        	
        }//end if
    }//end ~ onCreate()
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	
		BpSystem.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}//end ~ onRequestPermissionsResult()
	
    @Override
    ///
    /// @brief 해당 Activity가 포커스를 얻었을 때 처리할 작업을 정의
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        
        // Immersive 모드 사용 여부 얻음.
        String sUseImmersiveMode = BpNMSCenter.GetResString("use_immersivemode");
        
        ///////////////////////////////////////// IMMERSIVE MODE ///////////////////////////////////////////////////////
        // 전제 조건 : 안드로이드 버전이 KITKAT 버전 이상이어야 한다.                                                 ///
        if(sUseImmersiveMode.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
        	EnableImmersiveMode();
        }//end if
    }//end ~ onWindowFocusChanged()
    
    @Override
    protected void onStart()
    {
        super.onStart();
        BpNMSCenter.GetInstance().onStart();
    }//end ~ onStart()
    
    @Override
    protected void onStop()
    {
        super.onStop();
        BpNMSCenter.GetInstance().onStop();
    }//end ~ onStop()

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent data)
    {
        super.onActivityResult(nRequestCode, nResultCode, data);
        BpNMSCenter.GetInstance().onActivityResult(this, nRequestCode, nResultCode, data);
    }//end ~ onActivityResult()
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BpNMSCenter.GetInstance().onDestroy();
    }//end ~ onDestroy()

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Activity Window Visibility를 off.
        m_bActivityVisible = false;
        BpNMSCenter.GetInstance().onPause();
    }//end ~ onPause()

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Activity Window Visibility를 on.
    	m_bActivityVisible = true;
        BpNMSCenter.GetInstance().onResume();
    }//end ~ onResume()

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }//end ~ onNewIntent()
    
    public void EnableImmersiveMode()
    {
    	Handler mImmersiveHandler = new Handler();
    	// The 0.5 s delay lets system UI changes settle before the flags are reapplied. It runs on
    	// the thread that called this method, which needs a Looper.
    	mImmersiveHandler.postDelayed(new Runnable() 
    	{
    		@Override
    		public void run() 
    		{
    			// Goes through GetInstance(), so it acts on the latest activity even if this one
    			// has been replaced.
    			MainActivity.GetInstance().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    		}//end ~ run()
    	}, 500); // 약 0.5초 지연
    }//end ~ EnableImmersiveMode()
    
    @Override
    ///
    /// @brief 메모리 부족 상태를 BpSystem에 전달
    public void onLowMemory()
    {
    	super.onLowMemory();
    	BpSystem.GetInstance().onLowMemory();
	}//end ~ onLowMemory()
    
    ///
    /// @brief 메모리 정리 요청 수준을 BpSystem에 전달
    public void onTrimMemory(int level)
    {
    	super.onTrimMemory(level);
    	BpSystem.GetInstance().onTrimMemory(level);
    }//end ~ onTrimMemory()
}//end ~ class
