/*
 * Shows a login form and, on request, a registration form in the same activity by swapping its
 * content layout. Login credentials go to AsyncLogin; on success a toast is shown, the result is
 * set to RESULT_LOGGED_IN and the activity finishes. Registration first checks that both password
 * fields match, then calls AsyncRegister, and on success logs in with the same email and password.
 * The registerShown flag records which form is on screen, so Back returns from registration to
 * login instead of leaving.
 */
package koala.core.session;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.session.AsyncLogin;
import koala.core.communication.session.AsyncRegister;
import koala.core.communication.session.OnSessionActionListener;

/**
 * Logs the user in (AsyncLogin stores the session key) or registers a new account and then logs
 * in with it. Finishes with RESULT_LOGGED_IN once a session key is stored.
 */
public class LoginActivity extends GeneralActivity {

	/**
	 * Result code the callers wait for: login finished successfully
	 */
	public static final int RESULT_LOGGED_IN = 11;

	/**
	 * True while the registration layout is on screen; showLogin and showRegister set it, and
	 * onBackPressed reads it.
	 */
	private boolean registerShown = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLogin();
	}

	@Override
	public void onBackPressed() {
		if (registerShown) {
			// The login layout is set again before showLogin, so its views and listeners are
			// looked up in a fresh layout rather than in the registration one.
			setContentView(R.layout.login_activity);
			showLogin();
		} else {
			super.onBackPressed();
		}
	}

	private void showLogin() {
		registerShown = false;
		final EditText email = (EditText) findViewById(R.id.login_email);
		final EditText password = (EditText) findViewById(R.id.login_password);

		findViewById(R.id.button_log_in).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The email is trimmed but the password is passed exactly as typed.
				logIn(email.getText().toString().trim(), password.getText().toString());
			}
		});
		// The id button_register occurs in both layouts: here it switches to the registration
		// form, while showRegister gives the same id the submit action.
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setContentView(R.layout.register_activity);
				showRegister();
			}
		});
	}

	private void showRegister() {
		registerShown = true;
		final EditText email = (EditText) findViewById(R.id.register_email);
		final EditText password = (EditText) findViewById(R.id.register_password);
		final EditText confirm = (EditText) findViewById(R.id.register_password_confirm);

		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pass = password.getText().toString();
				// Mismatching passwords stop here with a toast, and no request is sent.
				if (!pass.equals(confirm.getText().toString())) {
					toast(R.string.passwords_dont_match_);
					return;
				}
				register(email.getText().toString().trim(), pass);
			}
		});
	}

	private void logIn(String email, String password) {
		AsyncLogin login = new AsyncLogin(this);
		login.setOnSessionActionCompletedListener(new OnSessionActionListener() {
			public void onSessionActionSuccessful(String sessionKey) {
				toast(R.string.login_success);
				setResult(RESULT_LOGGED_IN);
				finish();
			}

			public void onSessionActionFailed(String errorString, Integer errorCode) {
				// Only the credentials error gets the wrong-username message; any other code asks
				// the user to try again later.
				toast(errorCode == AsyncLogin.ERROR_CREDENTIALS
						? R.string.login_failed_wrong_username_and_or_password_
						: R.string.login_failed_please_try_again_later_);
			}
		});
		// the session is kept until the user logs out
		login.execute(email, password, "1");
	}

	private void register(final String email, final String password) {
		AsyncRegister register = new AsyncRegister(this);
		register.setOnSessionActionCompletedListener(new OnSessionActionListener() {
			public void onSessionActionSuccessful(String sessionKey) {
				// registration returns no session, so log in with the new account
				toast(R.string.registered_successfully);
				logIn(email, password);
			}

			public void onSessionActionFailed(String errorString, Integer errorCode) {
				// This default covers every error code not matched below.
				int message = R.string.register_failed_please_try_again_later_;
				if (errorCode == AsyncRegister.ERROR_INVALID_EMAIL)
					message = R.string.invalid_email;
				else if (errorCode == AsyncRegister.ERROR_PASSWORD_SHORT)
					message = R.string.password_too_short_;
				else if (errorCode == AsyncRegister.ERROR_USER_EXISTS)
					message = R.string.user_with_this_email_already_exists_;
				toast(message);
			}
		});
		register.execute(email, password);
	}

	private void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
