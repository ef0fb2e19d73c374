/*
 * Static helpers shared by the app's screens: date formatting, display-unit conversion, network
 * checks, share and email choosers, a fade-out that hides a view, a device identifier, and thin
 * pass-throughs to ConfigUtils for config, drawables and fonts. The date methods store their
 * SimpleDateFormat in the public static formatter field, and formatLocalizedDate reuses whatever
 * instance an earlier call left there. The intent helpers catch ActivityNotFoundException, log it
 * through FileLogger and show a toast instead of failing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.bridario.packpr2752id4066.R;

public final class AppUtils {
	
	/**
	 * Shared by formatDateTime, formatDate and formatLocalizedDate; the first two replace it on
	 * every call, while formatLocalizedDate keeps the existing instance and only changes its
	 * pattern.
	 */
	public static SimpleDateFormat formatter;

	
	public static String coverUrlOrDefault(String url) {
		// A null URL gets a fixed default cover image.
		if (url == null)
			return "http://www.app-vendor.example/img_thumb/advrec/45/default_cover.png";

		return url.replace("/img/", "/img/");
	}
	
	public static String formatDateTime(long timeMillis) {
		// The argument is multiplied by 1000, so it is read as seconds: a value of 60 becomes
		// 60000 ms.
		Date date = new Date(timeMillis * 1000);
    	String lang = Locale.getDefault().getLanguage();
    	formatter = null;
    	formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return formatter.format(date);
    }
	
	public static String formatDate(long timeMillis) {
		// Unlike formatDateTime, the value is used as milliseconds unchanged.
		Date date = new Date(timeMillis);
    	String lang = Locale.getDefault().getLanguage();
    	formatter = null;
    	formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(date);
    }
	
	public static String reformatDate(String stringDate) {
		String salida="";
		// Input must be year-month-day with dashes; the output reorders the same parts to
		// day/month/year with slashes.
		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date originalDate = (Date)originalFormat.parse(stringDate);
			SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
			salida = targetFormat.format(originalDate);
		} catch (Exception e) {
			// A parse failure, including null input, prints the stack trace and leaves the empty
			// string as the result.
			e.printStackTrace();
		}
		
		return salida;
    }
	
	public static String formatLocalizedDate(long timeMillis) {
		Date date = new Date(timeMillis);
    	String lang = Locale.getDefault().getLanguage();
    	// Spanish gets day-month-year order and every other language gets year-month-day, both
    	// with the full month name.
    	String format = lang.compareTo("es") == 0 ? "d MMMM yyyy" : "yyyy MMMM d";
    	if (formatter == null) formatter = new SimpleDateFormat();
    	// The pattern is applied on every call, so the result never depends on the pattern an
    	// earlier call left on the shared instance.
    	formatter.applyLocalizedPattern(format);
        return formatter.format(date);
    }
	
	/**
	 * A fixed 30 ms vibration; the call needs the app's vibrate permission.
	 */
	public static void vibrate2(Context ctx) {
		((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
	}

	/**
	 * Aviso al usuario de que el login ha terminado: la misma vibracion corta que las demas acciones.
	 */
	public static void notifyLoginCompleted(Context ctx) {
		vibrate2(ctx);
	}

	public static int dpToPx(Context ctx, int dp) {
		// applyDimension returns a float that the cast truncates: 3 dp at density 1.5 gives 4.5,
		// stored as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
	}

	public static float getDipFactor(Context ctx) {
		float dp = 30;
		// Divides 30 by the density scale: densityDpi 320 gives scale 2, so the factor is 15; at
		// 160 dpi it stays 30.
		float fact = dp / (ctx.getResources().getDisplayMetrics().densityDpi / 160f);
		return fact;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null and the method returns false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean netOK = false;
		if (ni != null) {
			boolean a = ni.isAvailable();
			boolean b = ni.isConnected();
			// True only when the network is both available and connected.
			netOK = a & b;
		}
		return netOK;
	}

	public static void shareText(Context ctx, String subject, String text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        
        // A null subject or text is sent as an empty string, so the receiving app always finds the
        // extra.
        emailIntent.putExtra(
			android.content.Intent.EXTRA_SUBJECT,
			subject == null ? "" : subject);

		emailIntent.putExtra(
			android.content.Intent.EXTRA_TEXT,
			text == null ? "" : text);
		
		try {
			
			// The chooser lists the apps that accept text/plain ACTION_SEND and is titled with the
			// share string.
			ctx.startActivity(Intent.createChooser(
					emailIntent,
					ctx.getResources().getString(R.string.share)));
		} catch (ActivityNotFoundException ex) {
			FileLogger.logException(ex);
			
			Toast.makeText(ctx,
				ctx.getResources().getString(R.string.error_no_email_clients),
				Toast.LENGTH_LONG).show();
		}
	}
	
	public static void sendEmail(Context ctx, String to, String subject,
			String body) {
		// ACTION_SENDTO with a mailto: URI targets email apps, and the recipient extra is added
		// only when a recipient is given.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/plain");
		
		if (to != null)
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { to });
		
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				subject == null ? "" : subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body == null ? ""
				: body);

		try {
			ctx.startActivity(Intent.createChooser(
					intent,
					ctx.getResources().getString(R.string.contact)));
		} catch (ActivityNotFoundException ex) {
			FileLogger.logException(ex);
			
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.error_no_email_clients),
					Toast.LENGTH_LONG).show();
		}
	}
	

	public static void fadeOutView(Context ctx, final View view) {
		Animation anim = AnimationUtils
				.loadAnimation(ctx, android.R.anim.fade_out);
		// When the fade ends, the listener sets the view to GONE, so the view stays hidden instead
		// of returning to full opacity.
		anim.setAnimationListener(new HideViewAnimationListener(view));
		view.startAnimation(anim);
	}

	public static void disableKeepAlive() {
		// HTTP keep-alive is turned off through the system property only before Froyo (API 8).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	public static String getDeviceId(Context ctx){
	    String deviceId = null;
	    
	    try {
	        // Prefers ANDROID_ID. When that is null, a 15-character fallback is built from "35"
	        // plus one digit for each of 13 Build fields, each digit being the field's length
	        // modulo 10: a BOARD of 7 characters adds 7.
	        deviceId = Settings.Secure.getString(ctx.getContentResolver(),
	                               Settings.Secure.ANDROID_ID);
	        if (deviceId == null) {
	        	String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10) ;
	            deviceId = m_szDevIDShort;
	        }
	        
	    } catch (Exception e) {
	    }
	    // Any exception is swallowed, and whatever value was obtained so far, possibly null, is
	    // returned.
	    return deviceId;
	}

	// Config and styling helpers used by MainActivity; they lead to ConfigUtils, which holds the
	// config and the drawable/font code.
	public static AppConfig getConfig(Context ctx) { return ConfigUtils.getConfig(ctx); }

	public static Typeface scriptTypeface;

	public static float dpToPx(Context ctx, float dp) { return ConfigUtils.dpToPx(ctx, dp); }

	public static int getLevel(TreeNode<Category> node) { return ConfigUtils.getCategoryDepth(node); }

	public static void showToast(Context ctx, int resId) { ConfigUtils.showToast(ctx, resId); }

	/** Normal drawable, and the pressed one while pressed or focused. */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		return ConfigUtils.createPressedFocusDrawable(normal, pressed);
	}

	public static StateListDrawable createIconBackground(Drawable normal, Drawable pressed) {
		// Builds the same pressed/focused selector as createSelector.
		return ConfigUtils.createPressedFocusDrawable(normal, pressed);
	}

	/** Rounded rectangle (7 dp) with a 1 dp border. */
	public static GradientDrawable createButtonShape(Context ctx, String bg, String border) {
		return ConfigUtils.createRoundedBorderDrawableDefault(ctx, bg, border);
	}

	public static GradientDrawable createRoundedShape(Context ctx, String bg, String border, float radius) {
		return ConfigUtils.createRoundedBorderDrawable(ctx, bg, border, radius);
	}

	public static ShapeDrawable createColorShape(String color) { return ConfigUtils.createOvalDrawable(color); }

	/** Category glyph font (bluumi-categories). */
	public static Typeface getIconTypeface(Context ctx) { return ConfigUtils.getCategoriesFont(ctx); }

	/** Tool glyph font (bluumi-tools): menu toggles, back arrows. */
	public static Typeface getMenuIconTypeface(Context ctx) { return ConfigUtils.getToolsFont(ctx); }

	public static Typeface getCategoryTypeface(Context ctx) { return ConfigUtils.getRegularFont(ctx); }

	public static Typeface getTitleTypeface(Context ctx) { return ConfigUtils.getTitleTypeface(ctx); }

	/**
	 * The language choice downloads the chosen language's config, so it is offered only with a
	 * network (as the tablet twin does in MainActivityTablet.onCreate).
	 */
	public static boolean isMultiLanguageEnabled(Context ctx) { return isNetworkAvailable(ctx); }
}
