/*
 * Saves SharedPreferences edits with Editor.apply when the platform has that method and with
 * commit otherwise. The apply method is looked up by reflection once, when the class loads, and is
 * null when it is absent.
 */
package unnamed;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ApplyPrefsHelper
{
  private static final Method applyMethod = findApplyMethod();

  private static Method findApplyMethod()
  {
    try {
        Class object = SharedPreferences.Editor.class;
        return object.getMethod("apply", new Class[0]);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
    }
    return null;
  }

  public static void apply(SharedPreferences.Editor paramEditor)
  {
    if (applyMethod != null) {
        try{
            // If invoking apply throws, control falls through to commit, so the edit is still
            // written.
            applyMethod.invoke(paramEditor, new Object [0]);
            return;
        }catch (InvocationTargetException localInvocationTargetException) {
            // FALL THROUGH
        }catch (IllegalAccessException localIllegalAccessException) {
            // FALL THROUGH
        }
    }
    paramEditor.commit();
  }
}
