/*
 * Shows a panel that slides up from the bottom and previews a notification's title and
 * description, taken from a Parcelable NotificationBase intent extra. The user can confirm or
 * dismiss it. The share button sets RESULT_OK. The cancel button, a tap on the bg_share background
 * or the back key set RESULT_CANCELED. Every route closes through closeActivity, which plays the
 * slide-down exit animation. No data intent is returned, so the caller learns only which choice
 * was made.
 */
package net.bridario.core.v2.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.packpr2752id4066.R;

public class TwitterShareActivity extends Activity implements View.OnClickListener {
    private NotificationBase notification;
    private Context context;
    
    private Button shareButton;
    private Button cancelButton;
    
    private TextView shareTextView;
    private TextView shareDescriptionView;
    
    private RelativeLayout backgroundLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView( R.layout.activity_twitter_share );
        
        // Only an enter animation is given, so the activity slides in from the bottom and the
        // previous screen keeps its default behaviour.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        
        // set soft input
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        context = this;
        
        // get notification from intent extra
        notification = getIntent().getParcelableExtra("com.bridario.puublix2.extra.notification");
        
        // set share button click listener
        shareButton = (Button)findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        
        // set cancel button click listener
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        
        // refere las views para formular el tweet
        shareTextView = (TextView)findViewById(R.id.share_text);
        shareTextView.setText(notification.getTitle());
        
        shareDescriptionView = (TextView)findViewById(R.id.share_desc);
        shareDescriptionView.setText(notification.getDescription());
        
        backgroundLayout = (RelativeLayout)findViewById(R.id.bg_share);
        // Clicks on the background layout also reach onClick, where they count as a cancel.
        backgroundLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references, and a click on any other
        // view is ignored.
        if(v == shareButton) {
        	new Intent();
            setResult(RESULT_OK);
            closeActivity();
            
        } else if(v == cancelButton) {
        	new Intent();
            setResult(RESULT_CANCELED);
            closeActivity();
            
        } else if(v == backgroundLayout) {
        	new Intent();
            setResult(RESULT_CANCELED);
            closeActivity();
        }
    }
    
    @Override
    public void onBackPressed() {
        new Intent();
        setResult(RESULT_CANCELED);
        closeActivity();
    }
    
    private void closeActivity() {
        // The exit animation is set right after finish() so that it replaces the default
        // transition for this close.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
