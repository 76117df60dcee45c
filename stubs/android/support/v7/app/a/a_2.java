/*
 * Stand-in for the support library's AlertDialog builder under its packed name (the support
 * library is not linked by this build). It hands on to android.app.AlertDialog.Builder.
 */
package android.support.v7.app.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class a_2 {
    private final AlertDialog.Builder builder;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** Sets the dialog's content view. */
    public a_2 a(View view) {
        builder.setView(view);
        return this;
    }

    /** Sets whether back and outside taps cancel the dialog. */
    public a_2 a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** Creates the dialog without showing it. */
    public AlertDialog b() {
        return builder.create();
    }
}
