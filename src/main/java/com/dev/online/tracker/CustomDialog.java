/*
 * Extends ProgressDialog with a custom layout holding a spinner and a text label. The setters only
 * store values. onCreate reads those values once when the dialog is first built, so they must be
 * called before the dialog is shown. release drops the held views and the context once the dialog
 * is no longer needed.
 */
package com.dev.online.tracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomDialog extends ProgressDialog {


    Context context;
    ImageView loadingImage;
    ProgressBar progressbar;
    TextView textLoading;
    LinearLayout.LayoutParams progressParams;
    LinearLayout phool_pattiContainer;
    String message = null;
    int screenWidth, screenHeight;
    boolean progressBarVisible = true;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void messageString(String message){
        this.message = message;
    }

    public void setScreenDimens(int width, int height){
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setProgressBarVisible(boolean b){
        this.progressBarVisible = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        try {
            phool_pattiContainer = (LinearLayout) findViewById(R.id.phool_pattiContainer);
            setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner is a square one fifth of the screen width, 216 px on a 1080 px screen.
            // The size comes from StaticVariables.screenWidth when it is set and from
            // setScreenDimens otherwise; if both are 0 the spinner gets size 0.
            if (StaticVariables.screenWidth != 0)
                progressParams = new LinearLayout.LayoutParams(StaticVariables.screenWidth / 5, StaticVariables.screenWidth / 5);
            else
                progressParams = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth / 5);
            progressParams.gravity = Gravity.CENTER;
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
            textLoading = (TextView) findViewById(R.id.textLoading);
            textLoading.setTypeface(tf);
            if (StaticVariables.screenWidth != 0)
                textLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            else
                textLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            progressbar = (ProgressBar) findViewById(R.id.progressBar);
            if(progressBarVisible)
                progressbar.setVisibility(View.VISIBLE);
            else
                progressbar.setVisibility(View.GONE);
            progressbar.setLayoutParams(progressParams);
            // A null message leaves whatever text the layout defines.
            if(message != null)
                textLoading.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the container and nulls the view and context references. The context is what
     * onCreate uses to load the font.
     */
    public void release() {
        try {
            if (phool_pattiContainer != null) {
                phool_pattiContainer.removeAllViews();
                phool_pattiContainer = null;
            }
            if (loadingImage != null) {
                loadingImage = null;
            }
            if (progressbar != null) {
                progressbar = null;
            }
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
