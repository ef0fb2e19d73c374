/*
 * PasswordCallback that forwards the category it receives in onPasswordValidated to the owning
 * listener's handleCategoryAction.
 */
package unnamed;

final class CategoryActionCallback implements PasswordCallback {
    final TabletCategoryClickListener owner;

    CategoryActionCallback(TabletCategoryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onPasswordValidated(Category category) {
        this.owner.handleCategoryAction(category);
    }
}
