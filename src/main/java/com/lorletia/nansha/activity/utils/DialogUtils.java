/*
 * Builds and shows the quit confirmation dialog that the home screen opens on the back key.
 */
package com.lorletia.nansha.activity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorletia.nansha.R;

public class DialogUtils {

    /**
     * Asks before quitting: confirm finishes the activity, cancel stays on it.
     */
    public static void quitAppDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_quit);
        builder.setMessage(R.string.msg_quit);
        builder.setPositiveButton(R.string.alert_button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing before finishing closes the dialog window first, so it isn't left
                // attached to a finishing activity.
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.title_cencel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // show() returns at once; the choice arrives later through the button listeners.
        builder.show();
    }
}
