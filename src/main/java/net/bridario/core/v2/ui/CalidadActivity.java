/*
 * Shows a quality survey for one configured category and sends the ratings as an HTML message.
 * onCreate reads the category's "questions" property and builds one rating row per question. Each
 * row is backed by a question/score pair in answers, and the pair is attached to its RatingBar as
 * a tag. The send button checks a one-day window against the stored last-sent time, builds the
 * message from the answers, a footer and an optional suggestion, and hands it to RatingSendTask.
 * Every exit path (back, the company logo, closeScreen) goes through closeActivity.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.RatingBarTouchListener;
import unnamed.RatingSendTask;
import unnamed.StringPair;

public class CalidadActivity extends Activity implements View.OnClickListener{
	private TextView titleView;
	private TextView infoView;
	private ImageView headerLogo;
	private View companyLogo;
	private EditText messageInput;
	private Button sendButton;
	private ViewGroup rootView;
	private String title="";
	private int categoryId;
	private SharedPreferences prefs;
	private String apiKey="";
	private Context context=this;
	/**
	 * Epoch milliseconds of the previous send, read once in onCreate from "date_last_sent" (0 when
	 * absent) and compared in onClick against the one-day window.
	 */
	private long lastSentDate;
	private String userName;
	private List<String> questions=new ArrayList<>();
	/**
	 * One pair per question, in question order: first is the question text, second the score as a
	 * string starting at "0". The rating rows and the outgoing message both read this list.
	 */
	private ArrayList<StringPair> answers=new ArrayList<StringPair>();
	
	private RelativeLayout headBar;
	private int counter=0;
	public ProgressDialog progressDialog;
	private LinearLayout questionsLayout;

	// accesos usados por el listener de las estrellas y la tarea de envio
	public static Context getContext(CalidadActivity activity) {
		return activity.context;
	}

	public static String getApiKey(CalidadActivity activity) {
		return activity.apiKey;
	}

	public static SharedPreferences getPrefs(CalidadActivity activity) {
		return activity.prefs;
	}

	public static Button getSendButton(CalidadActivity activity) {
		return activity.sendButton;
	}

	/**
	 * Lets the rating task and listener close the screen with the same vibration and animation as
	 * the back button, since closeActivity itself is private.
	 */
	public static void closeScreen(CalidadActivity activity) {
		activity.closeActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Escogemos el layout dependiendo de la configuracion
				setContentView(ConfigUtils.getQualityLayout(this));
				
				//Si es de tipo lollipop
				if (Build.VERSION.SDK_INT>=21){
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					float[] hsv = new float[3];
					Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
					// Drops the HSV value (brightness) by 20% to get a darker status bar, e.g. a
					// primary colour with value 1.0 becomes 0.8 while hue and saturation stay the
					// same.
					hsv[2] *= 0.8f;
					int secondaryDarkColor = Color.HSVToColor(hsv);
					getWindow().setStatusBarColor(secondaryDarkColor);
				}// fin if - is lollipop or above API-21
				
				prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				
				// The API key and user name are read from default preferences here so that the
				// static accessors and the footer in onClick can use them later.
				this.apiKey = prefs.getString("X-API-KEY", "");
				userName=prefs.getString("nameB", "");
				this.lastSentDate		 = prefs.getLong("date_last_sent", 0); 
				// The extra is used as an index into the configured categories list, so it must be
				// a valid position. When the extra is missing it falls back to index 0.
				this.categoryId			= getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);
				this.title				= ConfigUtils.getConfig(this).categories.get(categoryId).name;
				
				this.rootView = (ViewGroup) this.findViewById (R.id.rootNode);
				
				this.headerLogo = (ImageView) this.findViewById(R.id.logoHeader);
				// The header logo is stored in preferences as a Base64 string. It is decoded to
				// bytes and then to a Bitmap before being shown.
				byte[] imageBytes = Base64.decode(prefs.getString("ic_header", ""), Base64.DEFAULT);
				Bitmap bitmapImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				this.headerLogo.setImageBitmap(bitmapImage);
				this.titleView = (TextView) this.findViewById(R.id.titleScreen);
				this.titleView.setText(this.title);
				this.titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
				
				this.infoView = (TextView) this.findViewById(R.id.textInfo);
				
				this.companyLogo = this.findViewById (R.id.logoEmpresa);
				this.companyLogo.setOnClickListener(this);
				
				this.headBar=(RelativeLayout)this.findViewById(R.id.headBar);
				this.headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
				
				this.messageInput=(EditText)this.findViewById(R.id.editTextMessage);
				
				this.sendButton=(Button)this.findViewById(R.id.btnEnviar);
				this.sendButton.setOnClickListener(this);
				this.sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
				//se crean los drawables para el texto
				GradientDrawable backgroundFocusedNormal = ConfigUtils.createRoundedBorderDrawableDefault(context, 
						ConfigUtils.getConfig(context).primaryColor, ConfigUtils.getConfig(context).textColor);
				
				GradientDrawable backgroundPressed = ConfigUtils.createRoundedBorderDrawableDefault(context, 
						ConfigUtils.getConfig(context).secondaryColor, ConfigUtils.getConfig(context).textColor);
				
				// Combines the two rounded drawables so the button shows the secondaryColor
				// background while pressed and the primaryColor one otherwise.
				StateListDrawable stateListDrawable = ConfigUtils.createPressedFocusDrawable(backgroundFocusedNormal, backgroundPressed);
			
				sendButton.setBackgroundDrawable(stateListDrawable);				
							
				this.questionsLayout = (LinearLayout) this.findViewById (R.id.layoutCuestiones);
				
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				
				//se recuperan las preguntas
				questions=(List<String>) ConfigUtils.getConfig(this).categories.get(categoryId).properties.get("questions");
				
				//se insertan en la lista de respuestas sus valores por defecto ("pregunta" , "respuesta")
				for (int i = 0; i < questions.size(); i++) {
					StringPair item = new StringPair();
					item.first = (String) questions.get(i);
					item.second = ("0");
					this.answers.add(item);
				} // fin - recorrido por la lista de preguntas
				
				//creacion de las estrellas
				Bitmap[] arrayOfImages= new Bitmap[3];
				arrayOfImages[0]= BitmapFactory.decodeResource(context.getResources(), R.drawable.star_ko);
				arrayOfImages[1]= BitmapFactory.decodeResource(context.getResources(), R.drawable.star_ko);
				arrayOfImages[2]= BitmapFactory.decodeResource(context.getResources(), R.drawable.star_ok);
						
				// Builds one inflated row per answer, in the same order as answers, and appends it
				// to questionsLayout.
				for (int i = 0; i < this.answers.size(); i++) {
					//se obtiene una instancia del list item
					View rowView = getLayoutInflater().inflate(R.layout.list_item_quality_puntuation, null);
					
					TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
					titleTextView.setText(answers.get(i).first);
					
					RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
					// The tag links this bar to its own answer pair, so code handling the touch
					// can reach the pair straight from the view.
					ratingBar.setTag(answers.get(i));
					ratingBar.setOnTouchListener(touchListener);
					
					this.questionsLayout.addView(rowView);
					
				} // fin - recorrido por la lista de preguntas
				
				// Font codes 3 uses Roboto Light; codes 1, 2, 4, 7 and 9 use Roboto Regular; any
				// other code leaves the layout fonts unchanged.
				switch (ConfigUtils.getConfig(context).fontType) {
				case 1:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
					break;
				case 2:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
					break;
				case 3:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
					break;
				case 4:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
					break;
				case 7:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
					break;
				case 9:
					FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
					break;
				default:
					break;
				}
				
		
	}//fin - onCreate
	
	/**
	 * Field initializers run during construction, before onCreate, so this listener already exists
	 * when the rating rows are wired to it.
	 */
	View.OnTouchListener touchListener = new RatingBarTouchListener(this);
	
	@Override
	public void onBackPressed(){
		//-> cerrar la pantalla
		this.closeActivity();
		
	}
	
	/**
	 * Vibrates, finishes, then swaps the transition. overridePendingTransition must follow finish
	 * to replace the default exit animation.
	 */
	private void closeActivity(){
		
		AppUtils.vibrate2(context);
		
		this.finish();
        this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}

	@Override
	public void onClick(View v) {
		if (v == this.companyLogo) {
			this.closeActivity();
		}//fin - logo empresa
		else if (v == this.sendButton) {
			
			            //si ha pasado mas de 1 dia desde el envio anterior

			if ((System.currentTimeMillis() - this.lastSentDate) > 1000 * 60 * 60 * 24) {
				
				// Reached only when more than 86,400,000 ms (1000·60·60·24, one day) separate now
				// from lastSentDate. For example, with lastSentDate 0 the difference is the whole
				// current epoch time, so a first send passes.
				StringBuilder message = new StringBuilder();
				//cabecera del mensaje
				message.append(context.getResources().getString (R.string.header_body_cuestionario)+
						"<br><br>");
				
				// Adds one HTML line per answer in question order, e.g. "Service: 4 <rate_stars
				// text> <br>".
				for (int i = 0; i < this.answers.size(); i++) {
					message.append(answers.get(i).first
							+ ": "
							+ answers.get(i).second
							+ " "
							+ context.getResources().getString(R.string.rate_stars)
							+ " <br>");
				}// fin - recorrido por las respuestas
				
				
				// The footer is filled from the stored user name plus the configured email,
				// website and footerText, each read again from ConfigUtils.getConfig.
				message.append("\u00a9 2015 "+userName+
						"Todos los derechos reservados. &lt;br /&gt; Telefono: 900 00 00 00 &lt;br /&gt; Mail:  <a href='mailto:"
						+ ConfigUtils.getConfig(context).email+"'> "+ ConfigUtils.getConfig(context).email+"</a> &lt;br /&gt;  Web:  <a href='"
						+ ConfigUtils.getConfig(context).website+"'>"+ ConfigUtils.getConfig(context).website+"</a> &lt;br /&gt;" + ConfigUtils.getConfig(context).footerText);
				
				// The suggestion is added only when non-empty. It is HTML-encoded so characters
				// such as < or & appear as text inside the HTML body.
				if (!TextUtils.isEmpty(messageInput.getText().toString())) {
					message.append (context.getResources().getString(R.string._sugerencias_)).append(
							TextUtils.htmlEncode(messageInput.getText().toString()));
				}// fin - se puso un mensaje extra
				
				/*
				 * Si esta disponible la conexion a Internet
				 */
				if (AppUtils.isNetworkAvailable(context)) {
					// RatingSendTask receives the finished message before execute. Any exception
					// while starting it is swallowed, leaving only the disabled button as
					// feedback.
					try {
						RatingSendTask ratingSendTask = new RatingSendTask(this);
						
						ratingSendTask.setMessage(message.toString());
						ratingSendTask.execute();
					} // fin - try lanzar la tarea de enviar la puntuacion
					catch (Exception e) {
						
					}
					
				}// fin - hay conexion para los webservices
				else {
					Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet,
							Toast.LENGTH_SHORT).show();
				}// fin - sin red
					
			
				// Disabled once the day check passes, whether the task started or there was no
				// network. Further presses on this screen do nothing.
				this.sendButton.setEnabled(false);
			}// fin - si puede valorar
			else {
				// Shown when the last send was within the past day. No message is built in this
				// case.
				Toast.makeText(context, context.getResources().getString(R.string.wait_quality),
						Toast.LENGTH_SHORT).show();
			}// fin - no puede valorar
		}// fin - boton de enviar
	}
	
}//fin - clase
