/*
 * Shows web views over the Unity activity, each kept in a static map under the name of the Unity
 * game object that owns it. An entry holds the WebView, the FrameLayout that carries it onto the
 * screen, an optional close button, its pixel rectangle, URL and active flag. The usual order is
 * Create_WebView, then SetRect_OfWebView and a URL setter, then Active_OfWebView, which builds the
 * layout, loads the page and adds the frame to the activity; Disable_OfWebView takes it off screen
 * and Delete_WebView destroys it. Page loads, load errors and button touches go back to Unity via
 * UnitySendMessage to the owning game object. Calls with an unknown name do nothing.
 */
package bp.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

//-------------------------------------------------------------------------------------------------
public class BpWebViewManager extends WebViewClient
{
	public static BpWebViewManager m_instance = null;
	/**
	 * Static, so every entry is shared through the single manager and looked up by game object
	 * name.
	 */
	private static Map<String, BpWebViewData> m_WebViewmap = new HashMap<String, BpWebViewData>();

	//-------------------------------------------------------------------------------------------------
	public static BpWebViewManager GetInstance()
	{
		if (m_instance == null)
			m_instance = new BpWebViewManager();
		return m_instance;
	}

	//-------------------------------------------------------------------------------------------------
	public static final int BPWebView_FilePosition_Bundle = 1;
	public static final int BPWebView_FilePosition_External = 2;
	public static final int BPWebView_FilePosition_Asset = 3;

	/**
	 * Position and size are in pixels once SetRect_OfWebView has run; the button position is a
	 * fraction of the view's width and height measured from its top-left corner. m_bActive is true
	 * from Active_OfWebView until Disable_OfWebView.
	 */
	private class BpWebViewData
	{
		public String		m_sGameObjectName;
		public WebView		webView;
		public FrameLayout	frameLayout;
		public Button		button;
		Drawable normalImage;
		Drawable downImage;
		public double		m_dPosX;
		public double		m_dPosY;
		public double		m_dWidth;
		public double		m_dHeight;
		public double		m_buttonPosX;
		public double		m_buttonPosY;
		public int			m_BackGroundColor;
		public String		m_Url;
		public boolean		m_bLocalHtml;
		public boolean		m_bActive;

		BpWebViewData()
		{
			m_sGameObjectName	= "";
			webView				= null;
			frameLayout			= null;
			button				= null;

			normalImage			= null;
			downImage			= null;
			m_dPosX				= 0.0;
			m_dPosY				= 0.0;
			m_dWidth			= 0.0;
			m_dHeight			= 0.0;
			m_buttonPosX		= 0.0;
			m_buttonPosY		= 0.0;
			m_BackGroundColor	= 0;
			m_Url				= null;
			m_bLocalHtml		= false;
			m_bActive			= false;
		}
	}
	
	/**
	 * Button size in pixels; ResetLayout_OfWebView subtracts half of each so the button is centred
	 * on its set point.
	 */
	int buttonWidth = 50;
	int buttonHeight = 50;

	/**
	 * Shared by every web view, so SetURL_OfWebView compares against the last URL set on any
	 * active view, not on its own entry.
	 */
	static String m_CurUrl = "";

	//-------------------------------------------------------------------------------------------------
	private BpWebViewManager()
	{
	}

	//-------------------------------------------------------------------------------------------------
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public void Create_WebView( final String sGameObjectName )
	{
		// A name already in the map is ignored, leaving its existing view and settings unchanged.
		if( !m_WebViewmap.containsKey( sGameObjectName ) )
		{
			final BpWebViewData webview = new BpWebViewData();
			webview.m_sGameObjectName	= sGameObjectName;
			// New views default to an opaque white background until SetBackgroundColor_OfWebView
			// changes it.
			webview.m_BackGroundColor	= Color.argb(255, 255, 255, 255);
			webview.webView				= new WebView( UnityPlayer.currentActivity );
			webview.m_dPosX				= 0.0;
			webview.m_dPosY				= 0.0;
			webview.m_dWidth			= 0.0;
			webview.m_dHeight			= 0.0;
			webview.frameLayout			= new FrameLayout( UnityPlayer.currentActivity );
			webview.m_bLocalHtml		= false;

			webview.webView.setVerticalScrollBarEnabled( false );
			webview.webView.setHorizontalScrollBarEnabled( false );

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			{
				// Draws the view in software; setLayerType exists only from API 11, hence the
				// version check.
				webview.webView.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
			}

			webview.webView.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR );
			webview.webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
			webview.webView.getSettings().setSupportMultipleWindows( false );
			webview.webView.getSettings().setBuiltInZoomControls( false );
			webview.webView.getSettings().setSupportZoom( true );
			// JavaScript is enabled for every page the view loads.
			webview.webView.getSettings().setJavaScriptEnabled( true );
			webview.webView.getSettings().setMinimumFontSize( 10 );

			m_WebViewmap.put( sGameObjectName, webview );

			// m_webView객체가 WebView로 걸린 URL을 처리하도록 설정
			webview.webView.setWebViewClient( new WebViewClient()
			{
				// Sends "Event_FinishLoad" with the loaded URL to the owning game object, posting
				// it on the UI thread.
				@Override
				public void onPageFinished( WebView view, final String url )
				{
					UnityPlayer.currentActivity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							UnityPlayer.UnitySendMessage( webview.m_sGameObjectName, "Event_FinishLoad", url);	// 끝!
						}
					} );
				}

