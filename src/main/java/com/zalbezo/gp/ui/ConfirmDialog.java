/*
 * Wraps AlertDialog.Builder; the message is always the eyou_hide_float string, and callers attach
 * the OK and Cancel handlers before calling create.
 */
package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.MResource;

public class ConfirmDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context)
                    .setMessage(MResource.getIdByName(context, "string", "eyou_hide_float"));
        }

        public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
            // Calling this again replaces the earlier handler, because AlertDialog.Builder keeps
            // one listener per button.
            builder.setPositiveButton(android.R.string.ok, listener);
        }

        public void setOnCancelListener(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
