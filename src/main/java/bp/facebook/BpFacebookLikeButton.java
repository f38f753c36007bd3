/*
 * Places a Facebook LikeView over the Unity activity inside a full-screen FrameLayout, and removes
 * it again. Setters store a normalized rectangle, target URL, style and alignment in fields, and
 * ResetLayout reads them to build a fresh LikeView with pixel margins. Changes to URL, style or
 * alignment therefore show only on the next ResetLayout, while SetRect rebuilds at once when the
 * button is active. Active attaches the frame to the activity once and Disable detaches it and
 * drops both views; OnCreate and onActivityResult pass SDK setup and activity results through to
 * the Facebook SDK.
 */
package bp.facebook;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bp.nmscenter.BpNMSCenter;

import com.facebook.Settings;
import com.facebook.widget.LikeView;

public class BpFacebookLikeButton {

    private static BpFacebookLikeButton m_BpFacebookLikeButton = null;

    public static BpFacebookLikeButton GetInstance()
    {
        if(m_BpFacebookLikeButton==null) { m_BpFacebookLikeButton = new BpFacebookLikeButton(); }
        return m_BpFacebookLikeButton;
    }

    /**
     * Integer codes chosen by callers; SetStyle and SetHorizontalAlignment map them to LikeView
     * enums.
     */
    public static final int BpFacebookLikeButtonStyle_Standard	= 0;
    public static final int BpFacebookLikeButtonStyle_BoxCount	= 1;
    public static final int BpFacebookLikeButtonStyle_BoxButton	= 2;

    public static final int BpFacebookLikeButtonHorizontalAlignment_Left	= 0;
    public static final int BpFacebookLikeButtonHorizontalAlignment_Center	= 1;
    public static final int BpFacebookLikeButtonHorizontalAlignment_Right	= 2;

    private FrameLayout frameLayout = null;
    private LikeView likeButton = null;

    /**
     * Button rectangle in pixels as computed by SetRect, with the origin at the root view's
     * top-left corner.
     */
    public double	m_dPosX = 0;
    public double	m_dPosY = 0;
    public double	m_dWidth = 0;
    public double	m_dHeight = 0;
    public String	m_Url = null;

    public LikeView.Style					m_style=LikeView.Style.STANDARD;
    public LikeView.HorizontalAlignment		m_alignment=LikeView.HorizontalAlignment.LEFT;


    public boolean       m_bActive = false;


    public  void OnCreate(){
        // Initializes the Facebook SDK with the base activity; this needs to run before any
        // LikeView is created.
        Settings.sdkInitialize(BpNMSCenter.GetInstance().GetBaseActivity());
    }

    // Set Button's Position (relative to the screen center)!!
    public void SetRect(double dPosX, double dPosY, double dWidth, double dHeight) {
        // Reads the root view's current size, so a view not yet laid out reports 0 and yields a
        // zero rectangle.
        double dGameWidth = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getWidth();
        double dGameHeight = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getHeight();

        // Inputs are fractions of the screen measured from its center, with positive Y going up.
        // On a 1000x800 root, (0.1, 0.2, 0.3, 0.1) gives left 600, top 240, width 300 and height
        // 80.
        m_dPosX	= (0.5f + dPosX) * dGameWidth;
        m_dPosY	= (0.5f - dPosY) * dGameHeight;
        m_dWidth = dGameWidth * dWidth;
        m_dHeight	= dGameHeight * dHeight;

        if (m_bActive) {
            ResetLayout();
        }
    }

    // Before Button active , Set Button's URL!!
    public void SetURL(String sURL) {
        m_Url = sURL;
    }

    // Before Button active , Set Button's Style!!
    public void SetStyle(int style) {
        // Unknown codes match no case and keep the current style.
        switch (style) {
            case BpFacebookLikeButtonStyle_Standard:
                m_style = LikeView.Style.STANDARD;
                break;
            case BpFacebookLikeButtonStyle_BoxCount:
                m_style = LikeView.Style.BOX_COUNT;
                break;
            case BpFacebookLikeButtonStyle_BoxButton:
                m_style = LikeView.Style.BUTTON;
                break;
        }
    }

