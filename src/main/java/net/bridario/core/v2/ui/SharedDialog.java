/*
 * Shows a dialog that slides in from the bottom and displays the "Points" extra in place of the
 * XXX placeholder in shared_puntos. onResume starts a DialogCloseTimer2 each time the dialog
 * becomes visible, and back slides it out downward.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

import unnamed.DialogCloseTimer2;

public class SharedDialog extends Activity {
    private TextView pointsText;
    private String points = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shared);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        points = getIntent().getStringExtra("Points");
        pointsText = (TextView) findViewById(R.id.textPoints);
        // String.replace throws on a null replacement, so the Points extra must be present.
        String allPoints = getApplicationContext().getResources().getString(R.string.shared_puntos).replace("XXX",points);
        pointsText.setText(allPoints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new DialogCloseTimer2(this).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
