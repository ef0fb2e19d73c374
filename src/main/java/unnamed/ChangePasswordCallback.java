/*
 * Takes the e-mail from the forgotten-password dialog and, when the dialog reports success and a
 * network is available, starts a ChangePasswordTask with a progress dialog that posts the address.
 */
package unnamed;

final class ChangePasswordCallback implements EmailSubmitListener {
    final ChangePasswordClickListener clickListener;

    ChangePasswordCallback(ChangePasswordClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void onEmailSubmitted(Boolean success, String email) {
        if(success && AppUtils.isNetworkAvailable(clickListener.fragment.getActivity())) {
            try {
                ChangePasswordTask task = new ChangePasswordTask(this.clickListener.fragment);
                task.enableProgress();
                task.setEmail(email);

                String[] urls = new String[] { "https://www.backend.example/login/changepassword" };

                // A new task is built on each call because an AsyncTask can be executed only once.
                // Any exception while setting it up or starting it is swallowed, so nothing is
                // shown.
                task.execute(urls);
            } catch(Exception e) {
            }
        }
    }
}
