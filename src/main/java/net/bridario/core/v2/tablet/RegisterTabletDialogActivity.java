/*
 * Tablet dialog activity with three buttons. Its only output is what onClick, through
 * returnResult, hands to setResult before closing. Every exit path goes through closeDialog, so
 * the slide-out animation always plays.
 */
package net.bridario.core.v2.tablet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;

/**
 * Diálogo de registro / inicio de sesión [Versión para tablets]. Se abre con startActivityForResult
 * (100 = registro, 200 = inicio de sesión) y devuelve RESULT_OK con el extra "result": "normal" si el
 * usuario elige su email o "facebook" si elige Facebook. Cancelar cierra sin resultado.
 */
public class RegisterTabletDialogActivity extends Activity implements View.OnClickListener {
    private View normalButton, facebookButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_tablet_dialog);
        // Called right after setContentView so the entry slides up from the bottom instead of
        // using the default transition.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        normalButton = findViewById(R.id.btnLogin);
        facebookButton = findViewById(R.id.btnFacebook);
        cancelButton = findViewById(R.id.btnCancel);
        // The login button uses the configured main colour normally and the secondary colour when
        // pressed or focused, both bordered with the configured text colour.
        normalButton.setBackgroundDrawable(ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(this, ConfigUtils.getConfig(this).mainColor, ConfigUtils.getConfig(this).textColor),
                ConfigUtils.createRoundedBorderDrawableDefault(this, ConfigUtils.getConfig(this).secondaryColor, ConfigUtils.getConfig(this).textColor)));
        ((android.widget.Button) normalButton).setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        normalButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        FontApplier.applyFont(this, (ViewGroup) findViewById(R.id.rootNode), FontType.ROBOTO_REGULAR);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the three stored views. Clicks from any other view do
        // nothing.
        if (v == normalButton) {
            returnResult("normal");
        } else if (v == facebookButton) {
            returnResult("facebook");
        } else if (v == cancelButton) {
            closeDialog();
        }
    }

    /**
     * The result must be set before finish runs, or the caller would not receive it.
     */
    private void returnResult(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        closeDialog();
    }

    /**
     * Back behaves like the cancel button: the activity closes without a result, so the caller
     * sees RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        closeDialog();
    }

    private void closeDialog() {
        finish();
        // Must follow finish() so the exit slides down instead of using the default close
        // animation.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
