/*
 * Shows one chat conversation on a tablet screen: it reads stored messages from a content
 * provider, renders them as date headers plus left or right bubbles for text and images, and lets
 * the user send text or a picked gallery image. onCreateView reads preferences, arguments and
 * theme config and finds every view, and onActivityCreated then queries the local store and calls
 * renderMessages. renderMessages depends on chatContainer, messageInput, the ids and
 * lastDisplayedDate that onCreateView sets first. Helper tasks, runnables and listeners reach
 * private state through the static accessors, and the public showMessages lets other code append
 * more messages. While resumed, the fragment posts a ChatPollRunnable and clears
 * GlobalFlags.enabled; onPause stops the scroll runnable and the load task and sets that flag
 * again.
 */
package net.bridario.core.v2.tablet.chat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.CancelDialogListener4;
import unnamed.ChatImageLoadingListener;
import unnamed.ChatImageProgressListener;
import unnamed.ChatMessage;
import unnamed.ChatMessagesContract;
import unnamed.OpenImageListener;
import unnamed.ChatPollRunnable;
import unnamed.ChatRoomStartRunnable;
import unnamed.ConfigUtils;
import unnamed.GlobalFlags;
import unnamed.LastMessagesTask;
import unnamed.SendMessageTask;
import unnamed.SendImageListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Handles its own clicks: onCreateView registers this fragment as the listener of the logo, the
 * room buttons, the attach button and the send button, and onClick tells them apart by reference.
 */
public class ChatRoomFragmentTablet extends Fragment implements View.OnClickListener {

    //Vistas
    private TextView sendButton, attachImageButton, messageRoomButton, callRoomButton, groupRoomButton;
    /**
     * Holds the text of the next message; renderMessages requests focus on it again after each row
     * it adds.
     */
    private EditText messageInput;
    private ImageView backIcon, backgroundImage, drawerIndicator;
    private TextView titleText;
    /**
     * chatContainer receives every date header and message row in order, so a row's child index
     * depends on all rows added before it.
     */
    private LinearLayout roomControls, chatContainer;
    private ScrollView chatScroll;
    private RelativeLayout headBar;
    private View companyLogo;
    private ProgressBar loadingSpinner;

    //Preferencias
    private SharedPreferences preferences;

    //Datos
    private String userDeviceId, deviceId, lastDisplayedDate;

    //Tasks
    private SendMessageTask sendTask;
    /**
     * Set only through setLoadTask; onPause cancels it and ignores the exception thrown if it was
     * never set.
     */
    private LastMessagesTask loadTask;

    //Image loader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in onCreateView and reused for every image row.
     */
    DisplayImageOptions imageOptions;

    //Variables auxiliares
    private Runnable scrollRunnable = new ChatRoomStartRunnable(this);
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; onPause removes scrollRunnable from it.
     */
    private Handler handler = new Handler();
    /**
     * Maps a message's _id to its child index in chatContainer. Date header rows are children too,
     * so indexes are not consecutive per message: with a header at 0 and the first message at 1, a
     * new date header takes 2 and the next message 3.
     */
    public HashMap<String, Integer> messageRowIndex;

    // Accesores estaticos para las clases auxiliares (tareas, runnables y listeners)
    public static LinearLayout getChatContainer(ChatRoomFragmentTablet f) { return f.chatContainer; }
    public static ScrollView getChatScroll(ChatRoomFragmentTablet f) { return f.chatScroll; }
    public static String getDeviceId(ChatRoomFragmentTablet f) { return f.deviceId; }
    public static String getUserDeviceId(ChatRoomFragmentTablet f) { return f.userDeviceId; }
    public static Handler getHandler(ChatRoomFragmentTablet f) { return f.handler; }
    public static ProgressBar getLoadingSpinner(ChatRoomFragmentTablet f) { return f.loadingSpinner; }
    public static SharedPreferences getPreferences(ChatRoomFragmentTablet f) { return f.preferences; }
    public static Runnable getScrollRunnable(ChatRoomFragmentTablet f) { return f.scrollRunnable; }
    public static SendMessageTask getSendTask(ChatRoomFragmentTablet f) { return f.sendTask; }
    /**
     * Both setters return the value just assigned, as a Java assignment expression does.
     */
    public static SendMessageTask setSendTask(ChatRoomFragmentTablet f, SendMessageTask t) { return f.sendTask = t; }
    public static LastMessagesTask setLoadTask(ChatRoomFragmentTablet f, LastMessagesTask t) { return f.loadTask = t; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.chat_room_fragment_tablet, container, false);

