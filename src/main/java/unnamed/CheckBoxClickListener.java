/*
 * Handles clicks on a checkbox that toggles a group of option checkboxes for one survey question.
 * It writes the chosen answer into a KeyValue and an answered flag into the activity's answer map,
 * keyed by the question title. Checking the box stores "nsnc" and hides the group; unchecking it
 * shows the group and rebuilds the answer from the group's checked boxes.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

final class CheckBoxClickListener implements View.OnClickListener {
        final SurveyAdapter3 adapter;
        final CheckBox checkBox;
        final KeyValue keyValue;
        final LinearLayout layout;
        final ContentItem contentItem;
        CheckBoxClickListener(SurveyAdapter3 adapter, CheckBox checkBox,
    			KeyValue keyValue, LinearLayout layout, ContentItem contentItem) {
    		this.checkBox = checkBox;
    		this.keyValue = keyValue;
    		this.layout = layout;
    		this.adapter = adapter;
    		this.contentItem = contentItem;
    	}
		@Override
		public void onClick(View clicked) {
            if(checkBox.isChecked()){
            	keyValue.value = "nsnc";
        		layout.setVisibility(View.GONE);
        		adapter.activity.getAnswers().put(contentItem.title, true);
            }else{
            	String result = "";
            	adapter.activity.getAnswers().put(contentItem.title, false);
            	// Children that are not CheckBoxes throw on the cast and are skipped by the empty
            	// catch; each checked box appends its view id and a comma.
            	for (int i = 0; i < layout.getChildCount(); i++) {
            		View view = layout.getChildAt(i);
            		try{
            		CheckBox kc = (CheckBox) view;
	                if(kc.isChecked()){
	                	//Save data
	                	result = result + kc.getId() + ",";
	                	// The question counts as answered as soon as any option is checked.
	                	adapter.activity.getAnswers().put(contentItem.title, true);
	                }
            		}catch(Exception ej){}
                }
            	// Drops the trailing comma, e.g. ids 4 and 9 give "4,9," and then "4,9"; with
            	// nothing checked the KeyValue keeps its previous value.
            	if (!result.equals("")) {
    				result = result.substring(0, result.length() - 1);
    				keyValue.value = result;
    			}
        		layout.setVisibility(View.VISIBLE);
            }
    	}
	}
