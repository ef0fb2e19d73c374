/*
 * Shows one chat conversation as a scrolling list of message rows. onCreateView styles the header
 * from preferences and the app config and reads the conversation ids from the arguments, then
 * onActivityCreated loads the stored messages from the chat content provider and passes them to
 * renderMessages. renderMessages, also reached from refreshMessages for later messages, shares the
 * lastDate field so a date separator row is added only when the date moves forward. Text goes out
 * through SendChatMessageTask, and a picked photo is scaled and confirmed before SendPhotoListener
 * gets it. The static accessors take a fragment and read or set its private fields for code
 * outside the class.
 */
package net.bridario.core.v2.chat.fragments;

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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ChatMessage;
import unnamed.ChatMessagesContract;
import unnamed.CancelPhotoListener;
import unnamed.DelayedScrollRunnable;
import unnamed.GlobalFlags;
import unnamed.ImageLoadingStartedListener;
import unnamed.ImageLoadingCompleteListener;
import unnamed.PhotoClickListener;
import unnamed.ScrollToBottomRunnable;
import unnamed.SendPhotoListener;
import unnamed.MessageLoadTask;
import unnamed.SendChatMessageTask;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ChatRoomFragment extends Fragment implements View.OnClickListener {
	/**
	 * This device's own id, read from preferences under "id_device" with an empty default; used as
	 * the query key and sender test when no other user is given.
	 */
	private String deviceId;
	/**
	 * The other participant's id from the "id_user_device" argument; when empty, messages are
	 * queried by deviceId and the room controls stay hidden.
	 */
	private String userDeviceId;
	// title bar
	private TextView titleText;
	private TextView txtHeadBarGroupRoom;
	private TextView txtHeadBarMessageRoom;
	private LinearLayout layChatContainer;
	private LinearLayout layRoomControls;
	private ScrollView scrollChat;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView txtHeadBarCallRoom;
	private EditText edWriteMessage;
	private TextView txtAttachImage;
	private TextView txtSendChatMessage;
	/**
	 * Maps a message id to that row's child index in layChatContainer; date separator rows are
	 * children too, so indices count them.
	 */
	public HashMap<String, Integer> messageRowIndex;
	private SharedPreferences sp;
	private View logoEmpresa;
	private ImageView imgBackgroundRoom;
	private ProgressBar spinnerLoadingMessages;
	private RelativeLayout headBar;
	private ImageView logoHeader;
	private ImageView imageBackIcon;
	/**
	 * Date of the last separator row; only its first ten characters (year, month, day) are read
	 * back when comparing.
	 */
	private String lastDate;
	private MessageLoadTask loadTask;
	private SendChatMessageTask sendTask;
	/**
	 * Built around this fragment and removed from handler in onPause, so a pending post doesn't
	 * run after the fragment pauses.
	 */
	private Runnable scrollRunnable = new ScrollToBottomRunnable(this);
	private Handler handler = new Handler();

    public static MessageLoadTask getLoadTask(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.loadTask;
    }

    public static MessageLoadTask setLoadTask(ChatRoomFragment chatRoomFragment, MessageLoadTask loadTask) {
        chatRoomFragment.loadTask = loadTask;
        return loadTask;
    }

    public static SendChatMessageTask setSendTask(ChatRoomFragment chatRoomFragment, SendChatMessageTask sendTask) {
        chatRoomFragment.sendTask = sendTask;
        return sendTask;
    }

    public static Runnable getScrollRunnable(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.scrollRunnable;
    }

    public static SendChatMessageTask getSendTask(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.sendTask;
    }

    public static SharedPreferences getPrefs(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.sp;
    }

    public static String getUserDeviceId(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.userDeviceId;
    }

    public static String getDeviceId(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.deviceId;
    }

    public static ProgressBar getLoadingSpinner(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.spinnerLoadingMessages;
    }

    public static Handler getHandler(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.handler;
    }

    public static LinearLayout getChatContainer(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.layChatContainer;
    }

    public static ScrollView getChatScroll(ChatRoomFragment chatRoomFragment) {
        return chatRoomFragment.scrollChat;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.chat_room_fragment, container,
				false);

		// Keeps this instance across configuration changes, so fields persist; lastDate and
		// messageRowIndex are still reset below each time the view is built.
		setRetainInstance(true);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		messageRowIndex = new HashMap<String, Integer>();
		imgBackgroundRoom = (ImageView)rootView.findViewById(R.id.imgBackgroundRoom);
		// The background image is stored in preferences as Base64 text; flag 0 is Base64.DEFAULT.
		byte[] decodedBgByte = Base64.decode(sp.getString("bgBase64", ""), 0);
		imgBackgroundRoom.setImageBitmap(BitmapFactory.decodeByteArray(decodedBgByte, 0,
				decodedBgByte.length));
		spinnerLoadingMessages = (ProgressBar) rootView
				.findViewById(R.id.spinnerLoadingMessages);
		headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
		// Color.parseColor throws IllegalArgumentException if the configured head color isn't a
		// parseable color string.
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headColor));
		logoHeader = (ImageView) rootView.findViewById(R.id.logoHeader);
		byte[] decodedByte = Base64.decode(sp.getString("ic_header", ""), 0);
		Bitmap icLauncher = BitmapFactory.decodeByteArray(decodedByte, 0,
				decodedByte.length);
		logoHeader.setImageBitmap(icLauncher);
		titleText = (TextView) rootView.findViewById(R.id.titleScreen);
		titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
		logoEmpresa = (View) rootView.findViewById(R.id.logoEmpresa);
		logoEmpresa.setOnClickListener(this);
		layRoomControls = (LinearLayout) rootView
				.findViewById(R.id.layRoomControls);
		txtHeadBarGroupRoom = (TextView) rootView
				.findViewById(R.id.txtHeadBarGroupRoom);
		txtHeadBarGroupRoom.setOnClickListener(this);
		txtHeadBarGroupRoom.setTextColor(Color.WHITE);
		txtHeadBarGroupRoom.setTypeface(ConfigUtils.getToolsFont(getActivity()));
		// The second setTypeface replaces the first, so the categories font is what these header
		// labels show.
		txtHeadBarGroupRoom.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		txtHeadBarMessageRoom = (TextView) rootView
				.findViewById(R.id.txtHeadBarMessageRoom);
		
		txtHeadBarMessageRoom.setTextColor(Color.WHITE);
		txtHeadBarMessageRoom.setOnClickListener(this);
		txtHeadBarMessageRoom.setTypeface(ConfigUtils.getToolsFont(getActivity()));
		txtHeadBarMessageRoom.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		txtHeadBarCallRoom = (TextView) rootView
				.findViewById(R.id.txtHeadBarCallRoom);
		txtHeadBarCallRoom.setTextColor(Color.WHITE);
		txtHeadBarCallRoom.setOnClickListener(this);
		txtHeadBarCallRoom.setTypeface(ConfigUtils.getToolsFont(getActivity()));
		txtHeadBarCallRoom.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		layRoomControls.setVisibility(View.GONE);
		txtAttachImage = (TextView) rootView
				.findViewById(R.id.txtAttachImage);
		txtAttachImage.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headColor));
		txtAttachImage.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		txtAttachImage.setOnClickListener(this);
		imageBackIcon = (ImageView) rootView
				.findViewById(R.id.imageBackIcon);
		imageBackIcon.setColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).headColor));
		// chat room controls
		txtSendChatMessage = (TextView) rootView
				.findViewById(R.id.txtSendChatMessage);
		txtSendChatMessage.setTextColor(getResources().getColor(R.color.white));
		txtSendChatMessage.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		txtSendChatMessage.setOnClickListener(this);
		edWriteMessage = (EditText) rootView.findViewById(R.id.edWriteMessage);
		layChatContainer = (LinearLayout) rootView
				.findViewById(R.id.layChatContainer);
		scrollChat = (ScrollView) rootView.findViewById(R.id.scrollChat);

		// ImageLoader is a process-wide singleton, so this configuration applies to every image it
		// loads, not just this fragment's rows.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Photo rows show a placeholder while loading and a default image for an empty URI, cache
		// in memory and on disk, and decode as RGB_565 at 2 bytes per pixel.
		DisplayImageOptions.Builder ib = new DisplayImageOptions.Builder();
		ib.showImageOnLoading(R.drawable.ic_launcher_app);
		ib.showImageForEmptyUri(R.drawable.default_img);
		ib.cacheInMemory(true);
		ib.cacheOnDisk(true);
		ib.resetViewBeforeLoading(true);
		imageOptions = ib.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		// The arguments must carry "id_user_device"; if absent, getString gives null and the
		// isEmpty check below throws.
		userDeviceId = getArguments().getString("id_user_device");
		deviceId = sp.getString("id_device", "");
		titleText.setText(getArguments().getString("userName"));
		if(userDeviceId.isEmpty()) {
			layRoomControls.setVisibility(View.GONE);
		}
		// A start date earlier than any real message, so the first rendered message always gets a
		// date separator.
		lastDate = "1900-01-01";
		
		if(getArguments().getBoolean("viaPush")) {
			// El chat se abrio desde notificación (cancelar ultima notificación)
			NotificationManager notificationManager = 
				    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			// Opening from a push clears the notification posted under this fixed id.
			notificationManager.cancel(10000000);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		spinnerLoadingMessages.setVisibility(View.VISIBLE);
		ArrayList<ChatMessage> chatList = new ArrayList<ChatMessage>();

		Cursor c = null;
		// Selects rows where the other user is sender or recipient; LIKE with a plain argument
		// matches exactly unless the id holds % or _ wildcards.
		if (!userDeviceId.isEmpty()) {
			c = getActivity().getContentResolver().query(
					ChatMessagesContract.CONTENT_URI,
					new String[] { "_id", "fromIdUserDevice",
							"toIdUserDevice", "type", "msg", "timestamp",
							"is_read" },
					"toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?",
					new String[] { userDeviceId, userDeviceId }, "_id asc");

		} else {
			// Without another user, the conversation is keyed on this device's own id instead.
			c = getActivity().getContentResolver().query(
					ChatMessagesContract.CONTENT_URI,
					new String[] { "_id", "fromIdUserDevice",
							"toIdUserDevice", "type", "msg", "timestamp",
							"is_read" },
					"toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?",
					new String[] { deviceId, deviceId }, "_id asc");

		}
		// A null cursor leaves chatList empty, and renderMessages then adds no rows.
		if(c != null) {
			// Rows arrive in ascending _id order, which is the order they are appended to the
			// screen.
			while(c.moveToNext()){
			ChatMessage cm = new ChatMessage();
			cm.messageId = c.getString(c
					.getColumnIndex("_id"));
			cm.fromDevice = c.getString(c
					.getColumnIndex("fromIdUserDevice"));
			cm.toDevice = c.getString(c.getColumnIndex("toIdUserDevice"));
			cm.type = c.getString(c.getColumnIndex("type"));
			cm.msg = c.getString(c
					.getColumnIndex("msg"));
			cm.timestamp = c.getString(c
					.getColumnIndex("timestamp"));
			cm.isRead = c.getString(c.getColumnIndex("is_read"));
			chatList.add(cm);
			}
			c.close();
		}
		
		renderMessages(chatList);
	}



	@Override
	public void onPause() {
		super.onPause();
		try {
			// A loadTask never set makes cancel throw a NullPointerException, which the empty
			// catch absorbs.
			handler.removeCallbacks(scrollRunnable);
			loadTask.cancel(true);
		} catch (Exception e) {
		}
		// Paired with onResume, which sets the flag false while this chat is in front.
		GlobalFlags.enabled = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Entry point for messages arriving after the first load; any exception while rendering is
	 * dropped, leaving rows added before it on screen.
	 */
	public final void refreshMessages(ArrayList<ChatMessage> listChatMessage) {
		try {
			renderMessages(listChatMessage);
		} catch (Exception e) {
		}
	}


	/**
	 * Each timestamp must begin "yyyy-MM-dd HH:mm", since fixed substring positions are parsed as
	 * numbers; other text throws NumberFormatException or StringIndexOutOfBoundsException.
	 */
	private void renderMessages(ArrayList<ChatMessage> listChatMessage) {
		for (ChatMessage cm : listChatMessage) {
			int msgYear = Integer.valueOf(cm.timestamp.substring(0, 4));
			int msgMonth = Integer.valueOf(cm.timestamp.substring(5, 7));
			int msgDay = Integer.valueOf(cm.timestamp.substring(8, 10));

			int lastMsgYear = Integer.valueOf(lastDate.substring(0, 4));
			int lastMsgMonth = Integer.valueOf(lastDate.substring(5, 7));
			int lastMsgDay = Integer.valueOf(lastDate.substring(8, 10));

			// Compares year, then month, then day: with lastDate in month 3 day 31 and a message
			// in month 4 day 1 of the same year, the second clause holds and a separator is added;
			// a second message on the same day adds none.
			if (msgYear > lastMsgYear
					|| msgYear == lastMsgYear && msgMonth > lastMsgMonth
					|| msgYear == lastMsgYear && msgMonth == lastMsgMonth
					&& msgDay > lastMsgDay) {
				lastDate = cm.timestamp;
				LayoutInflater vi = getActivity().getLayoutInflater();
				ViewGroup layoutView = (ViewGroup) vi.inflate(
						R.layout.chat_date_message_row, null);
				TextView txtDateMessage = (TextView) layoutView
						.findViewById(R.id.txtDateMessage);

				int lastCmMonth = Integer.valueOf(cm.timestamp.substring(5, 7));
				int lastCmDay = Integer.valueOf(cm.timestamp.substring(8, 10));

				Calendar calendar = Calendar.getInstance();
				int currentDay = calendar.get(Calendar.DATE);
				int currentMonthNumber = calendar.get(Calendar.MONTH) + 1;

				// The label is chosen against the current month and day; any other date becomes
				// "day de Month", so month 9 day 5 shows "5 de Septiembre".
				if (lastCmMonth == currentMonthNumber && lastCmDay == currentDay) {
					txtDateMessage.setText("HOY");
				} else if (lastCmMonth == currentMonthNumber && lastCmDay == currentDay - 1) {
					txtDateMessage.setText("AYER");
				} else {
					String monthName = "";
					switch (lastCmMonth) {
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
					// Months outside 1 to 12 leave monthName empty.
					default:
						break;
					}
					txtDateMessage.setText(lastCmDay + " de " + monthName);
				}

				layChatContainer.addView(layoutView);
			}
			// Types other than "text" and "image" add no row, though a date separator may already
			// have been added for them.
			if (cm.type.equals("text")) {
				LayoutInflater vi = getActivity().getLayoutInflater();
				ViewGroup layoutView = null;
				// Sender decides the layout: with userDeviceId "A", a message from "B" gets the
				// self row and one from "A" the customer row; with userDeviceId empty, only
				// messages from deviceId get the self row.
				if (!cm.fromDevice.equals(userDeviceId) && (!userDeviceId.isEmpty() || cm.fromDevice.equals(deviceId))) {
					layoutView = (ViewGroup) vi.inflate(
							R.layout.chat_self_message_row, null);
				} else {
					layoutView = (ViewGroup) vi.inflate(
							R.layout.chat_customer_message_row, null);
				}
				TextView txtMessage = (TextView) layoutView
						.findViewById(R.id.txtMessage);
				TextView txtTimeMessage = (TextView) layoutView
						.findViewById(R.id.txtTimeMessage);
				String time = formatTime(cm.timestamp);
				txtMessage.setText(cm.msg);
				txtTimeMessage.setText(time);

				layChatContainer.addView(layoutView);
				// Taken right after addView, so the stored index is the position of this new row.
				messageRowIndex.put(cm.messageId, layChatContainer.getChildCount()-1);
				layoutView.setTag("unchecked");
				layoutView.requestFocus();
				// Focus returns to the input field after each row, so typing isn't interrupted by
				// new messages.
				edWriteMessage.requestFocus();

			} else if (cm.type.equals("image")) {
				LayoutInflater vi = getActivity().getLayoutInflater();
				ViewGroup layoutView = null;
				if (!cm.fromDevice.equals(userDeviceId) && (!userDeviceId.isEmpty() || cm.fromDevice.equals(deviceId))) {
					layoutView = (ViewGroup) vi.inflate(
							R.layout.chat_self_photo_message_row, null);
				} else {
					layoutView = (ViewGroup) vi.inflate(
							R.layout.chat_customer_photo_message_row, null);
				}
				ImageView imgPhotoMessage = (ImageView) layoutView
						.findViewById(R.id.imgPhotoMessage);
				TextView txtTimeMessage = (TextView) layoutView
						.findViewById(R.id.txtTimeMessage);
				// For image messages msg holds the image URI; the listeners receive this fragment
				// to react to load start and completion.
				imageLoader.displayImage(cm.msg, imgPhotoMessage,
						imageOptions, new ImageLoadingStartedListener(this), new ImageLoadingCompleteListener(this));
				imgPhotoMessage.setOnClickListener(new PhotoClickListener(this, cm));
				String time = formatTime(cm.timestamp);
				txtTimeMessage.setText(time);

				layChatContainer.addView(layoutView);
				messageRowIndex.put(cm.messageId, layChatContainer.getChildCount()-1);
				layoutView.setTag("unchecked");
				layoutView.requestFocus();
				edWriteMessage.requestFocus();
			}

		}
	}

	/**
	 * Reads characters 11 to 13 and 14 to 16, so a timestamp whose time part is 14:07:33 yields
	 * "14:07"; shorter strings throw StringIndexOutOfBoundsException.
	 */
	private static String formatTime(String timestamp) {
		String hour = timestamp.substring(11, 13);
		String minutes = timestamp.substring(14, 16);
		String time = hour + ":" + minutes;
		return time;
	}

	DisplayImageOptions imageOptions;

	@Override
	public void onResume() {
		super.onResume();
		// Posted on a new Handler rather than the handler field, so the 200 ms delayed scroll runs
		// after the rows are laid out.
		new Handler().postDelayed(new DelayedScrollRunnable(this), 200);
		GlobalFlags.enabled = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Request code 1 matches the photo picker started in onClick.
		switch(requestCode) { 
		case 1:
		    if(resultCode == Activity.RESULT_OK){  
		        Uri selectedImage = imageReturnedIntent.getData();
		        String[] filePathColumn = { MediaStore.Images.Media.DATA };
		        
		        Cursor cursor = getActivity().getContentResolver().query(
		                               selectedImage, filePathColumn, null, null, null);
		        cursor.moveToFirst();

		        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		        String picturePath = cursor.getString(columnIndex);
		        cursor.close();
		        
		        try {
		            InputStream input = getActivity().getContentResolver().openInputStream(selectedImage);
		            // BitmapFactory returns null when the stream isn't a decodable image, and the
		            // method then returns without any message.
		            Bitmap photoBmp = BitmapFactory.decodeStream(input);
		            if(photoBmp == null) {
		            	return;
		            }
		            Bitmap scaledPhotoBmp;
		            // Both sides over 300 pixels are cut to a quarter each, so 1200 by 1600
		            // becomes 300 by 400; otherwise the size is kept.
		            if(photoBmp.getWidth() > 300 && photoBmp.getHeight() > 300) {
		            	scaledPhotoBmp = scaleBitmap(photoBmp, photoBmp.getWidth()/4, photoBmp.getHeight()/4);
	            	} else {
	            		scaledPhotoBmp = scaleBitmap(photoBmp, photoBmp.getWidth(), photoBmp.getHeight());
	            	}
		            Bitmap rotatedPhotoBmp = scaledPhotoBmp;
		            // Integer division gives whole megabytes: 300 by 400 at 4 bytes per pixel is
		            // 480,000 bytes, which is 0 MB and passes the under-8 test.
		            if (rotatedPhotoBmp.getByteCount()/ 1024 / 1024 < 8) {
		            	AlertDialog.Builder alert = new AlertDialog.Builder(
		            			getActivity());
		            	alert.setTitle(getActivity().getResources().getString(R.string._deseas_enviar_la_foto_));
		            	alert.setPositiveButton(getActivity().getResources().getString(R.string.aceptar),
		            			new SendPhotoListener(this, rotatedPhotoBmp));
		            	alert.setNegativeButton(getActivity().getResources().getString(R.string.cancelar),
		            			new CancelPhotoListener(this));
		            	alert.create().show();
		            } else {
		            	Toast.makeText(getActivity(), "La imagen es demasiado pesada", Toast.LENGTH_LONG).show();
		            }
		        } catch (FileNotFoundException e) {
		            // A missing file is only logged; the user sees no feedback.
		            e.printStackTrace();
		        }
		   }
		}
	}
	
	/**
	 * Scale factors are target over source size, so 1200 to 300 is 0.25; the final true enables
	 * filtering for smoother resampling.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		//get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(((float)newWidth) / width, ((float)newHeight) / height);
		 
		// create the scaled bitmap
		return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, true);
	}

	@Override
	public void onClick(View v) {
		// Empty input is ignored; each send replaces sendTask with a new task of type "text".
		if (v == txtSendChatMessage) {
			if (!edWriteMessage.getText().toString().isEmpty()) {
				String message = edWriteMessage.getText().toString();
				sendTask = new SendChatMessageTask(this, getActivity(), message, "text");
				sendTask.execute();
				// The field is cleared right after execute starts the task, and the task already
				// holds the message text.
				edWriteMessage.setText("");
			}
		} else if (v == txtAttachImage) {
			// Picks from external image storage; the chosen URI comes back in onActivityResult
			// under request code 1.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, 1);
		} else if (v == logoEmpresa) {
			// The logo acts as a back button.
			getActivity().onBackPressed();
		} else if (v == txtHeadBarGroupRoom) {
			((ChatActivity) getActivity()).openContactList();
		}
		else if (v == txtHeadBarMessageRoom) {
			((ChatActivity) getActivity()).openLastConversations();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
