/*
 * Login button: copies the current edit texts into the activity's loginName and password, which
 * loginV2 then validates and sends.
 */
package cc.velleza.s520watch.activity;

import android.view.View;

class LoginActivity$5
    implements android.view.View.OnClickListener
{

    LoginActivity$5(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.loginName = activity.accountEdit.getText().toString();
        activity.password = activity.passwordEdit.getText().toString();
        activity.loginV2();
    }

    final LoginActivity activity;
}
