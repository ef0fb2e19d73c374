/*
 * Starts the password-change request once a forgot-password email is submitted.
 */
package unnamed;

final class PasswordChangeCallback implements EmailSubmitListener {
	
	final ForgotPasswordClickListener parent;

	PasswordChangeCallback(ForgotPasswordClickListener forgotPasswordClickListener) {
		this.parent = forgotPasswordClickListener;
	}

	@Override
	public final void onEmailSubmitted(Boolean accepted, String email) {
		// accepted is unboxed here, so a null flag throws NullPointerException. Without a network
		// connection, nothing is sent.
		if (accepted && AppUtils.isNetworkAvailable(this.parent.activity.getApplicationContext())) {
			try {
				RetrieveTask task = new RetrieveTask(this.parent.activity);
				task.enableProgress();
				task.setEmail(email);
				task.execute(new String[]{"http://www.loyalty-backend.example/login/changepassword"});
			} catch (Exception e) {}
		}

	}
}
