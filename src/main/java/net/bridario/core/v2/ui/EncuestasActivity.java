package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.ContentItem;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.KeyValue;
import unnamed.RatingTouchListener3;
import unnamed.SurveyAdapter3;
import unnamed.SurveySubmitter;

//************************************************************//
//* DESCRIPCION: Activity que muestra las encuestas          *//
//************************************************************//
public class EncuestasActivity extends Activity implements OnClickListener {
	
	// UI
	private ViewGroup rootView;
	/**
	 * Compared by reference in onClick; tapping it closes the screen the same way as Back.
	 */
	private  View companyLogo;
	// Panel de la cabecera
	private RelativeLayout headBar;
	// Logo de la cabecera
	private ImageView headerLogo;
	// Barra de titulo 
	private TextView titleView;
	// Contenedor donde se mostraran las encuestas
	private LinearLayout surveysLayout;
	// Boton de submit
	private Button finishButton;
	// Contenedor que contiene el boton da finalizar
	private LinearLayout finishLayout;
	// Campo de texto que contiene el titulo 
	private TextView surveyTitleView;
	// Campo de texto que contiene la descripcion
	private TextView surveyDescriptionView;
	// Campo de texto que contiene la fecha
	private TextView surveyDateView;
	
	// Titulo de la pantalla
	private String title = "";
	// Referencia a esta actividad
	private Context context = this;
	// indice de la encuesta que se esta mostrando
	private int currentIndex = 0;
	// API KEY usada en todas las llamadas al servidor
	private String apiKey = "";
	// UDID del dispositivo
	private String udid = "";
	// URL que apunta a la encuesta
	private String surveyUrl = "";
	// Lista de encuestas cargada
	private ArrayList<KeyValue> surveys = new ArrayList<KeyValue>();
	// Lista de preguntas cargadas
	private ArrayList<ContentItem> questions = new ArrayList<ContentItem>();
	// Valor por defecto
	private String defaultText = "";
	// ID de la encuesta actual
	private String surveyId = "";
	// ID del dispositivo
	private String deviceId = "";
	// Boolean que controla si se edevolvio indicador de vacio durante el checkeo
	private boolean emptyAnswerFound = false;
	// Boolean que indica cuando fue cargado el formulario de la encuesta
	private boolean surveyLoaded = false;
	// Contiene la informacion llenada por el usuario
	private HashMap<String,Boolean> answers = new HashMap<String,Boolean>();
	// Id de categoria
	private int categoryId;
	// objeto SharedPrerefences, este es el encargado de escribir o leer todos los parametros de configuracion
	private SharedPreferences prefs;
	// Diaogo de progreso
	public ProgressDialog progressDialog;
	// Controlador de los eventos Tocuh del Choice rating bar widget
	public OnTouchListener touchListener = new RatingTouchListener3(this);
	
