/*
 * Shows a pushed message as a modal alert over whatever is on screen. The text comes from the
 * GCM_message extra set by GcmIntentService, and the title is the app name in the current
 * language. The dialog cannot be cancelled, so the activity ends only when OK calls finish.
 */
package com.fenbetec.throughtrain.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;

public class GCMActivityDialog extends Activity{

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent dialogIntent = getIntent();

        String msg = dialogIntent.getExtras().getString("GCM_message");
        AlertDialog alertDialog1 = new AlertDialog.Builder(this)
            .setNegativeButton("OK", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    GCMActivityDialog.this.finish();

                }
            })
            .create();

        int current_lang = Language.current_lang;
        int[] app_name = {R.string.app_name_en, R.string.app_name_sc, R.string.app_name_tc};
        alertDialog1.setTitle(getString(app_name[current_lang]));
        alertDialog1.setMessage(msg);
        alertDialog1.setIcon(R.drawable.ic_launcher);
        alertDialog1.setCancelable(false);

        alertDialog1.show();  

    }  
}
