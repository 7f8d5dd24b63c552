/*
 * Reads game launch settings through CoreManager: the class name of the game's launch activity and
 * that activity's manifest orientation. It also builds a plain splash view showing the app icon
 * and label. getScreenOrientation depends on getGameOpenActivity, and both fall back without
 * errors when settings or the application are missing.
 */
package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.kinetic.api.CoreManager;

import org.json.JSONObject;

public class ConfigVigame {

    private static ConfigVigame instance;

    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    // 游戏启动 Activity 的类名
    public String getGameOpenActivity() {
        JSONObject settings = CoreManager.getInstance().getSettings();
        // Gives an empty string when settings are null or the key is absent.
        return settings == null ? "" : settings.optString("gameOpenActivity", "");
    }

    // 游戏 Activity 在清单中的 screenOrientation
    public int getScreenOrientation() {
        Application app = CoreManager.getInstance().getApplication();
        if (app == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        try {
            // An empty or unknown class name makes getActivityInfo throw; that is caught and
            // reported as unspecified orientation.
            ComponentName name = new ComponentName(app.getPackageName(), getGameOpenActivity());
            return app.getPackageManager().getActivityInfo(name, 0).screenOrientation;
        } catch (Throwable e) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    // 游戏自己的开屏：白底，居中显示应用图标和名称（第二个参数此布局不用）
    public View createSplashView(Activity activity, boolean isLandscape) {
        // A null activity gives a null view, so callers must handle null.
        if (activity == null) {
            return null;
        }
        PackageManager pm = activity.getPackageManager();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(pm));
        // An 80 dp square icon; at density 3 that is 80 × 3 + 0.5 = 240.5, so 240 px.
        int iconSize = DipUtils.dip2px(activity, 80);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView label = new TextView(activity);
        label.setText(activity.getApplicationInfo().loadLabel(pm));
        label.setTextColor(Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 12 dp gap between the icon and the label.
        labelParams.topMargin = DipUtils.dip2px(activity, 12);
        layout.addView(label, labelParams);
        return layout;
    }
}
