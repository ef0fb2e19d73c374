/*
 * Shows the comments of one notification and posts new ones. onCreateView reads an API key and the
 * registered user name from the default preferences, pre-fills the nick field and styles the send
 * button. It then starts CommentsLoadTask for the notification id in the arguments when a network
 * is available, and applies the configured font. The tasks receive this fragment and reach the
 * inputs and the comment list through the static getters. showComments turns each stored
 * StringQuad into a row, and onClick checks the input and the network before starting
 * CommentPostTask.
 */
package net.bridario.core.v2.tablet.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.CommentPostTask;
import unnamed.CommentsLoadTask;
import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.StringQuad;

public class ComentariosTabletFragment extends Fragment implements View.OnClickListener
{
	// Atributos del fragment
	
	private ViewGroup rootView;
	/**
	 * showComments only appends rows here and never clears them, so each call adds every comment
	 * again.
	 */
	private LinearLayout commentsBox;
	private EditText commentInput;
	private EditText nickInput;
	private Button sendButton;
	
	// Api key
	
	private String apiKey = "";
	
	private String pendingText = "";
	
	// Preferencias generales de la aplicacion
	
	private SharedPreferences preferences;
	
	// Nombre del usuario registrado
	
	private String registeredUser = "";
	
	// Lista de comentarios
	
	private ArrayList<StringQuad> comments = new ArrayList<StringQuad>();
	
	/**
	 * Returns an empty string until onCreateView has read the preferences, and also when no key is
	 * stored.
	 */
	public static String getApiKey(ComentariosTabletFragment fragment)
	{
		return fragment.apiKey;
	}
	
	/**
	 * Returns the live list itself, so whatever a task adds to it is what showComments renders.
	 */
	public static ArrayList getComments(ComentariosTabletFragment fragment)
	{
		return fragment.comments;
	}
	
	public static EditText getNickInput(ComentariosTabletFragment fragment)
	{
		return fragment.nickInput;
	}
	
	public static EditText getCommentInput(ComentariosTabletFragment fragment)
	{
		return fragment.commentInput;
	}
	
