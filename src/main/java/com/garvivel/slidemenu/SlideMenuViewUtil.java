/*
 * Connects an activity's layout to a SlideMenuViewGroup: it resolves resource ids by name,
 * inflates the menu layout and a caller-given content layout into the group, fills the menu list,
 * and hooks up a toggle button and the content view. Subclasses supply titles, icons and item
 * handling through the three overridable methods at the end. initGroup needs the activity's
 * content to already contain the group view, and findViewById works only after initGroup has set
 * m_group.
 */
package com.garvivel.slidemenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideMenuViewUtil {
	
	/**
	 * Resource ids shared by every instance, looked up at runtime; 0 marks one not yet resolved or
	 * not found.
	 */
	public static int LAYOUT_SLIDE_MENU = 0;
	public static int ID_SLIDE_MENU_VIEW_GROUP = 0;
	public static int ID_LV_MENU = 0;
	public static int LAYOUT_SLIDE_MENU_ITEM = 0;
	public static int ID_TV_ICON = 0;
	public static int ID_TV_ITEM = 0;
	
	public Activity m_context;
	public SlideMenuViewGroup m_group;
	
	public SlideMenuViewUtil(Activity activity) {
		super();
		
		m_context = activity;
		loadDefaultResource(activity);
	}
	
	public void loadDefaultResource(Context context){
		// Only the first lookup does the work; if the slide_menu layout is not found it stays 0
		// and the lookup repeats on every construction.
		if(LAYOUT_SLIDE_MENU==0){
			Resources r = context.getResources();
			LAYOUT_SLIDE_MENU = r.getIdentifier("slide_menu", "layout", context.getPackageName());
			ID_SLIDE_MENU_VIEW_GROUP = r.getIdentifier("slideMenuViewGroup", "id", context.getPackageName());
			ID_LV_MENU = r.getIdentifier("lv_menu", "id", context.getPackageName());
			LAYOUT_SLIDE_MENU_ITEM = r.getIdentifier("slide_menu_item", "layout", context.getPackageName());
			ID_TV_ICON = r.getIdentifier("tv_icon", "id", context.getPackageName());
			ID_TV_ITEM = r.getIdentifier("tv_item", "id", context.getPackageName());
		}
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void initGroup(int menuContent,int menuButtonId){
        m_group = (SlideMenuViewGroup)m_context.findViewById(ID_SLIDE_MENU_VIEW_GROUP);
        //设置菜单宽度
        Point size = new Point();
        m_context.getWindowManager().getDefaultDisplay().getSize(size);
        // The menu takes half the display width, e.g. 540 pixels on a 1080-wide display.
        m_group.setDistance(size.x/2);

        //加载MenuView中的内容
        LayoutInflater inflater = LayoutInflater.from(m_context);
        View menu = inflater.inflate(LAYOUT_SLIDE_MENU, null);
        //get child content view
        View content = inflater.inflate(menuContent, null);
        //加载menu和content
        m_group.setMenu(menu);
        m_group.setContent(content);
        //添加菜单项
        String[] menuTitles = getMenuTitles();

        // A null title array skips the list setup entirely.
        if (menuTitles != null) {
            ListView lvMenu = (ListView) menu.findViewById(ID_LV_MENU);
            
            int[] menuIcons = getMenuIcons();
            if (menuIcons != null){
                List<Map<String,Object>> mData = new ArrayList<Map<String,Object>>();
            	
            	// Titles are read at each icon index, so the title array must be at least as long
            	// as the icon array.
            	for(int i=0;i<menuIcons.length;i++){
            		Map<String,Object> map = new HashMap<String,Object>();
            		map.put("icon", menuIcons[i]);
            		map.put("title", menuTitles[i]);
            		mData.add(map);
            	}
            	
            	// Each row binds the "icon" value to the ID_TV_ICON view and the "title" value to
            	// the ID_TV_ITEM view of the item layout.
            	SimpleAdapter adapter = new SimpleAdapter(m_context,mData,LAYOUT_SLIDE_MENU_ITEM,new String[]{"icon","title"},
            			new int[]{ID_TV_ICON,ID_TV_ITEM});
            	lvMenu.setAdapter(adapter);
            }else
            	lvMenu.setAdapter(new ArrayAdapter(m_context, LAYOUT_SLIDE_MENU_ITEM, ID_TV_ITEM, menuTitles));

            setListViewHeightBaseOnChildren(lvMenu);

            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
	                // The hook waits for slideContentOut to reach exactly the display width, then
	                // starts slideContentBack to slide back to 0. That happens only if the group is as
	                // wide as the display. The hook stays installed afterwards, running during
	                // later animations until the next click replaces it.
	                m_group.setCloseAnimation(new CloseAnimation() {

	                    @Override
	                    public void closeMenuAnimation() {
	                    	int screenWidth = m_context.getWindowManager().getDefaultDisplay().getWidth();
	                        // The check passes only on the frame where the scroll reaches exactly
	                        // minus the display width, starting the slide back.
	                        if (m_group.getScrollX() == -screenWidth) {
	                          	m_group.slideContentBack();
	                        }
	                    }
	                });
	                // Started after the hook is installed so every frame of this slide passes
	                // through it; onClickMenuItem then runs while the animation is still going.
	                m_group.slideContentOut();
	                
	                onClickMenuItem(pos);
				}
			});
        }

        ImageView imgButton = (ImageView)m_context.findViewById(menuButtonId);
        // The toggle button is optional; nothing is wired if the id is not found.
        if(imgButton != null){
        	imgButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Toggles using the group's shared flag rather than its scroll position.
                    if(m_group.m_isMenuOpened){
                        m_group.closeMenu();
                    }
                    else{
                        m_group.showMenu();
                    }
                }
            });        	
        }
        
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes only once the menu is at or past fully open, e.g. scroll -540 with
                // distance 540.
                if (m_group.getScrollX() <= -m_group.m_distance)
                    m_group.closeMenu();
            }
        });
        
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void setListViewHeightBaseOnChildren(ListView listView) {
		//列表高度设为屏幕高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
        
        Point size = new Point();
        m_context.getWindowManager().getDefaultDisplay().getSize(size);
        
		// The list height is forced to the full display height; the list must already have layout
		// params from the inflated menu layout.
		params.height = size.y;
		listView.setLayoutParams(params);

	}
	
	public View findViewById(int id){
		// Searches only inside the content view, not the menu.
		return m_group.m_contentView.findViewById(id);
	}
	
	//override this function
	protected int[] getMenuIcons() {
		// Returning null gives a text-only menu list.
		return null;
	}
	
	//override this function
	protected String[] getMenuTitles() {
		// Returning null leaves the menu list unset.
		return null;
	}
	
	//override this function
	protected void onClickMenuItem(int pos){
		
	}
}
