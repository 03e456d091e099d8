/*
 * Shows a draggable floating ball on the game activity and swaps its built-in icon for a PNG
 * downloaded once per float window type. The image path is fixed when the class first loads, from
 * the type then held in the user data, so the type must be set before anything touches this class.
 * init() starts the download. When the download finishes, the ball is rebuilt with the new image,
 * and it is shown again only if it was showing before. hide() and show() do nothing until a ball
 * has been built.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.floatball.FloatBallManager;
import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;
import com.galtenix.sdk.ui.floatball.util.BackGroudSeletor;
import com.galtenix.sdk.util.DensityUtils;
import com.galtenix.sdk.util.FileUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.File;
import java.io.IOException;

public class FloatWindowModule {

    /**
     * Replaced by each call to initSinglePageFloatBall; hide() and show() always act on the newest
     * instance.
     */
    public static FloatBallManager mFloatBallManager;

    private static final String FLOAT_IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
            "xuanfengsdk" + File.separator + "float";

    /**
     * Computed once when the class loads. A later change to the float window type does not move
     * this path.
     */
    private static String mFloatImagePath = FLOAT_IMAGE_DIR + File.separator + SDKUtils.sSDKUserData.getFloatWindowType() + ".png";

    public static void init() {
        downloadFloatImage();
    }

    /**
     * Builds a 45dp ball at the right centre of the screen. Tapping it opens the web page only
     * when both the user name and the password are non-blank; otherwise it shows a "log in first"
     * toast.
     */
    public static void initSinglePageFloatBall(final Activity activity) {

        int size = DensityUtils.dip2px(activity, 45);

        Drawable drawable = getFloatWindowDrawable(activity);

        FloatBallConfig config = new FloatBallConfig(size, drawable, FloatBallConfig.Gravity.RIGHT_CENTER);
        mFloatBallManager = new FloatBallManager(activity, config);
        mFloatBallManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserName()) && !Utils.isSpace(SDKUtils.sSDKUserData.getCurPassword())) {
                    // The ball is hidden before the web activity starts, so it does not stay on
                    // top of that page.
                    mFloatBallManager.hide();
                    activity.startActivity(new Intent(activity.getBaseContext(), FloatWebActivity.class));
                } else {
                    ToastUtils.showShort("请先登录");
                }
            }
        });
    }

    public static void hide() {
        if (mFloatBallManager != null) {
            mFloatBallManager.hide();
        }
    }

    public static void show() {
        if (mFloatBallManager != null) {
            mFloatBallManager.show();
        }
    }

    /**
     * Falls back to the bundled "galtenix" drawable when the type is blank, when the resolved path
     * lies outside the float directory, or when the file has not been downloaded yet.
     */
    private static Drawable getFloatWindowDrawable(Activity activity) {
        Drawable drawable = null;

        if (Utils.isSpace(SDKUtils.sSDKUserData.getFloatWindowType()) || !isFloatImagePathInDir() || !FileUtils.isFileExists(mFloatImagePath)) {
            drawable = BackGroudSeletor.getdrawble("galtenix", activity);
        } else {
            drawable = new BitmapDrawable(Utils.getApp().getResources(), BitmapFactory.decodeFile(mFloatImagePath));
        }
        return drawable;
    }

    /**
     * Resolves both paths to canonical form and requires the image to sit under the directory. A
     * type such as "../x" resolves outside it and yields false, as does any IOException. The
     * trailing separator stops a sibling folder such as "float2" from matching.
     */
    private static boolean isFloatImagePathInDir() {
        try {
            String dir = new File(FLOAT_IMAGE_DIR).getCanonicalPath() + File.separator;
            return new File(mFloatImagePath).getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }

    private static void downloadFloatImage() {
        // Skips the request when the path lies outside the directory or the image is already
        // cached, so each type is fetched at most once.
        if (!isFloatImagePathInDir() || FileUtils.isFileExists(mFloatImagePath)) {
            return;
        }

        String url = "http://img.example/static/img/float/" + SDKUtils.sSDKUserData.getFloatWindowType() + ".png";

        LogUtils.i("FloatWindowModule#downloadFloatImage#url: " + url);

        Request request = Request.withUrl(url);

        HttpUtils.call(request, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                response.downloadFile(new File(mFloatImagePath));

                // Read before hide() so the rebuilt ball keeps the old visibility. If no ball was
                // built yet, shown is false and the new ball stays hidden.
                boolean shown = mFloatBallManager != null && mFloatBallManager.isShowing();
                hide();
                // Builds a fresh manager that reads the newly written file through
                // getFloatWindowDrawable.
                FloatWindowModule.initSinglePageFloatBall(SDKManager.getActivity());
                if (shown) {
                    show();
                }

                LogUtils.i("FloatWindowModule#downloadFloatImage#onResponse");
            }

            @Override
            public void onFailed(Exception e) {
                LogUtils.i("FloatWindowModule#downloadFloatImage#onFailed");
            }
        });
    }
}