	public static LinearLayout getCommentsBox(ComentariosTabletFragment fragment)
	{
		return fragment.commentsBox;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The keyboard is then kept hidden when the screen opens, so the comment field does not
		// take focus straight away.
		View view = inflater.inflate(R.layout.comments_fragment_tablet, container, false);

		// Obtenemos las preferencias de la aplicacion
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Ocultamos el teclado al entrar
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// API Key
		
		apiKey = preferences.getString("X-API-KEY", "");
		
		// Nombre del usuario

		registeredUser = preferences.getString("usuarioRegistro", "");
		
		// Asignamos las variables a los widgets del fragment
		
		rootView = (ViewGroup) view.findViewById(R.id.rootNode);
		commentsBox = (LinearLayout) view.findViewById(R.id.cajaComentarios);
		commentInput = (EditText) view.findViewById(R.id.editTextComentario);
		nickInput = (EditText) view.findViewById(R.id.editTextNick);
		
		// The default value "" means no registered name is stored, and in that case the nick field
		// is left empty for the user to fill.
		if(!registeredUser.equals(""))
			nickInput.setText(registeredUser);
		
		sendButton = (Button) view.findViewById(R.id.btnComentar);
		sendButton.setOnClickListener(this);
		sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
		
		// Estilizacion boton enviar comentario
		
		StateListDrawable sld = ConfigUtils.createPressedFocusDrawable(
		ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).accentColor),
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).accentColor));

	    sendButton.setBackgroundDrawable(sld);
	    
	    // Ejecutamos la tarea de carga de comentarios si hay red disponible
	    
		if(isAdded() && AppUtils.isNetworkAvailable(getActivity()))
		{
			try
			{
				// Any exception thrown while building or starting the load is swallowed, and the
				// comments box then stays empty.
				CommentsLoadTask commentsLoadTask = new CommentsLoadTask(this);
				commentsLoadTask.cancel();
				commentsLoadTask.execute("https://www.comments-server.example/api/getcommentsofnotification/" + getArguments().getString("idNotification"));
			}
			catch(Exception e){}
		}
	    
        // Estilo de la fuente global
		
    	switch (ConfigUtils.getConfig(getActivity()).fontStyle)
    	{   
    	// Roboto regular
    	
    	case 1:

    		// fontStyle 3 applies Roboto Light, while 1, 2, 4, 7 and 9 apply Roboto Regular. Any
    		// other value leaves the fonts as inflated.
    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
    		
    		break;
    		
    	// Roboto regular
    	
    	case 2:

    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
    		
    		break;
    	
    	// Roboto light
    	
    	case 3:

    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_LIGHT);
    		
    		break;
    		
    	// Roboto regular
    	
    	case 4:

    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
    		
    		break;
    		
    	// Roboto regular
    	
    	case 7:

    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
    		
    		break;
    		
    	// Roboto regular
    	
    	case 9:

    		FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
    		
    		break;
    	}
    	
    	// Fin establecer la fuente
    	
		return view;
	}
    
	/**
	 * On resume
	 */
	
	public void onResume()
	{
		// Only calls the superclass; nothing is reloaded on resume.
		super.onResume();
	}
	
	/**
	 * Muestra los comentarios
	 */
	
	public final void showComments()
	{
		// Cargamos los elementos en el layout
		
		for(int i = 0; i < comments.size(); i++)
		{
			// Each row has its own try, so one bad entry is skipped and the rest are still added.
			// For example, a third field that is not a number makes Long.parseLong throw for that
			// row only.
			try
			{	
				// Obtenemos el layoutInflater desde la activity padre
				
				LayoutInflater inflater = getActivity().getLayoutInflater();
				
				// Cargamos el layout de cada comentario
				
				View itemLayout = inflater.inflate(R.layout.list_item_comentario_tablet, null);
				itemLayout.setClickable(true);
				
				// Obtenemos las vistas del comentario
				
				TextView iconCommentText = (TextView) itemLayout.findViewById(R.id.textCommentUserIcon);
				TextView nickNameText = (TextView) itemLayout.findViewById(R.id.nickname);
				TextView dateText = (TextView) itemLayout.findViewById(R.id.date);
				TextView commentLabelText = (TextView) itemLayout.findViewById(R.id.comment);

				// In each StringQuad, second is the nickname, third is a timestamp held as a
				// decimal long in text, and fourth is the comment text.
				nickNameText.setText(comments.get(i).second);
				nickNameText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
				iconCommentText.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
				dateText.setText(AppUtils.formatDateTime(Long.parseLong(comments.get(i).third)));
				commentLabelText.setText(comments.get(i).fourth);
				
				commentsBox.addView(itemLayout);
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Listeners de eventos
	 */
	
	@Override
	public void onClick(View view)
	{
		// Only the send button is handled. An empty comment or no network shows a toast and sends
		// nothing. Otherwise CommentPostTask is given this fragment, whose static getters expose
		// the inputs.
		if(view == sendButton)
		{
			// Comprobamos que no se envio vacio
			
			if(!TextUtils.isEmpty(commentInput.getText().toString()))
			{
				// Si hay red disponible enviamos el comentario
				
				if(AppUtils.isNetworkAvailable(getActivity()))					
				{   
					try
					{
						CommentPostTask commentPostTask = new CommentPostTask(this);
						commentPostTask.execute("https://www.comments-server.example/api/addcomment");
					}
					catch(Exception e){}
				}
				else
					Toast.makeText(getActivity(), R.string.no_dispone_de_conexion_para_poder_comentar, Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(getActivity(), R.string.no_deje_el_comentario_vacio, Toast.LENGTH_SHORT).show();
		}
	}
}