    // Before Button active , Set Button's HorizontalAlignment!!
    public void SetHorizontalAlignment(int alignment) {
        // Unknown codes match no case and keep the current alignment.
        switch (alignment) {
            case BpFacebookLikeButtonHorizontalAlignment_Left:
                m_alignment = LikeView.HorizontalAlignment.LEFT;
                break;
            case BpFacebookLikeButtonHorizontalAlignment_Center:
                m_alignment = LikeView.HorizontalAlignment.CENTER;
                break;
            case BpFacebookLikeButtonHorizontalAlignment_Right:
                m_alignment = LikeView.HorizontalAlignment.RIGHT;
                break;
        }
    }

    // Show Like button on the Screen!!
    public void Active() {
        // ResetLayout runs first so frameLayout exists before it is added, and the flag keeps the
        // frame from being added to the content view twice.
        if(!m_bActive)
        {
            ResetLayout();
            BpNMSCenter.GetInstance().GetBaseActivity().addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            m_bActive = true;

        }
    }


    // Hide Like button from the Screen!!
    public void Disable() {
        // likeButton is non-null whenever frameLayout is, because both are set in ResetLayout and
        // cleared together here. The frame is emptied and detached from the content view.
        if(frameLayout!=null) {
            likeButton.setVisibility(View.INVISIBLE);
            likeButton.removeAllViewsInLayout();
            frameLayout.removeAllViewsInLayout();
            if(frameLayout.getParent()!=null) {
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
            }
        }
        // Clearing both references makes the next Active build a new frame.
        likeButton = null;
        frameLayout = null;

        m_bActive	= false;
    }

    public void ResetLayout() {
        double dGameWidth = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getWidth();
        double dGameHeight = BpNMSCenter.GetInstance().GetBaseActivity().findViewById(android.R.id.content).getRootView().getHeight();

        // The margins fill the space around the button; with the SetRect example the right margin
        // is 1000-300-600=100 and the bottom margin is 800-80-240=480.
        int buttonScreenSizeWidth = (int)m_dWidth;
        int buttonScreenSizeHeight = (int)m_dHeight;
        int buttonLeftMargin = (int)m_dPosX;
        int buttonTopMargin = (int)m_dPosY;
        int buttonRightMargin = (int)(dGameWidth - m_dWidth - m_dPosX);
        int buttonBottomMargin = (int)(dGameHeight - m_dHeight- m_dPosY);

        if(frameLayout==null) {
            frameLayout = new FrameLayout(BpNMSCenter.GetInstance().GetBaseActivity());
        }

        // A new LikeView is made on every call so the stored URL, style and alignment apply; the
        // reused frame is emptied below so only this one is shown.
        likeButton = new LikeView(BpNMSCenter.GetInstance().GetBaseActivity());

        likeButton.setObjectId(m_Url);
        likeButton.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeButton.setLikeViewStyle(m_style);
        likeButton.setHorizontalAlignment(m_alignment);
        likeButton.setFocusable(true);
        likeButton.setFocusableInTouchMode(true);
        likeButton.setVisibility(View.VISIBLE);

        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);

        // Focus is requested on touch down and up, and returning false lets the LikeView still
        // handle the touch itself.
        likeButton.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch ( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if ( !v.hasFocus() )
                        {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        frameLayout.removeAllViewsInLayout();
        frameLayout.addView(likeButton,buttonScreenSizeWidth,buttonScreenSizeHeight);
        // These parameters replace the width and height given to addView, and the margins then
        // place the button within the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
        layoutParams.setMargins(buttonLeftMargin,buttonTopMargin,buttonRightMargin,buttonBottomMargin);
        likeButton.setLayoutParams(layoutParams);
        frameLayout.requestLayout();


    }

    /**
     * The host activity has to pass its results here for LikeView to receive them.
     */
    public void onActivityResult(Activity activity, int nRequestCode, int nResultCode, Intent intentData) {
        com.facebook.widget.LikeView.handleOnActivityResult(activity, nRequestCode, nResultCode, intentData);
    }


}
