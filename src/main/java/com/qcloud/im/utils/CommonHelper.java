/*
 * Holds two static helpers for the chat screen: a connectivity check, and a popup menu placed
 * above a chat item. The popup reports the chosen action through ChatOnMenuListener. It dismisses
 * itself right after forwarding each tap.
 */
package com.qcloud.im.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qcloud.im.R;

public class CommonHelper {
    /*
     * 功能：判断当前网络状态是否正常
     */
    public static boolean GetNetWorkStatus(Context context) {
        // Returns false both for a null context and when there is no active network; otherwise it
        // reports NetworkInfo.isAvailable for the active network.
        if(context != null){
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Receives the popup's choice; onCopy can only fire when menuType is 1.
     */
    public interface ChatOnMenuListener {
        public void onCopy();
        public void onDelete();
    }
    /**
     * menuType 1 shows copy and delete, and 2 shows only delete. Any other value wires no listener
     * and changes no visibility, leaving the layout as inflated. The window is created focusable,
     * so it takes input while open.
     */
    public static void showChatItemPopupMenu(Activity activity, View v, int menuType, final ChatOnMenuListener onListener) {
        View popView = activity.getLayoutInflater().inflate(
                R.layout.chat_popup_menu, null);

        final PopupWindow menuPopWin = new PopupWindow(popView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        if(menuType == 1){
            TextView menuCopy = (TextView)popView.findViewById(R.id.menu_copy);
            menuCopy.setVisibility(View.VISIBLE);
            TextView menuDelete = (TextView)popView.findViewById(R.id.menu_delete);
            menuDelete.setVisibility(View.VISIBLE);
            menuCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onCopy();
                    menuPopWin.dismiss();
                }
            });
            menuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onDelete();
                    menuPopWin.dismiss();
                }
            });
        }
        else if(menuType == 2){
            TextView menuDelete = (TextView)popView.findViewById(R.id.menu_delete);
            menuDelete.setVisibility(View.VISIBLE);
            menuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListener.onDelete();
                    menuPopWin.dismiss();
                }
            });
        }

        menuPopWin.setOutsideTouchable(true);
        menuPopWin.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        menuPopWin.setOutsideTouchable(false);
        menuPopWin.setAnimationStyle(android.R.style.Animation_Dialog);
        menuPopWin.update();

        // Lifts the popup from below the anchor to above it. showAsDropDown starts at the anchor's
        // bottom, so subtracting the height plus 150 pixels puts the popup's top 150 pixels above
        // the anchor's top. For a 100-pixel view the offset is -250.
        int y = v.getHeight();
        menuPopWin.showAsDropDown(v, 0, -(y + 150));
    }
}