				// Sends "Event_FailLoad" with the failing URL, posted on the UI thread like the
				// finish event.
				@Override
				public void onReceivedError( WebView view, int errorCode, String description, final String failingUrl )
				{
					UnityPlayer.currentActivity.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							UnityPlayer.UnitySendMessage( webview.m_sGameObjectName, "Event_FailLoad", failingUrl );	// 끝!

						}
					} );

				}

				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url )
				{
					// 불필요한 처라를 위해 로딩 된 url 이 market 이 아닌 경우 제외
					if( url.startsWith("market://") )
					{
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						UnityPlayer.currentActivity.startActivity(it);
					}
					else
					{
						// Other links are loaded in this same view.
						view.loadUrl(url);
					}

					// Returning true marks every URL as handled here, so the WebView does not also
					// load it itself.
					return true;
				}
			} );
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetButtonPosition(String sGameObjectName, double posX, double posY)
	{
		// Only stores the point; it is applied the next time ResetLayout_OfWebView lays the view
		// out.
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );
			webview.m_buttonPosX = posX;
			webview.m_buttonPosY = posY;
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void DeleteButtonToWebView(String sGameObjectName)
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			if (webview.button != null)
			{
				// The shown button sits in its own layout inside the frame, not in the web view.
				if (webview.button.getParent() != null)
					((ViewGroup) webview.button.getParent()).removeView(webview.button);
				// With the button cleared, later layouts add no button until AddButtonToWebView is
				// called again.
				webview.button = null;
			}
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void AddButtonToWebView(String sGameObjectName)
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			final BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			if (webview.button != null)
			{
				webview.webView.removeViewInLayout(webview.button);
				webview.button = null;
			}

			// Both drawables come from the app resources; setBounds below sizes each to its
			// natural size.
			webview.normalImage = BpNMSCenter.GetResDrawable("webview_normalimage");
			webview.downImage = BpNMSCenter.GetResDrawable("webview_downimage");

			webview.normalImage.setBounds(0, 0, webview.normalImage.getIntrinsicWidth(), webview.normalImage.getIntrinsicHeight());
			webview.downImage.setBounds(0, 0, webview.downImage.getIntrinsicWidth(), webview.downImage.getIntrinsicHeight());

			// Always true after the block above, so every call makes a fresh Button with no
			// parent.
			if (webview.button == null)
				webview.button = new Button(UnityPlayer.currentActivity);

			webview.button.setBackgroundDrawable(webview.normalImage);
			webview.button.setWidth(buttonWidth);
			webview.button.setHeight(buttonHeight);
			// Any touch action other than release shows the pressed image; release restores the
			// normal image, tells Unity "Event_ButtonTouched" and hides the whole web view.
			// Returning false lets the button's own touch handling run as well.
			webview.button.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_UP)
					{ // 버튼이 눌러졌을 때,)
						v.setBackgroundDrawable(webview.normalImage);
						UnityPlayer.UnitySendMessage(webview.m_sGameObjectName, "Event_ButtonTouched", "");
						GetInstance().Disable_OfWebView(webview.m_sGameObjectName);
					}
					else
					{
						v.setBackgroundDrawable(webview.downImage);
					}

					return false;
				}
			});
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void Delete_WebView(final String sGameObjectName )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// The frame is detached from the activity before the WebView is destroyed below.
			if( webview.m_bActive )
				Disable_OfWebView( sGameObjectName );

			webview.button              = null;
			webview.normalImage			= null;
			webview.downImage			= null;
			webview.m_buttonPosX		= 0;
			webview.m_buttonPosY		= 0;

			webview.webView.destroy();

			webview.webView				= null;
			webview.frameLayout			= null;
			webview.m_bLocalHtml		= false;

			// After removal, calls with this name do nothing until Create_WebView makes a new
			// entry.
			m_WebViewmap.remove( sGameObjectName );
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetRect_OfWebView(final String sGameObjectName, final double dPosX, final double dPosY, final double dWidth, final double dHeight )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// The root view size is in pixels, and 0 if it has not been laid out yet.
			double dGameWidth = UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getWidth();
			double dGameHeight = UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getHeight();

			// Inputs are fractions of the screen; position (0,0) centres the view, and a positive
			// y moves it up. Example: screen 1000x2000, width 0.5, height 0.5, x 0, y 0.1 gives
			// left 250, top (0.25 - 0.1) * 2000 = 300, size 500x1000.
			webview.m_dPosX		= ( (1.0 - dWidth)    /2.0 + (dPosX) ) * dGameWidth;
			webview.m_dPosY		= ( (1.0 - dHeight)   /2.0 + (-dPosY) ) * dGameHeight;
			webview.m_dWidth	= dWidth * dGameWidth;
			webview.m_dHeight	= dHeight *dGameHeight;

			// An inactive view only stores the new values; they are used at the next activation.
			if( webview.m_bActive )
				ResetLayout_OfWebView( webview );
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetAbsoluteWidth( String sGameObjectName, double dAbsWidth )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// Sets the width directly in pixels, replacing the fraction-based width; the position
			// is kept.
			webview.m_dWidth = dAbsWidth;

			if( webview.m_bActive )
				ResetLayout_OfWebView( webview );
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetAbsoluteHeight( String sGameObjectName, double dAbsHeight )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// Sets the height directly in pixels, replacing the fraction-based height; the
			// position is kept.
			webview.m_dHeight = dAbsHeight;

			if( webview.m_bActive )
				ResetLayout_OfWebView( webview );
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetURL_OfWebView( final String sGameObjectName, final String url )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			if( webview.m_bActive )
			{
				// Only re-lays out the active view; the page shown is not reloaded, and the URL
				// stored below is loaded at the next activation.
				if( m_CurUrl.compareTo( url ) != 0	)
				{
					m_CurUrl = url;
					ResetLayout_OfWebView( webview );
				}
			}

			// Recreates the WebView if a previous one was cleared.
			if( webview.webView == null )
				webview.webView = new WebView( UnityPlayer.currentActivity );

			// Marks the URL as remote so Active_OfWebView loads it as given.
			webview.m_bLocalHtml	= false;
			webview.m_Url			= url;
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetLocalURL_OfWebView( final String sGameObjectName, final String url )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// Unlike SetURL_OfWebView, an active view is re-laid out on every call, with no URL
			// comparison.
			if( webview.m_bActive )
			{
				ResetLayout_OfWebView( webview );
			}

			if( webview.webView == null )
				webview.webView = new WebView( UnityPlayer.currentActivity );

			webview.m_bLocalHtml	= true;
			webview.m_Url			= url;
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void OpenURL(String url)
	{
		// Opens the URL in an external app chosen by the system, not in a managed web view.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		UnityPlayer.currentActivity.startActivity(intent);
	}

	//-------------------------------------------------------------------------------------------------
	public void Active_OfWebView( final String sGameObjectName )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			final BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			if( webview.m_bActive == false )	// 액티브 상태 아니면
			{
				// Also makes a new frame if Disable_OfWebView dropped the previous one.
				ResetLayout_OfWebView( webview );

				webview.webView.setVisibility( View.VISIBLE );
				webview.webView.setFocusable( true );
				webview.webView.setFocusableInTouchMode( true );
				webview.frameLayout.setFocusable( true );
				webview.frameLayout.setFocusableInTouchMode( true );

				// Take focus on touch so the page can receive input
				webview.webView.setOnTouchListener( new View.OnTouchListener()
				{
					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						switch ( event.getAction() ) {
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus())
									v.requestFocus();
								break;
							case MotionEvent.ACTION_DOWN:
								if (!v.hasFocus())
									v.requestFocus();
								break;
						}
						// Returning false lets the WebView still handle the touch after taking
						// focus.
						return false;
					}
				} );

				if( webview.m_bLocalHtml == false )
					webview.webView.loadUrl( webview.m_Url );
				else
					webview.webView.loadUrl( "file:///" + webview.m_Url );

				// The frame covers the whole content area; the margins set in
				// ResetLayout_OfWebView place the web view inside it.
				UnityPlayer.currentActivity.addContentView( webview.frameLayout, new ViewGroup.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT ) );

				// Set last, so a second Active_OfWebView call while shown is ignored and does not
				// add the frame twice.
				webview.m_bActive = true;
			}
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void Disable_OfWebView(final String sGameObjectName)
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );

			// The frame is detached and dropped here; ResetLayout_OfWebView builds a new one on the
			// next activation.
			if( webview != null )
			{
				if( webview.frameLayout != null )
				{
					// Hiding and emptying the views before detaching clears what the frame shows.
					webview.webView.setVisibility( View.INVISIBLE );
					webview.webView.removeAllViewsInLayout();
					webview.frameLayout.removeAllViewsInLayout();
					if( webview.frameLayout.getParent() != null )
						((ViewGroup) webview.frameLayout.getParent()).removeView( webview.frameLayout );
					webview.frameLayout  = null;
				}

				// Cleared even when there was no frame, so the next Active_OfWebView builds and
				// loads the view again.
				webview.m_bActive = false;
			}
		}
	}

	//-------------------------------------------------------------------------------------------------
	public void SetBackgroundColor_OfWebView( String sGameObjectName, double color_red, double color_green, double color_blue, double alpha )
	{
		if( m_WebViewmap.containsKey( sGameObjectName ) )
		{
			BpWebViewData webview = m_WebViewmap.get( sGameObjectName );
			// Components are fractions from 0 to 1; alpha 0.5 gives (int)127.5 = 127. The colour
			// is applied at the next ResetLayout_OfWebView.
			webview.m_BackGroundColor = Color.argb( (int)(alpha*255), (int)(255*color_red), (int)(255*color_green), (int)(255*color_blue));
		}
	}

	//-------------------------------------------------------------------------------------------------
	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		// Reports every URL as handled, so a WebView using the manager itself as its client loads
		// no link on its own.
		return true;
	}

	//-------------------------------------------------------------------------------------------------
	private void ResetLayout_OfWebView( BpWebViewData webview )
	{
		if( webview != null )
		{
			if( webview.frameLayout == null )
				webview.frameLayout = new FrameLayout( UnityPlayer.currentActivity );

			double dGameWidth = UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getWidth();
			double dGameHeight = UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView().getHeight();

			// Clears the frame first so the web view and any button are not added twice.
			webview.frameLayout.removeAllViewsInLayout();
			webview.frameLayout.addView( webview.webView, (int) webview.m_dWidth, (int) webview.m_dHeight );

			FrameLayout.LayoutParams layoutParams;
			layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY );
			// Margins place the view inside the full-size frame. Example: screen width 1000, view
			// width 500 at left 250 gives left margin 250 and right margin 1000 - 500 - 250 = 250.
			layoutParams.setMargins( (int)webview.m_dPosX, (int)webview.m_dPosY, (int)(dGameWidth - webview.m_dWidth - webview.m_dPosX), (int)(dGameHeight - webview.m_dHeight - webview.m_dPosY) );
			webview.webView.setLayoutParams(layoutParams);

			if (webview.button != null)
			{
				RelativeLayout buttonLayout = new RelativeLayout(UnityPlayer.currentActivity);
				// Padding moves the button's corner so its centre sits on the set point; left 250,
				// width 500, button x 1.0 and width 50 give 250 + 500 - 25 = 725.
				buttonLayout.setPadding((int)(webview.m_dPosX + webview.m_buttonPosX*webview.m_dWidth - buttonWidth/2.0), 
										(int)(webview.m_dPosY + webview.m_buttonPosY*webview.m_dHeight - buttonHeight/2.0),
										0, 0);
				// Replaces the button with a fresh one before adding it, so the button added here
				// has no parent from an earlier layout.
				AddButtonToWebView(webview.m_sGameObjectName);
				buttonLayout.addView(webview.button);
				webview.frameLayout.addView( buttonLayout );
			}

			webview.frameLayout.requestLayout();
			// Applies the colour last set by SetBackgroundColor_OfWebView, or white by default.
			webview.webView.setBackgroundColor( webview.m_BackGroundColor );
	   }
	}
}
