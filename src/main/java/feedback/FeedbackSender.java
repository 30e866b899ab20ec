/*
 * Builds a SENDTO intent whose mailto address comes from a string resource and adds the subject.
 * If tryStartActivity finds no handler, it shows a long message bar on view.
 */
package feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.ContextUtils;

import messages.MessageBar;

public final class FeedbackSender {
    /** Composes an e-mail to the feedback address; a message on view when no app can send it. */
    public static void send(Context context, View view, String subject) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle mailto, not general share
        // targets.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!ContextUtils.tryStartActivity(context, intent)) {
            MessageBar.make(view, R.string.error_no_email_app, Snackbar.LENGTH_LONG, null).show();
        }
    }
}
