package net.bridario.core.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.DetailRecord;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.GiftItem;
import unnamed.ProductListAdapter;
import unnamed.ProductsLoadTask3;

//************************************************************//
//* DESCRIPCION: Activity donde se mostraran todos los       *//
//* items del programa de fidelizacion                       *//
//************************************************************//

public class FidelizacionActivity extends FragmentActivity implements OnClickListener {

	// UI
	private ViewGroup rootView;
	// Titulo de la pantalla
	private TextView titleView;
	// Cargar el logotipo de la empresa
	private View companyLogo;
	// Panel de la cabecera
	private RelativeLayout headBar;
	// Progress Diaog
	private ProgressDialog progressDialog;
	// objeto SharedPrerefences, este es el encargado de escribir o leer todos los parametros de configuracion
	private SharedPreferences prefs;
	// puntos TextView
	private TextView pointsView;
	// cantidad de regalos
	private TextView giftCountView;
	// Lista de productos en el programa de fidelizacion
	private ListView itemsList;
	// adapter
	private DetailRecord adapter;
	// Objeto encargado de repartir los items
	private ProductListAdapter listProvider;
	
	
	// Categoria Id
	private int categoryId;
	// Logo de la cabecera
	private ImageView logoHeader;
	
	// Referencia al contexto actual (ES ESTA ACTIVITY FIDELIZACIONACTIVITY)
	private Context context = this;
	
	// Email de registro del usuario
	private String registeredEmail = "";
	
	// Password de usuario
	private String password = "";
	
	// Api Key
	private String apiKey = "";
	
	// items al cargar la lista
	private ArrayList<GiftItem> items = new ArrayList<GiftItem>();
	
	// Titulo de la barra
	private String categoryTitle = "";
	
