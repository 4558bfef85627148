/*
 * Shown when the trial has ended. It offers coins through a purchase screen or the bundled game,
 * and sends the user on to TabListActivity once enough coins exist. onCreate builds the static
 * layout and the click handlers. Each onResume recomputes the balance from preferences plus the
 * stored DetailList, so coins earned in other activities count as soon as the user comes back. If
 * the balance reaches 200, the activity finishes itself and opens TabListActivity. The skip
 * dialog's OK button leads to the same place.
 */
package com.dev.online.tracker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltario.gamelibrary.main.GameActivity;

public class EkGhantaOver extends Activity implements AlertDialogCustomView.AlertInterface{

    TextView trial, coins;
    ListView list;
    int LRMargin, textTopMargin;
    float textSize;
    ShopAdapter adapter;
    int coinBalance = 0;
    /**
     * Directory under external storage that holds the serialized DetailList. onResume joins it
     * with the file name from StaticVariables.
     */
    final String hiddenFolder = ".important";
    String fileAddress;
    TextView coinBal = null;
    AlertDialogCustomView alertDialog = null;


    /**
     * Stores the current display size in StaticVariables because the margins below and the dialog
     * sizing in showInfoDialog read it from there.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ghanta_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        StaticVariables.screenWidth = metrics.widthPixels;
        StaticVariables.screenHeight = metrics.heightPixels;

        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        // Example: on a 1080-pixel-wide screen this gives LRMargin 30 (1080/35 = 30.86, truncated)
        // and textTopMargin 72 (1080*2/30).
        LRMargin = (int) (StaticVariables.screenWidth/35.0);
        textTopMargin = (int)(StaticVariables.screenWidth*2.0/30.0);
        textSize = StaticVariables.screenWidth/25.0F;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = textTopMargin;
        params.bottomMargin = textTopMargin;
        params.leftMargin = LRMargin;

        trial = (TextView)findViewById(R.id.trialExpired);
        trial.setTextSize(24);
        trial.setTextColor(Color.BLACK);
        trial.setText(this.getResources().getString(R.string.trialExpired));
        trial.setTypeface(tf);
        trial.setLayoutParams(params);

        RelativeLayout.LayoutParams coinsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the coins label under the trial label, so trial must be looked up before this
        // rule uses its id.
        coinsParams.addRule(RelativeLayout.BELOW,trial.getId());

        coinsParams.topMargin = textTopMargin;
        coinsParams.bottomMargin = textTopMargin;
        coinsParams.leftMargin = LRMargin;

        coins = (TextView)findViewById(R.id.earnCoinsinFloating);
        coins.setTextSize(22);
        coins.setTextColor(0xFF43D854);
        coins.setText(this.getResources().getString(R.string.earnCoinsFloating));
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        coins.setTypeface(tf1);
        coins.setLayoutParams(coinsParams);

        adapter = new ShopAdapter(getApplicationContext());
        list = (ListView)findViewById(R.id.earnCoinsList);
        list.setDividerHeight(1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0 opens the purchase screen, row 1 starts the game in "levels" mode, and
                // every other row starts it in "endless" mode.
                if (position == 0) {
                    Intent i = new Intent(EkGhantaOver.this, ItemPurchaseActivity.class);
                    startActivity(i);
                } else if(position == 1) {
                    callGameNormally();
                }  else {
                    callGameForHighScore();
                }
            }
        });

        list.setAdapter(adapter);
        coinBal = (TextView)findViewById(R.id.coinBalFloating);


        TextView skip = (TextView)findViewById(R.id.skipFloating);
        skip.setText(this.getResources().getString(R.string.skip));
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showInfoDialog(R.string.ekdhantaovermesaage, R.string.ekdhantaoverwarning);
            }
        });
    }


    /**
     * msgId becomes the body and stringId the title. Any exception while building or showing the
     * dialog is printed and otherwise ignored, so the user then sees no dialog.
     */
    void showInfoDialog(int msgId, int stringId){
        try{
            alertDialog = new AlertDialogCustomView(this, R.style.Theme_Custom_Dialog);
            alertDialog.setCancelable(false);
            alertDialog.setCancelButtonVisibility(true);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setBgResource(android.R.drawable.dialog_holo_light_frame);
            alertDialog.setScreenWidth(StaticVariables.screenWidth);
            alertDialog.setHeaderColor(Color.argb(255, 182, 0, 153));
            alertDialog.setTextColor(getResources().getColor(R.color.cameraBgColor));
            alertDialog.setScreenHeight(StaticVariables.screenHeight);
            alertDialog.setMessageTextSize(StaticVariables.screenHeight / 30.0F);
            alertDialog.setAlertTitle(getResources().getString(stringId));
            alertDialog.setMessage(getResources().getString(msgId));
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The superclass call finishes this activity first, then the game starts in levels mode.
     * Pressing back therefore leaves this screen for the game, not the previous one.
     */
    public void onBackPressed(){
        super.onBackPressed();
        callGameNormally();
    }

    protected void onResume() {
        super.onResume();

        // Refreshed again here because the display size may have changed since onCreate, for
        // example after a rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        StaticVariables.screenWidth = metrics.widthPixels;
        StaticVariables.screenHeight = metrics.heightPixels;

        String fileName = StaticVariables.getFileName(getPackageName());
        fileAddress = Environment.getExternalStorageDirectory().getPath() + "/"
                    + hiddenFolder + "/" + fileName;
        String SHARED_PREF_NAME = "MainActivityPrefFile",
                LEVEL_SHARED_PREFFERENCE = "LEVEL_SHARED_PREFFERENCE",
                HIGHEST_SCORE = "HIGHEST_SCORE";
        SharedPreferences preferenceFile = getSharedPreferences(SHARED_PREF_NAME, 0);
        // A level that was never saved defaults to 1, so it adds no coins.
        int level = preferenceFile.getInt(LEVEL_SHARED_PREFFERENCE, 1);
        // Each level past the first is worth 10 coins. Level 4 gives 30.
        int val1 = (level - 1)*10;
        // A best score of 25 or more is worth 200 coins on its own, which already meets the
        // threshold below.
        int val2 = (preferenceFile.getInt(HIGHEST_SCORE, 0) >= 25) ? 200 : 0;

        JsonParser<DetailList> parser = new JsonParser<DetailList>();
        DetailList inputList = parser.DeSerialize(fileAddress, DetailList.class);

        int val3 = (preferenceFile.getBoolean("RATED_US_PREFERENCE", false)) ? 50 : 0;

        // Example: level 3 (20), best score 30 (200), 15 stored coins and rated (50) gives 285,
        // which opens TabListActivity. Level 1, score 10, 0 stored coins and not rated gives 0, so
        // the screen stays.
        coinBalance = val1 + val2 + inputList.getCoinBalance() + val3;
        if (coinBal == null) {
            coinBal = (TextView) findViewById(R.id.coinBalFloating);
        }
        coinBal.setText(this.getResources().getString(R.string.coin_bal) + "  " +coinBalance);

        // finish() runs before startActivity so this screen is not left in the back stack.
        if(coinBalance >= 200) {
            Intent i = new Intent(this, TabListActivity.class);
            finish();
            startActivity(i);
        }
    }

    protected void onPause(){
        super.onPause();
    }

    void callGameNormally(){
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("modeType", "levels");
        startActivity(i);
    }

    void callGameForHighScore(){
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("modeType", "endless");
        startActivity(i);
    }

    /**
     * OK on the skip dialog leaves this screen for TabListActivity without any coin check.
     */
    @Override
    public void onOKPressed() {
        Intent i = new Intent(this, TabListActivity.class);
        finish();
        startActivity(i);
    }

    @Override
    public void onCancelPressed() {

    }
}
