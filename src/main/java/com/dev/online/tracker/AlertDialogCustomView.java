/*
 * Shows a modal dialog whose title, message, colors, sizes, background and buttons are set through
 * setters before it is first shown, because onCreate reads those fields to build the view from the
 * alert_dialog layout. A zero size, a zero text size or an empty button label in those fields
 * selects a built-in default. Taps on the OK button or the optional cancel button are told apart
 * by their view tags. They are passed to an AlertInterface, which is either the one set with
 * setmCallback or the Context itself, and release then clears the view tree and dismisses the
 * dialog.
 */
package com.dev.online.tracker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class AlertDialogCustomView extends Dialog implements View.OnClickListener
{
	/**
	 * Used for fonts, string resources and as the fallback callback; release sets it to null.
	 */
	Context context;
	/**
	 * Must be set before showing: the default dialog width, button sizes, padding and margins are
	 * all fractions of screenWidth, so leaving it at 0 shrinks them to 0.
	 */
	int screenWidth,screenHeight;
	String alertTitle,message,cancelString="",okString="";
	AlertInterface mCallback=null;
	int headerColor,textColor;
	boolean cancelButtonVisibility;
	int dialogHeight,dialogWidth;
	boolean isCancelledOnTouchOutside,isCancellable;
	RelativeLayout.LayoutParams cancelParams,okParams,dividerParams;
	TextView cancelAlert,okAlert;
	View divider;
	RelativeLayout alertDialogContainer;
	/**
	 * A value of 0 selects a fixed default size in onCreate.
	 */
	float headerTextSize=0,messageTextSize=0,okTextSize=0,cancelTextSize=0;
	int bgResId;
	boolean rateUsTrue=false;
	/**
	 * Tags set on the two buttons so that onClick can tell them apart.
	 */
	String OK_TAG="ok",CANCEL_TAG="cancel";
	
	public AlertDialogCustomView(Context context)
	{
		super(context);
		this.context=context;
	}
	
	public AlertDialogCustomView(Context context,int theme)
	{
		super(context,theme);
		this.context=context;
	}
	
	protected AlertDialogCustomView(Context context,boolean cancelable,DialogInterface.OnCancelListener cancelListener)
	{
		super(context,cancelable,cancelListener);
		this.context=context;
	}
	
	public boolean getCancelButtonVisibility()
	{
		return cancelButtonVisibility;
	}
	
	public void setCancelButtonVisibility(boolean cancelVisibility)
	{
		this.cancelButtonVisibility=cancelVisibility;
	}

	public int getScreenWidth() 
	{
		return screenWidth;
	}
	
	public void setScreenWidth(int screenWidth) 
	{
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}
	
	public void setScreenHeight(int screenHeight) 
	{
		this.screenHeight = screenHeight;
	}
	
	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle)
	{
		this.alertTitle = alertTitle;
	}

	public String getMessage() 
	{
		return message;
	}
	
	public void setMessage(String message) 
	{
		this.message = message;
	}

	public String getCancelString() 
	{
		return cancelString;
	}

	public void setCancelString(String cancelDialogString) 
	{
		this.cancelString = cancelDialogString;
	}
	
	public String getOkString() 
	{
		return okString;
	}

	public void setOkString(String okDialogString) 
	{
		this.okString = okDialogString;
	}

	public void setBgResource(int resId)
	{
		bgResId=resId;
	}
	
	public int getTextColor()
	{
		return textColor;
	}
	
	public void setTextColor(int textColor) 
	{
		this.textColor = textColor;
	}

	public int getHeaderColor() 
	{
		return headerColor;
	}

	public void setHeaderColor(int headerColor) 
	{
		this.headerColor = headerColor;
	}

	public float getHeaderTextSize()
	{
		return headerTextSize;
	}

	public void setHeaderTextSize(float headerTextSize) 
	{
		this.headerTextSize = headerTextSize;
	}
	
	public float getMessageTextSize()
	{
		return messageTextSize;
	}

	public void setMessageTextSize(float messageTextSize)
	{
		this.messageTextSize = messageTextSize;
	}

	public int getDialogHeight() {
		return dialogHeight;
	}

	public void setDialogHeight(int dialogHeight)
	{
		this.dialogHeight = dialogHeight;
	}

	public int getDialogWidth()
	{
		return dialogWidth;
	}

	public void setDialogWidth(int dialogWidth) 
	{
		this.dialogWidth = dialogWidth;
	}

	public float getOkTextSize()
	{
		return okTextSize;
	}

	public void setOkTextSize(float okTextSize)
	{
		this.okTextSize = okTextSize;
	}
	
	public float getCancelTextSize()
	{
		return cancelTextSize;
	}

	public void setCancelTextSize(float cancelTextSize) 
	{
		this.cancelTextSize = cancelTextSize;
	}
	
	public boolean isRateUsTrue() 
	{
		return rateUsTrue;
	}

	public void setRateUsTrue(boolean rateUsImage) 
	{
		this.rateUsTrue = rateUsImage;
	}
	

	/**
	 * Applies every configured value to the inflated layout when the dialog is first shown, so
	 * setter calls made afterwards are not applied by this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		
		// A height of 0 lets the window wrap its content, and a width of 0 becomes 90% of
		// screenWidth, e.g. 972 px for 1080.
		if(getDialogHeight()==0)
			getWindow().getAttributes().height=LayoutParams.WRAP_CONTENT;
		else
			getWindow().getAttributes().height=getDialogHeight();
		
		if(getDialogWidth()==0)
			getWindow().getAttributes().width=(int) ((screenWidth)*0.9);
		else
			getWindow().getAttributes().width=getDialogWidth();
		
		// Without an explicit callback, the Context must implement AlertInterface, otherwise this
		// cast throws ClassCastException.
		if(mCallback==null)
			mCallback=(AlertInterface)context;
		
		Typeface tf=Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		
		alertDialogContainer=(RelativeLayout) this.findViewById(R.id.alertDialogContainer);
		alertDialogContainer.setBackgroundResource(bgResId);
		
		TextView header=(TextView) findViewById(R.id.alertTitle);
		header.setTextColor(this.getHeaderColor());
		header.setTypeface(tf);
		// A custom header size is taken in pixels, while the default 26.5 is in dip; the message
		// below follows the same rule with an 18 dip default.
		if(getHeaderTextSize()==0.0f)
			header.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26.5f);
		else
			header.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHeaderTextSize());
		header.setText(getAlertTitle());
		
		TextView messageView=(TextView) findViewById(R.id.alertMessage);
		messageView.setTypeface(tf);
		messageView.setPadding((int)(screenWidth*0.02f), 0, (int)(screenWidth*0.02f), 0);
		messageView.setTextColor(getTextColor());
		if(getMessageTextSize()==0.0f)
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
		else
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getMessageTextSize());
		messageView.setText(getMessage());
		
		LayoutParams bottomContainerLayParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomContainerLayParams.topMargin=screenWidth/45;
		
		// When the rating image is shown at width 1080, it is 972 by 194 px (972 / 5 = 194.4,
		// truncated), and the button row is anchored below it instead of below the message.
		if(isRateUsTrue())
		{
			ImageView rateUsImage=(ImageView) findViewById(R.id.rateUsImage);
			LayoutParams rateUsImageParams=new LayoutParams((int) ((screenWidth*0.9)), (int) ((screenWidth*0.9)/5));
			rateUsImageParams.bottomMargin=12;
			rateUsImageParams.addRule(RelativeLayout.BELOW,messageView.getId());
			rateUsImage.setVisibility(View.VISIBLE);
			rateUsImage.setImageResource(R.drawable.five_star);
			rateUsImage.setLayoutParams(rateUsImageParams);
			bottomContainerLayParams.addRule(RelativeLayout.BELOW,R.id.rateUsImage);
		}
		else
			bottomContainerLayParams.addRule(RelativeLayout.BELOW,messageView.getId());
		
		RelativeLayout bottomAlert=(RelativeLayout) findViewById(R.id.bottomAlert);
		bottomAlert.setLayoutParams(bottomContainerLayParams);
		
		
		// With a cancel button, the two buttons split 85% of the width, 918 / 2 = 459 px each for
		// width 1080, aligned left and right; alone, OK takes the full 918 px centered. The height
		// is screenWidth/9, 120 px.
		if(getCancelButtonVisibility())
		{
			okParams=new LayoutParams((int) ((screenWidth*0.85))/2, screenWidth/9);
			okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else
		{
			okParams=new LayoutParams((int) ((screenWidth*0.85)), screenWidth/9);
			okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		if(getCancelButtonVisibility())
		{
			cancelParams=new LayoutParams((int) ((screenWidth*0.85))/2, screenWidth/9);
			cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
			cancelAlert= (TextView) this.findViewById(R.id.alertCancel);
			cancelAlert.setTextColor(this.getTextColor());
			cancelAlert.setTypeface(tf);
			// Unlike the header and message, a custom button text size is taken in dip, not
			// pixels.
			if(getCancelTextSize()==0.0f)
				cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.5f);
			else
				cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getCancelTextSize());
			cancelAlert.setVisibility(View.VISIBLE);
			cancelAlert.setLayoutParams(cancelParams);
			cancelAlert.setTag(CANCEL_TAG);
			// An empty label falls back to the localized default string.
			if(cancelString.isEmpty())
				cancelAlert.setText(context.getResources().getString(R.string.cancelDialog));
			else
				cancelAlert.setText(getCancelString());
			cancelAlert.setOnClickListener(this);
			
			// A thin 3 px divider, centered between the two half-width buttons.
			dividerParams=new LayoutParams(3, screenWidth/15);
			dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			divider=this.findViewById(R.id.divider1);
			divider.setVisibility(View.VISIBLE);
			divider.setLayoutParams(dividerParams);
		}
		
		
		okAlert=(TextView) this.findViewById(R.id.alertOK);
		if(getOkTextSize()==0.0f)
			okAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.5f);
		else
			okAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getOkTextSize());
		okAlert.setTextColor(this.getTextColor());
		okAlert.setTypeface(tf);
		okAlert.setTag(OK_TAG);
		okAlert.setLayoutParams(okParams);
		if(okString.isEmpty())
			okAlert.setText(context.getResources().getString(R.string.okDialog));
		else
			okAlert.setText(getOkString());
		okAlert.setOnClickListener(this);
		

	}


	/**
	 * Both tag checks run in sequence, but a view carries only one tag, so at most one branch
	 * fires. Each branch empties the container and clears its background before notifying the
	 * callback, then release dismisses the dialog.
	 */
	@Override
	public void onClick(View clickedView)
	{	
		if(clickedView.getTag().toString().equals(OK_TAG))
		{
			if(alertDialogContainer!=null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer.setBackgroundResource(0);
			}
			mCallback.onOKPressed();
			release();
		}
		
		if(clickedView.getTag().toString().equals(CANCEL_TAG))
		{
			if(alertDialogContainer!=null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer.setBackgroundResource(0);
			}
			mCallback.onCancelPressed();
			release();
		}
	}
	
	/**
	 * Drops the Context and container references, empties the view tree and dismisses the dialog;
	 * any exception raised along the way is swallowed.
	 */
	public void release()
	{
		try
		{
			if(context!=null)
				context=null;
			if(alertDialogContainer!=null)
			{
				alertDialogContainer.removeAllViews();
				alertDialogContainer=null;
			}
			this.dismiss();
		}
		catch(Exception e)
		{
		}
	}
	
	public void setmCallback(AlertInterface mCallback) 
	{
		this.mCallback = mCallback;
	}

	/**
	 * Receiver for the two button outcomes: the implementation held in mCallback gets one call per
	 * button tap, just before the dialog is dismissed.
	 */
	public interface AlertInterface 
	{
		void onCancelPressed();
		void onOKPressed();
	}
	
}
