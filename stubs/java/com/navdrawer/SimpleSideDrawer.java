// Stand-in for the side-drawer library: a small local replacement that adds the menu layout to the
// activity's own content view (hidden), so the activity's findViewById also finds its views, and
// shows or hides it on toggleDrawer.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SimpleSideDrawer {

    private final ViewGroup content;
    private View leftMenu;

    public SimpleSideDrawer(Activity activity) {
        content = (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void setLeftBehindContentView(int layout) {
        leftMenu = LayoutInflater.from(content.getContext()).inflate(layout, content, false);
        leftMenu.setVisibility(View.GONE);
        content.addView(leftMenu);
    }

    public View findViewById(int id) {
        return leftMenu.findViewById(id);
    }

    public void toggleDrawer() {
        leftMenu.setVisibility(leftMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
