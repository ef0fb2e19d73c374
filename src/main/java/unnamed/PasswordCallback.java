/*
 * Callback that receives the category whose password was entered correctly.
 */
package unnamed;

public interface PasswordCallback {
    void onPasswordValidated(Category item);
}
