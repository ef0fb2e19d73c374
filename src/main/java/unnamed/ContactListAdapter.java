/*
 * Builds the rows of the chat contact list on top of AnimatedBaseAdapter, which receives the
 * activity, scroll listener and ChatUser list. createRowView inflates a row or reuses one that
 * carries a ContactViewHolder tag, then binds it to the current contact. Binding fills the name
 * and surname, colors the avatar glyph by category, picks the platform icon and gender glyph, and
 * shows or hides the banned icon. It also attaches ChatOpenListener to the info text and
 * ContactClickListener to the message container, and both read the context back from this adapter.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class ContactListAdapter extends AnimatedBaseAdapter {

    final Context context;
    DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ContactListAdapter(Activity context, SpeedScrollListener listener, List<ChatUser> messageObjs) {
        super(context, listener, messageObjs);
        this.context = context;
        
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        
        // Shows ic_launcher_app while an image loads and default_img if loading fails, caches in
        // memory and on disk, and applies EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder(); 
		builder.showImageOnLoading(R.drawable.ic_launcher_app);
		builder.showImageOnFail(R.drawable.default_img);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
		// at the cost of alpha.
		displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
    }


    @Override
    public final View createRowView(int position, View convertView, ViewGroup parent) {
    	 View vi=convertView;
         ChatUser item = (ChatUser) getItem(position);
         ContactViewHolder holder;
         // A recycled view is reused only if its tag is a ContactViewHolder; any other view is
         // inflated afresh.
         if(convertView == null || !(convertView.getTag() instanceof ContactViewHolder))
         {
        	 LayoutInflater vi_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             vi = vi_.inflate(R.layout.chat_contacto_row, parent, false);
             holder = new ContactViewHolder(this);
             vi.findViewById(R.id.rootNode);
             holder.messageContainer = (RelativeLayout)vi.findViewById(R.id.layMessageContainer);
            
             holder.avatarText = (TextView)vi.findViewById(R.id.txtContactImage);
             // The categories font is set only when the row is created, because recycled rows keep
             // it.
             holder.avatarText.setTypeface(ConfigUtils.getCategoriesFont(context));
             
             holder.platformIcon = (ImageView)vi.findViewById(R.id.imgPlatform);
             holder.bannedIcon = (ImageView)vi.findViewById(R.id.txtBannedImage);
             
             holder.nameText = (TextView)vi.findViewById(R.id.txtContactName);
             holder.emailText = (TextView)vi.findViewById(R.id.txtContactEmail);
             holder.infoText = (TextView)vi.findViewById(R.id.txtInfoContact);
             holder.infoText.setTypeface(ConfigUtils.getCategoriesFont(context));
             
             vi.setTag(holder);
         }
         else holder = (ContactViewHolder)vi.getTag();
        
         holder.nameText.setText(item.getName());
         holder.emailText.setText(item.getSurname());
         
         // Black is kept for any category without a case below.
         int color = Color.parseColor("#000000");
         // valueOf needs the category to match an AvatarColor constant name exactly; any other
         // string throws IllegalArgumentException.
         switch (AvatarColor.valueOf(item.getCategory())) {
         	case RED:
         		color = Color.parseColor("#f44236");
         		break;
         		
         	case DARKBLUE:
         		color = Color.parseColor("#5167e6");
         		break;
         		
         	case DARKGREEN:
         		color = Color.parseColor("#4cb050");
         		break;
         		
         	case YELLOW:
         		color = Color.parseColor("#ffa626");
         		break;
         		
         	case PURPLE:
         		color = Color.parseColor("#a24cb1");
         		break;
         		
         	case LIGHTGREEN:
         		color = Color.parseColor("#8cc24a");
         		break;
         		
         	case LIGHTBLUE:
         		color = Color.parseColor("#29b4f4");
         		break;
         		
         	case ORANGE:
         		color = Color.parseColor("#fd5621");
         		break;
         		
         	case BROWN:
         		color = Color.parseColor("#785448");
         		break;
         		
         	case PINK:
         		color = Color.parseColor("#ea467e");
         		break;

         }
         holder.avatarText.setTextColor(color);
         
         // The listeners are created again on every bind, so a recycled row acts on its current
         // contact and color.
         holder.infoText.setOnClickListener(new ChatOpenListener(this, item, color));
         
         // Only the Android platform string gets the Android icon; every other platform value
         // shows the Apple icon.
         if (item.getPlatform().equals(context.getResources().getString(R.string.android))) {
        	 holder.platformIcon.setImageResource(R.drawable.user_android);
         } else {
        	 holder.platformIcon.setImageResource(R.drawable.user_apple);
         }
         
         // glyphs of the categories icon font for the male and female avatar
         if (item.getGenre().equals(context.getResources().getString(R.string.hombre))){
			holder.avatarText.setText("\u00a1");
		}else if (item.getGenre().equals(context.getResources().getString(R.string.mujer))){
			holder.avatarText.setText("\u00a2");
		}
         
         holder.messageContainer.setOnClickListener(new ContactClickListener(this, item));
         
         // Any banned value other than "0" shows the icon; INVISIBLE keeps its space in the layout
         // so the row does not shift.
         if (!item.getBanned().equals("0")) {
        	 holder.bannedIcon.setVisibility(View.VISIBLE);
         } else {
        	 holder.bannedIcon.setVisibility(View.INVISIBLE);
         }

        return vi;
    }
}
