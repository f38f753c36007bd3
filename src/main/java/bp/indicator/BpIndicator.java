package bp.indicator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton full-screen translucent dialog that shows a centered progress spinner and swallows
 * touches while visible. Reuses one layout across show/Dismiss cycles.
 */
public class BpIndicator extends Dialog
{
	public final static int e_BpActivityIndicator_Type_Default	= 0;
	public final static int e_BpActivityIndicator_Type_Custom	= 1;
	
    ///
    /// @brief 싱글톤 인스턴스
    private static BpIndicator pInstance = null;
    
    /// 
    /// @breif 인디케이터 레이아웃
    private LinearLayout m_layout = null;

    ///
    /// @brief 인디케이터 표시 여부
    private boolean m_bShowing = false;

    ///
    /// @brief 단말 화면 해상도 대응 보정 값 ( 사용자가 정의한 값을 사용한다. 기본값 : 1.0f )
    private float m_fScaleFactor = 1.0f;

    ///
    /// @brief 인디케이터 사이즈
    private int m_nIndicatorSize = 100;

    ///
    /// @brief 싱글톤 인스턴스 반환 함수
    public static BpIndicator GetInstance()
    {
        // Created lazily on first use with the current Unity activity. The constructor reads the
        // base activity's root view height, so the first call must come after that view is laid
        // out.
        if(pInstance == null)
        {
            pInstance = new BpIndicator( UnityPlayer.currentActivity );
        }

        return pInstance;
    }//end ~ GetInstance()

    /// 
    /// @brief 생성자 
    public BpIndicator(Context context) 
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Content 뷰어를 찾은 다음 그 뷰어의 높이 값을 기반으로 인디케이터 사이즈 결정 - 단말의 해상도 대응
        float fGameHeight = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getHeight();
        // Size is 1/8 of the root view height times the scale factor, e.g. 1920 * 0.125 * 1.0 =
        // 240 px. A height of 0 before layout gives a 0 px spinner.
        m_nIndicatorSize = (int)((fGameHeight * 0.125f)*m_fScaleFactor);
    }//end ~ BpIndicator()
    
    /// 
    /// @brief 단말 화면 대응 보정 값 설정 함수
    /// @param fScaleFactor [in] 보정 값
    public void SetScaleFactor(float fScaleFactor)
    {
        // Takes effect only on the next show(), which recomputes the size. A value already applied
        // is not changed.
        m_fScaleFactor = fScaleFactor;
    }//end ~ SetScaleFactor()

    /// 
    /// @brief 인디케이터 호출 함수
    /// @param context [in] 
    /// @param title [in] 
    /// @param message [in] 
    public void show (Context context, CharSequence title, CharSequence message , int Indicator_Type)
    {
    	show(context, title, message, false , Indicator_Type);
    }//end ~ show()

    ///
    /// @brief 인디케이터 호출 함수
    /// @param context [in] 
    /// @param title [in] 
    /// @param message [in] 
    /// @param indeterminate [in] 
    public void show (Context context, CharSequence title, CharSequence message, boolean indeterminate , int Indicator_Type)
    {
        show(context, title, message, indeterminate, false , Indicator_Type);
    }//end ~ show()

    ///
    /// @brief 인디케이터 호출 함수
    /// @param context [in] 
    /// @param title [in] 
    /// @param message [in] 
    /// @param indeterminate [in] 
    /// @param cancelable [in] 
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void show (Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable , int Indicator_Type)
    {
        // Repeated show() calls while visible are ignored, so only one spinner is ever added until
        // Dismiss().
        if(m_bShowing == false)
        {
            // Content 뷰어를 찾은 다음 그 뷰어의 높이 값을 기반으로 인디케이터 사이즈 결정 - 단말의 해상도 대응
            float fGameHeight = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getHeight();
            // Recomputed on every show so rotation or a new scale factor is picked up.
            m_nIndicatorSize = (int)( (fGameHeight * 0.125f)*m_fScaleFactor );

            setTitle(title);

            setCancelable(cancelable);

            // A cancel by the back key hides the indicator as Dismiss() does.
            setOnCancelListener(new OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    Dismiss();
                }
            });

            getWindow().setGravity(Gravity.CENTER);

            ProgressBar progress_bar = new ProgressBar(context);
            LayoutParams progress_bar_layout = new LayoutParams(m_nIndicatorSize, m_nIndicatorSize);
            progress_bar.setLayoutParams(progress_bar_layout);
            
            if( Indicator_Type == e_BpActivityIndicator_Type_Custom)
            {
                progress_bar.setIndeterminate (true);          

                String sPackageName = BpNMSCenter.GetInstance().GetBaseActivity().getPackageName();
                // getIdentifier returns 0 when "custom_progressbar" is not in res/anim.
                // getDrawable(0) then throws, so the custom type requires that resource.
                int  nResID = BpNMSCenter.GetInstance().GetBaseActivity().getResources().getIdentifier("custom_progressbar", "anim", sPackageName);
                progress_bar.setIndeterminateDrawable(BpNMSCenter.GetInstance().GetBaseActivity().getResources().getDrawable(nResID));
            }//end if

            // addContentView must happen only once per dialog. Later shows reuse the layout, which
            // Dismiss() leaves empty.
            if(m_layout == null)
            {
                m_layout = new LinearLayout(context);
                m_layout.setGravity(Gravity.CENTER);
                m_layout.addView(progress_bar);
                addContentView(m_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            else
            {
                m_layout.addView(progress_bar);
            }//end if

            show();

            // Set after show(). If show() throws, the flag stays false and the next call retries.
            m_bShowing = true;
        }//end if
    }//end ~ show()

    ///
    /// @brief 터치를 방지함.
    @Override
    public boolean onTouchEvent(MotionEvent cEvent)
    {
        // Consumes every touch so input does not reach the game behind the indicator.
        return true;
    }//end ~ onTouchEvent()

    ///
    /// @brief 해당 Dialog가 포커스를 얻었을 때 처리할 작업을 정의함.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);

        // Immersive 모드 사용 여부 얻음.
        String sUseImmersiveMode = BpNMSCenter.GetResString("use_immersivemode");

        // Re-applies immersive flags when the dialog gains focus; otherwise showing a dialog can
        // bring back the system bars.
        if(sUseImmersiveMode.equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }//end if
    }//end ~ onWindowFocusChanged()

    public void Dismiss()
    {
        // Does nothing if the indicator is not showing, so extra calls are harmless.
        if(m_bShowing == true)
        {
            dismiss();
            
            //Singleton 특성상 Next Start Indicator 위해 삭제코드 삽입.
            m_layout.removeAllViewsInLayout();

            // Removing the old spinner keeps the next show() from stacking a second one in the
            // shared layout.
            m_bShowing = false;
        }//end if
    }//end ~ Dismiss()

    ///
    /// @brief 인디케이터 표시 여부 반환 함수
    public boolean BpIndicatorIsShowing()
    {
        return m_bShowing;
    }//end ~ BpIndicatorIsShowing()
}