	// on create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing category extra falls back to 0, so the categories lookup below must hold an
		// entry for it.
		super.onCreate(savedInstanceState);
		// localizar el contenedor
		setContentView(ConfigUtils.getFidelizacionLayout(this));
		// setStatusBarColor exists only from Lollipop. The draws-system-bar flag must be set for
		// the color to show.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();  
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
			float[] hsv = new float[3];
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(this.getApplicationContext()).primaryColor), hsv); // Convert to HSV
			// Scales brightness to 80% and keeps the hue. Example: #3366CC (V = 0.8) becomes about
			// #2952A3 (V = 0.64).
			hsv[2] *= 0.8f; // Value component
			// status bar con un tonos un poco mas oscuro
			int color = Color.HSVToColor(hsv);  			
			window.setStatusBarColor(color);
		}
		// definir todas las propiedades aqui
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);		
		// Obtener el Id de categoria
		categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id",0);
		// obtener el titulo de esta categoria
		this.categoryTitle = (String) ConfigUtils.getConfig(this).categories.get(categoryId).title;
		// obtener la plantilla de este widget
		rootView = (ViewGroup) findViewById(R.id.rootNode);		
		// header logo
		this.logoHeader = (ImageView) findViewById(R.id.logoHeader);
		// decodificar el logo guardado en Base64
		byte[] decodedString = Base64.decode(prefs.getString("ic_header", ""),Base64.DEFAULT);
		// Undecodable or missing "ic_header" data yields a null bitmap, and the header logo stays
		// blank.
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		// configurar la imagen del logo del header
		this.logoHeader.setImageBitmap(decodedByte);		
		// localizar la barra de titulo y configurar
		titleView = (TextView) findViewById(R.id.titleScreen);
		// definir el texto del header
		titleView.setText(this.categoryTitle);
		// definir el color de texto del header		
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
		// localizar el logo de la empresa
		this.companyLogo = (View)findViewById(R.id.logoEmpresa);
		// definir CallBack en este boton (accion de volver una pantalla atras)
		this.companyLogo.setOnClickListener(this);
		// definir el color de fondo del header bar
		this.headBar = (RelativeLayout) findViewById(R.id.headBar);
		// primaryColor and textColor must parse with Color.parseColor, or onCreate throws.
		this.headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
		// configurar todos los parametros para hacer la peticion al server
		this.registeredEmail = prefs.getString("emailRegistro", "");
		// Email, password and API key are read once here. Later preference changes are not seen
		// until the activity is created again.
		this.password = prefs.getString("password", "");
		this.apiKey = prefs.getString("X-API-KEY", "");
		// Built from the configured colors so the gift counter matches the header styling.
		GradientDrawable giftBg = ConfigUtils.createRoundedBorderDrawable(this.context,ConfigUtils.getConfig(this.context).primaryColor,ConfigUtils.getConfig(this.context).textColor,14.0f);
		// obtener el textview donde se mostraran los puntos
		this.pointsView = (TextView) findViewById(R.id.textPoints);
		// Starts at zero points, e.g. "0 points" when R.string.points is "points", until something
		// sets another value.
		this.pointsView.setText(Integer.toString(0)+" "+this.context.getResources().getString(R.string.points));
		// localizar el GiftCountView
		this.giftCountView = (TextView) findViewById(R.id.textCountRegalos);
		// obtener el background para el contador de Gift
		this.giftCountView.setBackgroundDrawable(giftBg);
		// definir el color del texto
		this.giftCountView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).textColor));
		// instanciar el listView
		this.itemsList = (ListView) findViewById(R.id.fidelizacionList);
		// llamar servidor para que traiga puntos e items
		// comprobar la conexion a Internet
		if (AppUtils.isNetworkAvailable(this.context)){
			// hacer peticion al servidor
			try{
				// The items URL is the task's only parameter; advertiserId is inserted as is.
				// Nothing is requested when no network is reported.
				ProductsLoadTask3 loadData = new ProductsLoadTask3(this);
				loadData.setShowProgress();
				loadData.execute(new String[]{"https://www.backend.example/api/points/getitemstoexchange/idAdvertiser/"+ ConfigUtils.getConfig(this.context).advertiserId +"/format/json"});
			}catch (Exception e){
			
			}
		}else {
			// internet no disponible indicar con un mensaje al usuario
			Toast.makeText(this.context,R.string.no_dispone_de_una_conexion_activa_de_internet_para_obtener_la_informacion, Toast.LENGTH_SHORT).show();
		}		
		
		
		// definir la fuente por defecto
		switch ((ConfigUtils.getConfig(this.context).fontType)){
			// Only 3 maps to the light typeface. Unlisted values keep the layout font.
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

	//************************************************************//
	//* DESCRIPCION: Callback onClick                            *//
	//*                                                          *//
	//* PRECONDICION: NO                                         *//
	//* POSTCONDICION: NO                                        *//
	//************************************************************//
	@Override
	public void onClick(View v) {
		// Only the company logo is handled here. It closes the screen like Back.
		if (v==companyLogo){
			this.exitScreen();
		}
		
	}
	
	//************************************************************//
    //* DESCRIPCION: boton atras                                 *//
    //*                                                          *//
    //* PRECONDICION: NO                                         *//
    //* POSTCONDICION: LLAMA A LA FUNCION EXITSCREEN            * //
    //************************************************************//
    @Override
	public void onBackPressed() {
    	// Shares exitScreen with the logo, so both use the same exit animation.
    	this.exitScreen();
	}
    
	//************************************************************//
    //* DESCRIPCION: salir de la acviity                         *//
    //*                                                          *//
    //* PRECONDICION: NO                                         *//
    //* POSTCONDICION: NO                                        *//
    //************************************************************//	 
    private void exitScreen(){
		// terminar esta activity
		this.finish();
		// hacer animacion de salida
		overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_open_exit);
    }
    
    
	//************************************************************//
    //* DESCRIPCION: recargar items                              *//
    //*                                                          *//
    //* PRECONDICION: NO                                         *//
    //* POSTCONDICION: NO                                        *//
    //************************************************************//	     
    public final void reloadItems(){
    	// primero limpiar la lista de items
    	this.items.clear();
		// llamar servidor para que traiga puntos e items
		// comprobar la conexion a Internet
		if (AppUtils.isNetworkAvailable(this.context)){
			// hacer peticion al servidor
			try{
				// items is cleared before the network check, so with no connection the list is
				// left empty rather than stale.
				ProductsLoadTask3 loadData = new ProductsLoadTask3(this);
				loadData.setShowProgress();
				loadData.execute(new String[]{"https://www.backend.example/api/points/getitemstoexchange/idAdvertiser/"+ ConfigUtils.getConfig(this.context).advertiserId +"/format/json"});
			}catch (Exception e){
			
			}
		}else {
			// internet no disponible indicar con un mensaje al usuario
			Toast.makeText(this.context,R.string.no_dispone_de_una_conexion_activa_de_internet_para_obtener_la_informacion, Toast.LENGTH_SHORT).show();
		}	
    }
	
	

	// Accesos usados por ProductsLoadTask3 y UserLoadTask
	public static Context getContext(FidelizacionActivity a) { return a.context; }
	public static String getApiKey(FidelizacionActivity a) { return a.apiKey; }
	public static String getRegisteredEmail(FidelizacionActivity a) { return a.registeredEmail; }
	public static String getPassword(FidelizacionActivity a) { return a.password; }
	public static ProgressDialog getProgressDialog(FidelizacionActivity a) { return a.progressDialog; }
	public static void setProgressDialog(FidelizacionActivity a, ProgressDialog d) { a.progressDialog = d; }
	public static DetailRecord getAdapter(FidelizacionActivity a) { return a.adapter; }
	public static void setAdapter(FidelizacionActivity a, DetailRecord r) { a.adapter = r; }
	public static ProductListAdapter getListProvider(FidelizacionActivity a) { return a.listProvider; }
	public static void setListProvider(FidelizacionActivity a, ProductListAdapter p) { a.listProvider = p; }
	public static ArrayList<GiftItem> getItems(FidelizacionActivity a) { return a.items; }
	public static ListView getItemsList(FidelizacionActivity a) { return a.itemsList; }
	public static TextView getPointsView(FidelizacionActivity a) { return a.pointsView; }
	public static TextView getGiftCountView(FidelizacionActivity a) { return a.giftCountView; }
}
