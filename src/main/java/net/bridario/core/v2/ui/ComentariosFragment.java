/*
 * Shows the comment thread of one notification and lets the user post a new comment. onCreateView
 * builds the form and prefills the nickname with the stored registered user name. When a network
 * is available it also starts CommentsFetchTask for the "idNotification" argument. loadComments
 * turns the shared comments list into rows in commentsBox. The button rejects an empty comment,
 * then hands posting to CommentSender. The static accessors give those tasks the API key, the
 * list, both inputs and the box.
 */
package net.bridario.core.v2.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import unnamed.CommentSender;
import unnamed.CommentsFetchTask;
import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.StringQuad;

public class ComentariosFragment extends Fragment implements View.OnClickListener{
	private SharedPreferences prefs;
	private ViewGroup rootView;
	private LinearLayout commentsBox;
	private EditText nickInput,commentInput;
	private Button commentButton;
	private String	apiKey		  	= "",
					userEmail	  	= "",
					registeredUser  = "";
	/**
	 * Each entry is read by loadComments as: second the nickname, third the time as an
	 * epoch-milliseconds string, fourth the comment text.
	 */
	private ArrayList<StringQuad> comments=new ArrayList<>();

	// accesos usados por las tareas de carga y envio de comentarios
	public static String getApiKey(ComentariosFragment fragment) {
		return fragment.apiKey;
	}

	public static ArrayList<StringQuad> getComments(ComentariosFragment fragment) {
		return fragment.comments;
	}

	public static EditText getNickInput(ComentariosFragment fragment) {
		return fragment.nickInput;
	}

	public static EditText getCommentInput(ComentariosFragment fragment) {
		return fragment.commentInput;
	}

	public static LinearLayout getCommentsBox(ComentariosFragment fragment) {
		return fragment.commentsBox;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.comments_fragment, container,	false);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Keeps the soft keyboard hidden when the fragment appears, even though two text inputs
		// are on screen.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.apiKey = this.prefs.getString("X-API-KEY", "");
		this.registeredUser = this.prefs.getString("usuarioRegistro", "");
		
		this.rootView = (ViewGroup) rootView.findViewById(R.id.rootNode);
		
		this.commentsBox=(LinearLayout) rootView.findViewById(R.id.cajaComentarios);
		
		this.commentInput=(EditText) rootView.findViewById(R.id.editTextComentario);
		this.nickInput=(EditText) rootView.findViewById(R.id.editTextNick);
		
		// A stored registered user name is used as the default nickname. The user can still edit
		// it.
		if (!this.registeredUser.equals("")) {
			this.nickInput.setText (registeredUser);
		}
		
		this.commentButton=(Button) rootView.findViewById(R.id.btnComentar);
		this.commentButton.setOnClickListener(this);
		this.commentButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
		GradientDrawable backgroundFocusedNormal = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), 
				ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).textColor);
		
		GradientDrawable backgroundPressed = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), 
				ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).textColor);
		
		// The button shows secondaryColor while pressed and primaryColor otherwise, matching the
		// other screens.
		StateListDrawable stateListDrawable = ConfigUtils.createPressedFocusDrawable(backgroundFocusedNormal, backgroundPressed);
		
		commentButton.setBackgroundDrawable(stateListDrawable);
		
		//comprobamos que haya red
		if (AppUtils.isNetworkAvailable(getActivity())) {
			try {
				// Fetching starts only when a network is available. Without one the box stays
				// empty and no message is shown.
				CommentsFetchTask commentsFetchTask = new CommentsFetchTask(this);
				commentsFetchTask.cancel();
				// The fragment must be created with an "idNotification" argument. It is appended
				// to the fetch path, and any failure to start the task is swallowed.
				commentsFetchTask.execute("http://www.service.example/api/getcommentsofnotification/"+getArguments().getString("idNotification"));
			} // fin - try
			catch (Exception e) {
				
			}// fin - catch
		}// fin - red disponible
		
		switch (ConfigUtils.getConfig(getActivity()).fontType) {
		case 1:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_REGULAR);
			 break;
		case 2:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_REGULAR);
			break;
		case 3:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_LIGHT);
			break;
		case 4:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_REGULAR);
			break;
		case 7:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_REGULAR);
			break;

		case 9:
			FontApplier.applyFont(getActivity(), this.rootView, FontType.ROBOTO_REGULAR);
			break;
		default:
			break;
		}
		
		return rootView;
	}
	
	/**
	 * Appends a row per entry to commentsBox without removing rows already there. It touches
	 * views, so it must run on the main thread after comments has been filled.
	 */
	public final void loadComments(){
		
		//aqui se cargan todos los layout con los comentarios
		for (int i = 0; i < comments.size(); i++) {
			// Each row has its own try, so a bad entry is skipped without stopping the rest. An
			// example is a third field that Long.parseLong rejects.
			try {
		//se carga el layout del comentario
				View layoutComment=getActivity().getLayoutInflater().inflate(R.layout.list_item_comentario, null);
				layoutComment.setClickable(true);
				
				TextView nickname= (TextView) layoutComment.findViewById(R.id.nickname);
				
				TextView date= (TextView) layoutComment.findViewById(R.id.date);
				TextView comment= (TextView) layoutComment.findViewById(R.id.comment);
				
				nickname.setText(comments.get(i).second);
				nickname.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
				
				// The third field is parsed as epoch milliseconds and formatted by AppUtils for
				// display.
				date.setText(AppUtils.formatDateTime(Long.parseLong(comments.get(i).third)));
				comment.setText(comments.get(i).fourth);
				
				this.commentsBox.addView(layoutComment);
			} //
			catch (Exception e) {
				
			}
		
			
		}//fin - recorrido por los comentarios
	}

	@Override
	public void onClick(View v) {
		if (v==this.commentButton) {
			
			// An empty comment is refused with a toast before any network check, so no request is
			// made.
			if (TextUtils.isEmpty(commentInput.getText().toString()) ) {
				Toast.makeText(getActivity(), R.string.no_deje_el_comentario_vacio, Toast.LENGTH_SHORT).show();
			}//fin - no hay datos para el comentario
			else {
				
				//comprobamos que haya internet
				if (AppUtils.isNetworkAvailable(getActivity())) {
					try {
						// Posting is delegated to CommentSender, which receives this fragment and
						// can reach the inputs and list through the static accessors.
						CommentSender commentSender = new CommentSender(this);
						commentSender.execute("http://www.service.example/api/addcomment");
					}
					catch (Exception e) {
						
					}//fin - catch
					
				}// fin - red disponible
				else {
					Toast.makeText(getActivity(), R.string.no_dispone_de_conexion_para_poder_comentar, Toast.LENGTH_SHORT).show();
				}// fin - la red no esta disponible
			}// fin - hay datos para enviar
		} // fin - si se pulso el boton de enviar el comentario
	}// fin - onClick
}