	/**
	 * Only delegates to super. Activity requires super.onResume() to be called, or the framework
	 * throws.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The intent must carry extras with "udid", "id_device" and "idSurvey". "id_device" must be a
	 * non-null string (empty when there is no user device), because equals is called on it.
	 * setContentView must run before any findViewById below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// localizar el contenedor
		setContentView(ConfigUtils.getSurveyLayout(this));
		// setStatusBarColor exists only from Lollipop. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
		// set first or the color is not drawn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();  
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
			float[] hsv = new float[3];
			// primaryColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
			// it throws and onCreate aborts.
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(this.getApplicationContext()).primaryColor), hsv); // Convert to HSV
			// Only brightness drops; hue and saturation stay the same. Example: #3366CC has V =
			// 0.8, which becomes 0.64, giving about #2952A3.
			hsv[2] *= 0.8f; // Value component
			// status bar con un tonos un poco mas oscuro
			int color = Color.HSVToColor(hsv);  
			window.setStatusBarColor(color);  
		}
		
		// definir todas las propiedades aqui
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// definir el udid del dispositivo
		udid = getIntent().getExtras().getString("udid");
		// obtener el API KEY
		apiKey = prefs.getString("X-API-KEY", "");			
		// obtener el Id de la categoria 
		categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id",0);
		
		// Obtener el Id de la encuesta
		surveyId=getIntent().getStringExtra("idSurvey");
		// definir el id del dispositivo
		deviceId = (String) getIntent().getExtras().getString("id_device");
		// An empty deviceId selects the URL without the idUserDevice segment. All segments are
		// concatenated as they are, with no encoding.
		if (deviceId.equals("")){
			surveyUrl = "https://www.backend.example/api/surveys/getsurvey/idAdvertiser/"+ ConfigUtils.getConfig(this.context).advertiserId +"/udid/"+udid+"/idsurvey/"+surveyId+"/format/json";
		}else{
			surveyUrl = "https://www.backend.example/api/surveys/getsurvey/idAdvertiser/"+ ConfigUtils.getConfig(this.context).advertiserId +"/udid/"+udid+"/idUserDevice/"+deviceId+"/idsurvey/"+surveyId+"/format/json";
		}
		// obtener el titulo de la categoria
		title = (String) ConfigUtils.getConfig(this).categories.get(categoryId).title;
		// obtener la plantilla de este widget
		rootView = (ViewGroup) findViewById(R.id.rootNode);
		// header logo
		headerLogo = (ImageView) findViewById(R.id.logoHeader);
		// decodificar el logo guardado en Base64
		byte[] decodedString = Base64.decode(prefs.getString("ic_header", ""),Base64.DEFAULT);
		// decodeByteArray returns null for data it cannot decode, and the header then shows no
		// image.
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		
		// configurar la imagen del logo del header
		headerLogo.setImageBitmap(decodedByte);
		// localizar la barra de titulo y configurar
		titleView = (TextView) findViewById(R.id.titleScreen);
		// definir el texto del header
		titleView.setText(title);
		// definir el color de texto del header
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
		// definir el callback
		this.companyLogo = (View)findViewById(R.id.logoEmpresa);
		// Clicks on the logo and on the finish button both go to onClick.
		this.companyLogo.setOnClickListener(this);
		// definir el color de fondo del header bar
		headBar = (RelativeLayout) findViewById(R.id.headBar);
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
		// por ahora solo localizar el boton y definir el callback
		finishButton = (Button) findViewById(R.id.btnTerminar);
		finishButton.setOnClickListener(this);
		// cambiar el color de texto del boton
		finishButton.setTextColor(Color.parseColor( ConfigUtils.getConfig(this).textColor));
		// crear un selector de background
		StateListDrawable getFinishDrawable = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(this.context,ConfigUtils.getConfig(this.context).primaryColor,ConfigUtils.getConfig(this.context).textColor),ConfigUtils.createRoundedBorderDrawableDefault(this.context,ConfigUtils.getConfig(this.context).secondaryColor,ConfigUtils.getConfig(this.context).textColor));
		// definir el drawable
		finishButton.setBackgroundDrawable(getFinishDrawable);
		// localizar el contenedor de las encuestas
		surveysLayout = (LinearLayout) findViewById(R.id.layoutSurveys);
		// localizar el layout que contiene el boton de finalizar
		finishLayout = (LinearLayout) findViewById(R.id.layoutTerminar);
		// localizar el campo de texto que contiene el tiutlo titulo
		surveyTitleView = (TextView) findViewById(R.id.titleSurvey);
		// localizar el campo de texto que contiene la descripccion
		surveyDescriptionView = (TextView) findViewById(R.id.descriptionSurvey);
		// localizar el campo de texto que contiene la fecha
		surveyDateView = (TextView) findViewById(R.id.dateSurvey);
		// comprobar la conexion a Internet
		if (AppUtils.isNetworkAvailable(this.context)==true){
			// hacer peticion al servidor
			try{
				// The survey is requested only when a network is reported. Otherwise only the
				// toast below is shown and the form stays empty.
				SurveyAdapter3 surveyAdapter = new SurveyAdapter3(this);
				surveyAdapter.enableDialog();
				surveyAdapter.execute(new String[]{});
			}catch (Exception e){
				
			}
		}else {
			// internet no disponible indicar con un mensaje al usuario
			Toast.makeText(this.context,R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
		}
		
		// fontType 3 selects the light typeface; 1, 2, 4, 7 and 9 select regular. Any other value
		// leaves the layout's own font.
		switch ((ConfigUtils.getConfig(this.context).fontType)){
			case 1:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_REGULAR);
				break;
				
			case 2:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_REGULAR);
				break;
				
			case 3:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_LIGHT);
				break;
				
			case 4:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_REGULAR);
				break;				
				
			case 7:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_REGULAR);
				break;
				
			case 9:
				FontApplier.applyFont(this.context, rootView,FontType.ROBOTO_REGULAR);
				break;											
			
		}
		
	
	}

	/**
	 * Back is routed through leaveScreen so that it vibrates and plays the same exit animation as
	 * the logo.
	 */
	@Override
	public void onBackPressed() {
		// cerrar la pantalla
		leaveScreen();
	}	
	
