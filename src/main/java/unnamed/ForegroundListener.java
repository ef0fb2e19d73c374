/*
 * Callbacks fired when the app moves to the foreground or background.
 */
package unnamed;

public abstract interface ForegroundListener
{
    public abstract void onForeground();

    public abstract void onBackground();
}
