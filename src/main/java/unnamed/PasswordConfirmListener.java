/*
 * Receives the dialog result. When the user submitted and the network is available, it starts a
 * ChangePasswordTask2 with a progress dialog for the entered email; otherwise it does nothing.
 */
package unnamed;

final class PasswordConfirmListener implements EmailSubmitListener {
   final ChangePasswordClickListener2 owner;

   PasswordConfirmListener(ChangePasswordClickListener2 owner) {
      this.owner = owner;
   }

   @Override
   public final void onEmailSubmitted(Boolean submitted, final String email) {
      if(submitted.booleanValue() && AppUtils.isNetworkAvailable(this.owner.fragment.getActivity())) {
         try {
            final ChangePasswordTask2 task = new ChangePasswordTask2(this.owner.fragment);
            task.enableProgress();
            task.setEmail(email);
            task.execute(new String[]{"https://www.shopapp.example/login/changepassword"});
         } catch (Exception exception) {
         }
      }
   }
}