	//************************************************************//
	//* DESCRIPCION: Metodo encargado de cerrar la pantalla      *//
	//*                                                          *//
	//* PRECONDICION: NO                                         *//
	//* POSTCONDICION: LA PANTALLA SE CIERRA                     *//
	//************************************************************//	
	private void leaveScreen(){
		// llamar al Vibrador
		AppUtils.vibrate2(context);
		// terminar esta activity
		this.finish();
		// hacer animacion de salida
		overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_open_exit);		
	}	
	
	//************************************************************//
	//* DESCRIPCION: Callback onClick                            *//
	//*                                                          *//
	//* PRECONDICION: NO                                         *//
	//* POSTCONDICION: NO                                        *//
	//************************************************************//		
	@Override
	public void onClick(View v) {
		// Views are matched by identity. Clicks on any other view are ignored.
		if (v==companyLogo){
			// llamar boton back
			this.leaveScreen();
		}else if (v==finishButton){
			// comprobar si se cargo el formulario
			if (surveyLoaded==true){
				// iterar la lista donde estan las respuestas
				for (Map.Entry<String, Boolean> entry : answers.entrySet()) {
					entry.getKey();
					// A false value marks an unanswered question. Values are unboxed here, so a
					// null value throws.
					if (entry.getValue()==false){
						// al menos un vacio se consigio
						emptyAnswerFound = true;
					}
				}
				// comprobar si se encotro un vacio
				if (emptyAnswerFound==true){
					// mostrar mensaje y reiniciar la variable
					Toast.makeText(this.context,R.string.check_vacio, Toast.LENGTH_SHORT).show();
					// Reset so that the next tap checks again from scratch. Without this, one
					// earlier empty answer would block every later submit, even after it was
					// filled in.
					emptyAnswerFound = false;
				}else {
					// comprobar la conexion a Internet
					if (AppUtils.isNetworkAvailable(this.context)==true){
						// hacer peticion al servidor
						try{
							// Submission needs a network. Without one, only the toast is shown and
							// the answers are kept.
							SurveySubmitter surveySubmit = new SurveySubmitter(this);
							surveySubmit.enableDialog();
							surveySubmit.execute(new String[]{});
						}catch (Exception e){
							
						}
					}else {
						// internet no disponible indicar con un mensaje al usuario
						Toast.makeText(this.context,R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
					}					
				}
			}else {
				// comprobar la conexion a Internet
				if (AppUtils.isNetworkAvailable(this.context)==true){
					// hacer peticion al servidor
					try{
						// Same submit path as the loaded-form branch, with no answer check.
						SurveySubmitter surveySubmit = new SurveySubmitter(this);
						surveySubmit.enableDialog();
						surveySubmit.execute(new String[]{});
					}catch (Exception e){
							
					}
				}else {
					// internet no disponible indicar con un mensaje al usuario
					Toast.makeText(this.context,R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
				}				
			}	
		}
	}	
	

	// Accesos usados por SurveySubmitter y SurveyAdapter3 (getDeviceId es estatico: Context ya tiene un getDeviceId() de tipo int)
	public Context getContext() { return context; }
	public String getApiKey() { return apiKey; }
	public String getUdid() { return udid; }
	public String getSurveyId() { return surveyId; }
	public ArrayList<KeyValue> getSurveys() { return surveys; }
	public void closeScreen() { leaveScreen(); }
	public static String getDeviceId(EncuestasActivity a) { return a.deviceId; }
	public static String getSurveyUrl(EncuestasActivity a) { return a.surveyUrl; }
	public static ArrayList<ContentItem> getQuestions(EncuestasActivity a) { return a.questions; }
	public HashMap<String, Boolean> getAnswers() { return answers; }
	public static void setSurveyLoaded(EncuestasActivity a, boolean loaded) { a.surveyLoaded = loaded; }
	public static LinearLayout getSurveysLayout(EncuestasActivity a) { return a.surveysLayout; }
	public static LinearLayout getFinishLayout(EncuestasActivity a) { return a.finishLayout; }
	public static TextView getSurveyTitleView(EncuestasActivity a) { return a.surveyTitleView; }
	public static TextView getSurveyDescriptionView(EncuestasActivity a) { return a.surveyDescriptionView; }
	public static TextView getSurveyDateView(EncuestasActivity a) { return a.surveyDateView; }
}
