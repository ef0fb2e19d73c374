package net.bridario.core.v2.tablet;

import android.app.Activity;
import android.os.Bundle;

import net.bridario.packpr2752id4066.R;

import unnamed.BuyedTabletTimer;

/**
 * Esta activity muestra un cuadro de diálogo que informa al usuario de que se ha efectuado el pedido.
 *
 *
 */
public class BuyedTabletDialogActivity  extends Activity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.dialog_buyed );
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Arranca el temporizador de este cuadro de diálogo.
        new BuyedTabletTimer( this ).start();

    }

    @Override
    public void onBackPressed() {

        // Se cierra este cuadro de diálogo.
        finish();
        // Called after finish() so the slide-down animation is used for the exit.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