        //Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A fresh map on each view creation, so indexes from an earlier view do not carry over.
        messageRowIndex = new HashMap<String, Integer>();

        //Imagen de fondo escogida de las preferencias
        backgroundImage = (ImageView) view.findViewById(R.id.imgBackgroundRoom);

        // The background is a Base64 image kept in preferences under bgBase64, decoded to bytes
        // and then to a Bitmap; if the bytes are not a valid image, decodeByteArray returns null
        // and the ImageView is left without a bitmap.
        String backgroundPictureBase64 = preferences.getString("bgBase64", "");
        byte[] decodedString = Base64.decode(backgroundPictureBase64, Base64.DEFAULT);
        backgroundImage.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));

        //Cuando los mensajes estén cargando esperaremos mostrando la roda
        loadingSpinner = (ProgressBar) view.findViewById(R.id.spinnerLoadingMessages);

        //Cabecera
        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        // Theme colors come from ConfigUtils as strings read by Color.parseColor, which accepts
        // #RRGGBB, #AARRGGBB or a known color name and throws IllegalArgumentException otherwise.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        //Título
        titleText = (TextView) view.findViewById(R.id.titleScreen);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleTextColor));

        //Botón de logo para volver
        companyLogo = view.findViewById(R.id.logoEmpresa);
        companyLogo.setOnClickListener(this);

        //Panel superior de salas (queda oculto)
        roomControls = (LinearLayout) view.findViewById(R.id.layRoomControls);
        // The group, message and call room buttons are styled white and wired to onClick; the
        // panel holding them is set to GONE below, so they are not visible.
        groupRoomButton = (TextView) view.findViewById(R.id.txtHeadBarGroupRoom);
        groupRoomButton.setOnClickListener(this);
        groupRoomButton.setTextColor(Color.WHITE);
        groupRoomButton.setTypeface(ConfigUtils.getAlternateTypeface(getActivity()));
        groupRoomButton.setTypeface(ConfigUtils.getTypeface(getActivity()));

        messageRoomButton = (TextView) view.findViewById(R.id.txtHeadBarMessageRoom);
        messageRoomButton.setTextColor(Color.WHITE);
        messageRoomButton.setOnClickListener(this);
        messageRoomButton.setTypeface(ConfigUtils.getAlternateTypeface(getActivity()));
        messageRoomButton.setTypeface(ConfigUtils.getTypeface(getActivity()));


        callRoomButton = (TextView) view.findViewById(R.id.txtHeadBarCallRoom);
        callRoomButton.setTextColor(Color.WHITE);
        callRoomButton.setOnClickListener(this);
        callRoomButton.setTypeface(ConfigUtils.getAlternateTypeface(getActivity()));
        callRoomButton.setTypeface(ConfigUtils.getTypeface(getActivity()));

        // Hidden whatever the arguments are; onClick still has branches for the group and message
        // buttons.
        roomControls.setVisibility(View.GONE);


        //Botón para enviar imagen
        attachImageButton = (TextView)view.findViewById(R.id.txtAttachImage);
        // The attach button text uses the theme's main color, like the header bar.
        attachImageButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
        attachImageButton.setTypeface(ConfigUtils.getTypeface(getActivity()));
        attachImageButton.setOnClickListener(this);

        //Botón para volver
        backIcon = (ImageView)view.findViewById(R.id.imageBackIcon);
        // Tints the back arrow with the theme's main color through a color filter.
        backIcon.setColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        //Botón para enviar
        sendButton = (TextView)view.findViewById(R.id.txtSendChatMessage);
        // The send button takes white from resources instead of from the theme config.
        sendButton.setTextColor(getResources().getColor(R.color.white));
        sendButton.setTypeface(ConfigUtils.getTypeface(getActivity()));
        sendButton.setOnClickListener(this);

        //Edit text donde escribten el mensaje
        messageInput = (EditText)view.findViewById(R.id.edWriteMessage);

        //Contenedor del chat
        chatContainer = (LinearLayout)view.findViewById(R.id.layChatContainer);

        //Scroll del chat
        chatScroll = (ScrollView)view.findViewById(R.id.scrollChat);

        //Opciones para cargar las imágenes
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Options shared by all image rows: a placeholder while loading, a fallback image on
        // failure, memory and disk caching and EXIF orientation; RGB_565 uses two bytes per pixel
        // and has no alpha.
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.ic_launcher_app);
        displayOptionsBuilder.showImageOnFail(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        imageOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        //Ocultamos el título de la cabecera
        titleText.setVisibility(View.GONE);

        //Ocultamos el indicador del menú lateral
        drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
        // The cast throws ClassCastException if the host activity is not a MainActivityTablet; the
        // indicator is hidden only while the fragment is added.
        if (isAdded() && ((MainActivityTablet) getActivity()) != null) {
            drawerIndicator.setVisibility(View.GONE);
        }

        //El identificador del usuario se obtiene de los argumentos (se pasan entre los fragmentos)
        userDeviceId = getArguments().getString("id_user_device");
        // This device's own id from preferences, empty if never stored; when id_user_device is
        // empty, this id selects the messages and decides which bubbles count as own.
        deviceId = preferences.getString("id_device", "");
        // The partner name is set as the title even though the title view was hidden above.
        titleText.setText(getArguments().getString("userName"));

        // An empty partner id means there is no single conversation partner; the room panel stays
        // hidden in both cases.
        if (userDeviceId.isEmpty()) {
            roomControls.setVisibility(View.GONE);
        }

        //Definimos una fecha base para ir guardando las ultimas fechas mostradas
        lastDisplayedDate = "1900-01-01";

        //Si te has llegado viendo la notificación del mensaje, la cancelamos al mostrar el fragment
        if(getArguments().getBoolean("viaPush")) {
            // When opened from a push (viaPush true), cancels the notification posted with id
            // 10000000 so it does not remain once the chat is on screen.
            NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(10000000);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the spinner, the container and both ids used below are
        // already set.
        super.onActivityCreated(savedInstanceState);

        //Ponemos la rueda de cargar los mensajes mientras nos los traemos de la BBDD y los mostramos
        loadingSpinner.setVisibility(View.VISIBLE);

        //Consultamos la BBDD e intentamos obtener los mensajes de este usuario/administrador
        ArrayList<ChatMessage> localMessages = new ArrayList<ChatMessage>();
        // Columns copied back into ChatMessage fields by name in the loop below.
        String[] projection = new String[] {
                "_id",
                "fromIdUserDevice",
                "toIdUserDevice",
                "type",
                "msg",
                "timestamp",
                "is_read"
        };
        Cursor c;

        // With a partner id, loads every message sent to or from that id; with an empty id, every
        // message to or from this device. LIKE with a bare id matches equal strings but treats %
        // and _ in the id as wildcards. Sorting by _id ascending keeps insertion order, which
        // renderMessages relies on to add a date header only when the date moves forward.
        if(!userDeviceId.isEmpty()) {
            c = getActivity().getContentResolver().query(ChatMessagesContract.CONTENT_URI, projection, "toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?", new String[] {userDeviceId, userDeviceId}, "_id asc");
        }else{
            c = getActivity().getContentResolver().query(ChatMessagesContract.CONTENT_URI, projection, "toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?", new String[] {deviceId, deviceId}, "_id asc");
        }

        // The query may return null, leaving the list empty; otherwise every row is read and the
        // cursor is closed.
        if(c != null){
            while(c.moveToNext()){
                ChatMessage message = new ChatMessage();
                message.messageId = c.getString(c.getColumnIndex("_id"));
                message.fromDevice = c.getString(c.getColumnIndex("fromIdUserDevice"));
                message.toDevice = c.getString(c.getColumnIndex("toIdUserDevice"));
                message.type = c.getString(c.getColumnIndex("type"));
                message.msg = c.getString(c.getColumnIndex("msg"));
                message.timestamp = c.getString(c.getColumnIndex("timestamp"));
                message.isRead = c.getString(c.getColumnIndex("is_read"));

                localMessages.add(message);
            }

            c.close();

        }

        // Called without the try used in showMessages, so a malformed timestamp here throws out of
        // onActivityCreated.
        renderMessages(localMessages);

    }

    /**
     * Removes the pending scroll runnable and cancels the load task inside a try that swallows any
     * exception, such as a NullPointerException when no load task was set, so the flag below is
     * still restored.
     */
    public void onPause(){
        super.onPause();
        try {
            handler.removeCallbacks(scrollRunnable);
            loadTask.cancel(true);
        }catch(Exception e){

        }

        // Set back to true whenever the fragment leaves the foreground; onResume sets it to false.
        GlobalFlags.enabled = true;
    }

    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * En este método se mostrarán los mensajes escogidos a la pantalla para formar el Chat.
     */
    public final void showMessages(ArrayList<ChatMessage> messages) {

        // Any exception from rendering, e.g. NumberFormatException or
        // StringIndexOutOfBoundsException from a short timestamp, is swallowed here, and the rest
        // of the list is not drawn.
        try {
            renderMessages(messages);
        }catch(Exception e){

        }

    }

    /**
     * Appends rows for each message in list order, adding a date header whenever a message's date
     * is later than lastDisplayedDate. That field persists across calls, so a later call continues
     * the same sequence. Timestamps must hold at least 16 characters, with the year at 0-3, month
     * at 5-6, day at 8-9, hour at 11-12 and minute at 14-15. Types other than text and image add
     * no message row, but they can still add a date header.
     */
    private void renderMessages(ArrayList<ChatMessage> messages) {
        for(ChatMessage o : messages) {

            ChatMessage message = (ChatMessage) o;

            //Pintaremos la fecha del mensaje según sea el caso
            int messageYear = Integer.valueOf(message.timestamp.substring(0, 4));
            int messageMonth = Integer.valueOf(message.timestamp.substring(5, 7));
            int messageDay = Integer.valueOf(message.timestamp.substring(8, 10));

            // The last header date is parsed with the same offsets, so it must have the same
            // format as message timestamps.
            int lastDisplayedYear = Integer.valueOf(lastDisplayedDate.substring(0, 4));
            int lastDisplayedMonth = Integer.valueOf(lastDisplayedDate.substring(5, 7));
            int lastDisplayedDay = Integer.valueOf(lastDisplayedDate.substring(8, 10));

            // Compares year, then month, then day; only a strictly later date adds a header.
            // Example, same year: last shown month 5 day 30, message month 6 day 1 adds a header,
            // while a second message dated month 6 day 1 adds none.
            if (messageYear > lastDisplayedYear ||
            (messageYear == lastDisplayedYear && messageMonth > lastDisplayedMonth) ||
            (messageYear == lastDisplayedYear  && messageMonth == lastDisplayedMonth && messageDay > lastDisplayedDay)) {
                //Pintamos una nueva fecha

                lastDisplayedDate = message.timestamp;

                ViewGroup viewDate = null;
                LayoutInflater inflater = (LayoutInflater)getActivity().getLayoutInflater();
                // Inflated with a null parent, so the layout params of the row's root are not
                // taken from the container.
                viewDate = (ViewGroup)inflater.inflate(R.layout.chat_date_message_tablet_row, null);
                TextView textDate = (TextView)viewDate.findViewById(R.id.txtDateMessage);

                int monthNow = 0;
                int dayNow = 0;

                //Indicamos en cualquier caso la fecha del mensaje a mostrar
                int day = Integer.valueOf(message.timestamp.substring(8, 10));
                int month = Integer.valueOf(message.timestamp.substring(5, 7));
                String monthName = "";

                // Maps the month number to its Spanish name; a value outside 1-12 leaves the name
                // empty.
                switch (month) {
                    case 1:
                        monthName = "Enero";
                        break;
                    case 2:
                        monthName = "Febrero";
                        break;
                    case 3:
                        monthName = "Marzo";
                        break;
                    case 4:
                        monthName = "Abril";
                        break;
                    case 5:
                        monthName = "Mayo";
                        break;
                    case 6:
                        monthName = "Junio";
                        break;
                    case 7:
                        monthName = "Julio";
                        break;
                    case 8:
                        monthName = "Agosto";
                        break;
                    case 9:
                        monthName = "Septiembre";
                        break;
                    case 10:
                        monthName = "Octubre";
                        break;
                    case 11:
                        monthName = "Noviembre";
                        break;
                    case 12:
                        monthName = "Diciembre";
                        break;
                }

                // Today's month and day from the device clock; Calendar.MONTH is zero-based, hence
                // the +1.
                Calendar c = Calendar.getInstance();
                monthNow = c.get(Calendar.MONTH) + 1;
                dayNow = c.get(Calendar.DATE);

                // Same month and day as today gives HOY; same month with a day one lower than
                // today gives AYER; anything else, e.g. day 7 of month 3, gives "7 de Marzo".
                if(month==monthNow && day==dayNow){
                    textDate.setText("HOY");
                }else if(month==monthNow && day==(dayNow-1)){
                    textDate.setText("AYER");
                }else{
                    textDate.setText(day+" de "+monthName);
                }

                chatContainer.addView(viewDate);
            }

            // For text rows the sender decides the layout. A message counts as from the other side
            // when it came from the partner id or, when no partner id is set, from any device
            // other than this one; otherwise the self layout is used.
            if(message.type.equals("text")) {
                //Mensaje de texto
                ViewGroup viewText = null;
                LayoutInflater inflater = (LayoutInflater)getActivity().getLayoutInflater();
                if(message.fromDevice.equals(userDeviceId) || (userDeviceId.isEmpty() && !message.fromDevice.equals(deviceId))) {
                    //Lo ha enviado el administrador o otro usuario, lo añadimos por la izquierda del chat
                    viewText = (ViewGroup)inflater.inflate(R.layout.chat_customer_message_tablet_row, null);
                }else{
                    viewText = (ViewGroup)inflater.inflate(R.layout.chat_self_message_tablet_row, null);
                }

                TextView textMsg = (TextView)viewText.findViewById(R.id.txtMessage);
                TextView textTime = (TextView)viewText.findViewById(R.id.txtTimeMessage);

                textMsg.setText(message.msg);

                String rawTime = message.timestamp;
                // Shows the time as HH:MM from characters 11-12 and 14-15 of the timestamp.
                textTime.setText(rawTime.substring(11, 13)+":"+rawTime.substring(14, 16));

                chatContainer.addView(viewText);
                // Recorded right after addView, so childCount-1 is this row's position; a repeated
                // _id overwrites the earlier entry.
                messageRowIndex.put(message.messageId, (chatContainer.getChildCount()-1));
                // Each new message row starts tagged "unchecked".
                viewText.setTag("unchecked");

                // Focus moves to the new row and then back to the input, which is the view left
                // focused.
                viewText.requestFocus();
                messageInput.requestFocus();
            } else if(message.type.equals("image")) {
                //Mensaje tipo imagen
                ViewGroup viewImage = null;
                LayoutInflater inflater = (LayoutInflater)getActivity().getLayoutInflater();
                // Same sender rule as for text rows, choosing between the photo layouts.
                if(message.fromDevice.equals(userDeviceId) || (userDeviceId.isEmpty() && !message.fromDevice.equals(deviceId))) {
                    viewImage = (ViewGroup)inflater.inflate(R.layout.chat_customer_photo_message_tablet_row, null);
                }else{
                    viewImage = (ViewGroup)inflater.inflate(R.layout.chat_self_photo_message_tablet_row, null);
                }

                ImageView imageMsg = (ImageView)viewImage.findViewById(R.id.imgPhotoMessage);
                TextView textTime = (TextView)viewImage.findViewById(R.id.txtTimeMessage);

                // msg holds the image URI. The image loader fetches it asynchronously with the
                // shared options and reports to the two chat listeners, and the click listener
                // receives the whole message.
                imageLoader.displayImage(message.msg, imageMsg, imageOptions, new ChatImageLoadingListener(this), new ChatImageProgressListener(this));
                imageMsg.setOnClickListener(new OpenImageListener(this, message));

                String rawTime = message.timestamp;
                textTime.setText(rawTime.substring(11, 13)+":"+rawTime.substring(14, 16));

                chatContainer.addView(viewImage);
                // Indexed and tagged the same way as text rows.
                messageRowIndex.put(message.messageId, (chatContainer.getChildCount()-1));
                viewImage.setTag("unchecked");

                viewImage.requestFocus();
                messageInput.requestFocus();
            }
        }
    }

    /**
     * Posts a ChatPollRunnable after 200 ms on a new Handler rather than the handler field, so the
     * removeCallbacks call in onPause does not reach it.
     */
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new ChatPollRunnable(this), 200L);
        GlobalFlags.enabled = false;
    }

    /**
     * Handles the gallery pick that onClick starts with request code 1; other codes and results
     * other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                    //Recibimos la imagen
                    Uri selectedImageUri = data.getData();

                    //Obtenemos la información básica de la imagen
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    //Decodificamos la imagen
                    try {

                        // The bitmap is decoded from the content stream of the picked URI;
                        // decodeStream returns null for data it cannot decode, and the method then
                        // returns without a dialog.
                        Bitmap srcBitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImageUri));
                        if (srcBitmap == null) {
                            return;
                        }

                        //Reducimos la imagen al máximo aspecto posible, conservando el ratio de deformación (esto irá variando según las imágenes)
                        //Algunas imágenes compartidas desde las redes sociales adquieren un tamaño un poco sobredimensionado, de ahí que
                        //establezcamos este límite
                        Bitmap picture = null;
                        // Images larger than 300 px on both sides shrink to a quarter per side,
                        // e.g. 1200x800 becomes 300x200; if either side is 300 or less, e.g.
                        // 1600x250, the size is kept.
                        if(srcBitmap.getWidth() > 300 && srcBitmap.getHeight() > 300) {
                            picture = scaleBitmap(srcBitmap, srcBitmap.getWidth()/4, srcBitmap.getHeight()/4);
                        }else{
                            picture = scaleBitmap(srcBitmap, srcBitmap.getWidth(), srcBitmap.getHeight());
                        }

                        // The byte count is divided by 1024 twice in integer arithmetic before
                        // widening, giving whole megabytes rounded down: 9,000,000 bytes gives 8.0
                        // and is rejected, and 8,388,607 gives 7.0 and is accepted.
                        float sizeInMb = (picture.getByteCount() / 1024) / 1024;

                        // Under the limit, asks for confirmation: the positive button hands the
                        // scaled bitmap to SendImageListener, and the negative one goes to
                        // CancelDialogListener4.
                        if(sizeInMb < 8) {
                            //La imagen tiene un tamaño aceptable, preguntamos si se desea enviar.
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle(getActivity().getResources().getString(R.string._deseas_enviar_la_foto_));
                            alert.setPositiveButton(getActivity().getResources().getString(R.string.aceptar), new SendImageListener(this, picture));
                            alert.setNegativeButton(getActivity().getResources().getString(R.string.cancelar), new CancelDialogListener4(this));
                            alert.create().show();
                        }else{
                            //La imagen es de un tamaño muy grande, no podrá enviarse.
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.la_imagen_es_demasiado_pesada), Toast.LENGTH_LONG).show();
                        }



                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Scales each axis by the ratio of requested to current size with filtering on; for example,
     * 1200 down to 300 is a factor of 0.25.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    @Override
    public void onClick(View v) {
        if(v == sendButton){
            // Sends only when the input is non-empty, and text made only of spaces still counts.
            // The task is kept in sendTask so helpers can reach it through getSendTask, and the
            // input is cleared once the task has started.
            if(!messageInput.getText().toString().isEmpty()) {
                final String msg = messageInput.getText().toString();
                sendTask = new SendMessageTask(this, getActivity(), msg, "text");
                sendTask.execute(new String[0]);
                messageInput.setText("");
            }
        }else if(v == attachImageButton){
            // Opens the external image gallery; the result comes back to onActivityResult with
            // code 1.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }else if(v == companyLogo){
            // The logo acts as the back button of the host activity.
            getActivity().onBackPressed();
        }else if(v == groupRoomButton){
            // Replaces the contents of layFragmentContainer with the contact list; no back stack
            // entry is added.
            ChatContactListFragmentTablet f = new ChatContactListFragmentTablet();
            FragmentManager fm = ((MainActivityTablet)getActivity()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.layFragmentContainer, f, "contactListFragment");
            ft.commit();
        }else if(v == messageRoomButton){
            //Listado de las últimas conversaciones detectadas en la BBDD
            ChatLastConversationsListFragmentTablet f = new ChatLastConversationsListFragmentTablet();
            // Same replacement, showing the last conversations list under its own tag.
            FragmentManager fm = ((MainActivityTablet)getActivity()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.layFragmentContainer, f, "lastConversationsFragment");
            ft.commit();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
    }
}
