/*
 * Holds the name text and delete button of one account row, so reused rows skip the findViewById
 * lookups.
 */
package cc.velleza.s520watch.activity;

import android.widget.ImageButton;
import android.widget.TextView;

class LoginActivity$ViewHolder
{

    LoginActivity$ViewHolder(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    TextView nameView;
    ImageButton deleteButton;
    final LoginActivity activity;
}
