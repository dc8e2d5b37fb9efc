/*
 * Lists the spots carried by an incoming FormItem so that each can be opened in detail. onCreate
 * builds the rows through prepareFormData before the base class starts. Each row gets the
 * ops-receives-detail action plus its telno and location, and prepareNextFormParams forwards it as
 * formItem to the detail screen. The map menu item finishes the screen, and Back sets result 100.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * <p>遠隔経路案内情報通知の一覧を表示する</p>
 */
public class OpsReceivesSpotActivity extends BaseFormActivity {
	/**
	 * Item read from the formParams bundle; stays null when the intent does not carry one.
	 */
	private FormItem itemIn = null;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Intent intent = getIntent();
    	Bundle extras = intent.getExtras();
    	// The list is stored as the formData extra before super.onCreate, so it is already in the
    	// intent when the base class starts.
    	if (extras != null) {
    		Object data = prepareFormData();
    		extras.putSerializable("formData", (Serializable) data);
    		intent.putExtras(extras);
    	}
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void onResume(){
       	// Result 101 is set while terminate is enabled, before the base onResume runs.
       	if ( AppMain.isTerminateEnabled() ) {
    		setResult(101);
    	}
    	super.onResume();
	}

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected ArrayList<FormItem> prepareFormData(){
        ArrayList<FormItem> list = new ArrayList<FormItem>();
        Bundle bundle;
        Intent intent = getIntent();
    	if ( intent.getExtras() != null ) {
            bundle = getIntent().getExtras().getBundle("formParams");
            if ( bundle != null ) {
                itemIn = (FormItem) bundle.getSerializable("formItem");
            }
        }

        if (itemIn == null) {
        	return list;
        }

        // A receives list in the item's map gives one row per entry; without it the item itself
        // becomes the single row. In both cases only the id, value, extra, telno and location are
        // carried over, with icon 0.
        if (itemIn.map.get("receives") != null) {
        	for (FormItem item : (ArrayList<FormItem>)itemIn.map.get("receives")) {
        		FormItem postItem = new FormItem(item.getId(),
							        		     item.getValue(),
							        		     item.getExtra(),
							        		     "ops-receives-detail",
							        		     0);
        		String telNo  = (String)item.map.get("telno");
        		postItem.map.put("telno", telNo);
        		String location = (String)item.map.get("location");
        		postItem.map.put("location", location);
        		list.add(postItem);
        	}
        }
        else {
        	FormItem postItem = new FormItem(itemIn.getId(),
				        					 itemIn.getValue(),
				        					 itemIn.getExtra(),
				        					 "ops-receives-detail",
				        					 0);
    		String telNo  = (String)itemIn.map.get("telno");
    		postItem.map.put("telno", telNo);
    		String location = (String)itemIn.map.get("location");
    		postItem.map.put("location", location);
    		list.add(postItem);
        }
        // フッタ領域
        list.add( new FormItem( 13, "idfooter", "" ));
        return list;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item){
    	Bundle bundle = super.prepareNextFormParams(item);

    	// Only detail rows carry the whole item; the footer row gets just the base parameters.
    	if ( item.getAction().equals("ops-receives-detail") ){
    		bundle.putSerializable("formItem", item);
    	}

    	return bundle;
    }

    /** {@inheritDoc} */
    @Override
    protected void resetControls() {
    	super.resetControls();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu)
    {
        createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_map);
	    return true;
	}

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch ( id ) {
        // Returns true for every item, so the map item only finishes this screen and any other
        // item is treated as handled with no action.
        case R.id.actionbar_menu_map:
        	finish();
        	break;

        default:
            break;
        }
	    return true;
	}

    /** {@inheritDoc} */
    @Override
    public void onDestroy(){
        super.onDestroy();

        itemIn = null;
    }

    /** {@inheritDoc} */
    @Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
    	// Back sets result 100 for the caller and still leaves the key to the base class.
    	if( keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(100);
    	}

    	return super.onKeyDown(keyCode,event);
    }

}
