/*
 * Manages a draggable floating button shown over the host activity, plus a drop zone (the
 * launcher) that appears while the button is dragged. init(activity) inflates the views, wires the
 * touch and click listeners and fills the window parameters. show() checks stored settings and the
 * user id, then, on the main thread, adds both windows and starts a 10-second timer. Near the end
 * of that timer the button switches drawables, and when it finishes the button slides mostly into
 * the screen edge; a press brings it back and stops the timer, and a release snaps it to the
 * nearer side and restarts it. A tap opens the user centre, while dropping the button on the
 * launcher asks for confirmation, then hides it and stores a flag that stops later show() calls;
 * isRight, isInner, isShowFloat and the button's layout position are shared by the touch handler,
 * the timer and the animations.
 */
package cn.alleria.gameplatfrom.core.module.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alleria.gameplatfrom.core.presentation.view.usercenter.HDUserCentreActivity;
import cn.alleria.gameplatfrom.core.utils.HDLog;
import cn.alleria.gameplatfrom.core.utils.ResourcesUtil;
import cn.alleria.gameplatfrom.core.utils.SPUserInfoUtil;
import cn.alleria.gameplatfrom.core.utils.SettingSPUtil;
import cn.alleria.gameplatfrom.core.widgets.HDDialog;

public class HDFloatWindowManager {

    /**
     * Created once by startCountDown and then reused; show(), a touch release, a touch press,
     * hide() and destroy() all restart or cancel this same instance.
     */
    private CountDownTimer mCountDownTimer;
    private static final int DOWN_CLOSE_MENU_TIME = 5000;// 下滑显示菜单关闭延迟时间间隔
    private static final int DOWN_CHANGE_BUTTON_TIME = 3000;// 下滑切换透明按钮时间间隔
    private static final int DOWN_TOTAL_TIME = 10000;// 下滑总时间间隔

    /**
     * Raw touch position from the latest event, with 25 subtracted from the vertical coordinate,
     * which updateViewPosition turns into a window origin.
     */
    private float x = 0;
    private float y = 0;
    private Activity mContext;
    /**
     * Screen width and height, read once in init; they bound dragging and decide which edge the
     * button snaps to.
     */
    private int w = 0;
    private int h = 0;
    private WindowManager mWindowManager;

    private LinearLayout mWelfare;
    private LinearLayout mUserCenter;
    private LinearLayout mService;

    private LinearLayout mFloatWindowButton;
    private FrameLayout mFWBFrameLayout;// 按钮外面框布局
    private ImageView mFWBImageView;
    private FloatWindowLauncher mLauncherWindowLinear;

    private WindowManager.LayoutParams mFloatWindowButtonParam;
    private WindowManager.LayoutParams mFloatWindowMenuParam;
    private WindowManager.LayoutParams mFloatWindowLauncherParam;

    /**
     * Passed as extras to the user centre activity on click; check() refuses to show the button
     * while it is null.
     */
    private Bundle mBundle;

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Touch offset inside the button at ACTION_DOWN; subtracting it from the raw position keeps
     * the same point of the button under the finger while dragging.
     */
    private float mTouchStartX = 0;
    private float mTouchStartY = 0;

    /**
     * Left edge of the launcher drop zone, computed in initFloatWindowLauncher and read by
     * isReadyToLaunch.
     */
    private int mLauncherX = 0;
    /**
     * isRight records which edge the button snapped to and picks the direction of every animation;
     * isInner is true once the button has slid partly off the edge; isShowFloat keeps the windows
     * from being added or removed twice.
     */
    private boolean isShowMenu = false;
    private boolean isShowFloat = false;
    private boolean isRight = false;
    private boolean isInner = false;

    /**
     * Holder idiom: the JVM initialises the nested class, and so creates the single instance, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static HDFloatWindowManager instance = new HDFloatWindowManager();
    }

    public static HDFloatWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only the layout-param objects are made here; the views, the window manager and the screen
     * size need an activity and come from init, which must run before show, hide or destroy.
     */
    private HDFloatWindowManager() {
        mFloatWindowButtonParam = new WindowManager.LayoutParams();
        mFloatWindowMenuParam = new WindowManager.LayoutParams();
        mFloatWindowLauncherParam = new WindowManager.LayoutParams();
    }

    /**
     * Builds the button and launcher views, wires their listeners, then fills the window params.
     * The final updateViewToSide runs before any view is added, so its updateViewLayout fails
     * inside that method's try block, but the snapped x and isRight are already set by then.
     */
    public void init(Activity context) {
        this.mContext = context;
        this.mFloatWindowButton = (LinearLayout) LayoutInflater.from(this.mContext).inflate(ResourcesUtil.getLayout("hd_sdk_float_window_button"), null);
        this.mLauncherWindowLinear = new FloatWindowLauncher(this.mContext);

        this.mWindowManager = this.mContext.getWindowManager();
        this.w = this.mWindowManager.getDefaultDisplay().getWidth();
        this.h = this.mWindowManager.getDefaultDisplay().getHeight();

        this.mFWBFrameLayout = (FrameLayout) this.mFloatWindowButton.findViewById(ResourcesUtil.getId("hd_sdk_float_window_button_FrameLayout"));
        this.mFWBImageView = (ImageView) this.mFloatWindowButton.findViewById(ResourcesUtil.getId("hd_sdk_float_window_button_ImageView"));
        this.mFWBFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            private boolean isMove = false;// 是否移动了
            // Returns false until the finger has moved, so a plain tap still reaches the view's
            // own click handling and opens the user centre; once moved it returns true and
            // consumes the rest of the gesture, including the release, so no click fires after a
            // drag.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY() - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.isMove = false;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        // A press stops the auto-hide timer and restores the normal images; if the
                        // button had slid into the edge, it slides back out.
                        cancelCountDown(mContext);
                        if(isInner){
                            amToSideOut();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isShowMenu) {
                            // Movements under 5 pixels on both axes from the press point count as
                            // jitter: with the press at (40, 40), a move to (43, 38) is ignored,
                            // while (46, 40) starts a drag.
                            if((Math.abs(mTouchStartX - event.getX())<5)&&(Math.abs(mTouchStartY - event.getY())<5)){
                                break;
                            }
                            updateViewPosition();
                            // The launcher appears only during a drag, and its status follows
                            // whether the button currently overlaps it.
                            mLauncherWindowLinear.updateLauncherStatus(isReadyToLaunch());
                            mLauncherWindowLinear.setVisibility(View.VISIBLE);
                            isMove = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mLauncherWindowLinear.setVisibility(View.GONE);
                        // Checked before snapping, so the drop position decides whether the close
                        // dialog appears; the timer restarts on every release.
                        confirmClose();
                        startCountDown(mContext);
                        if (this.isMove) {
                            updateViewToSide();
                            mTouchStartX = (mTouchStartY = 0);
                        }else{
                            mTouchStartX = (mTouchStartY = 0);
                        }
                        break;
                }
                if(isMove){
                    return true;
                }
                return false;
            }

        });
        this.mFWBFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user centre in a new task, carrying the stored bundle as extras.
                Intent intent = new Intent(mContext, HDUserCentreActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }
        });
        setMenuButton();
        initFloatWindowLauncher();
        initFloatWindowButton();

        updateViewToSide();
    }

    private void deom() {
        if( !isInner && !this.isShowMenu){
            amButtonToOpen();
        }
    }

    /**
     * 手动移动的时候更新悬浮球的位置
     */
    private void updateViewPosition() {
        // 获取当前窗口的位置
        int x = (int) (this.x - this.mTouchStartX);
        int y = (int) (this.y - this.mTouchStartY);

        // 更新窗口位置
        int maxWidth = this.w - this.mFWBFrameLayout.getWidth();
        int maxHeight = this.h - this.mFWBFrameLayout.getHeight();
        // Clamps the origin so the whole button stays on screen. Example: a width of 1080 and a
        // button width of 120 give maxWidth 960, so a computed x of 1000 becomes 960 and a
        // negative x becomes 0.
        if (x <= 0) {
            x = 0;
        } else if (x > maxWidth) {
            x = maxWidth;
        }
        if (y <= 0) {
            y = 0;
        } else if (y > maxHeight) {
            y = maxHeight;
        }
        this.mFloatWindowButtonParam.x = x;
        this.mFloatWindowButtonParam.y = y;
        this.mWindowManager.updateViewLayout(this.mFloatWindowButton, this.mFloatWindowButtonParam);
    }

    /**
     * 自动移动的时候更新悬浮球的位置。
     */
    private void updateViewToSide() {
        // Snaps to whichever half holds the current left edge. With a width of 1080, x 600 exceeds
        // 540 and becomes 960 for a 120-wide button, setting isRight; x 540 is not greater, so it
        // goes to 0. Errors from updateViewLayout, such as when the view is not attached, are
        // swallowed.
        try {
            this.mFloatWindowButtonParam.x = (this.mFloatWindowButtonParam.x > this.w / 2 ? this.w - this.mFWBFrameLayout.getWidth() : 0);
            this.isRight = (this.mFloatWindowButtonParam.x > this.w / 2);
            this.mWindowManager.updateViewLayout(this.mFloatWindowButton, this.mFloatWindowButtonParam);
        } catch (Exception exception) {
        }
    }

    /**
     * 球在想打开
     */
    private void amButtonToOpen() {
        // Plays a 300 ms linear animation on the inner image, loaded from a side-specific
        // resource; amButtonToClose loads the opposite resource for each side.
        if (this.mFWBImageView != null) {
            Animation animation;
            if (this.isRight) {
                animation = AnimationUtils.loadAnimation(this.mContext, ResourcesUtil.getAnim("hd_sdk_float_window_anim_right"));
            } else {
                animation = AnimationUtils.loadAnimation(this.mContext, ResourcesUtil.getAnim("hd_sdk_float_window_anim_left"));
            }
            if (animation != null) {
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(300L);
                this.mFWBImageView.startAnimation(animation);
            }
        }
    }

    /**
     * 菜单在想收起
     * */
    private void amButtonToClose() {
        if (this.mFWBImageView != null) {
            Animation animation;
            if (this.isRight) {
                animation = AnimationUtils.loadAnimation(this.mContext, ResourcesUtil.getAnim("hd_sdk_float_window_anim_left"));
            } else {
                animation = AnimationUtils.loadAnimation(this.mContext, ResourcesUtil.getAnim("hd_sdk_float_window_anim_right"));
            }
            if (animation != null) {
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(300L);
                this.mFWBImageView.startAnimation(animation);
            }
        }
    }

    private void initFloatWindowButton() {
        // TYPE_APPLICATION windows use the activity's token, which is why the window manager comes
        // from the activity. Not focusable, so key input keeps going to the activity's window, and
        // no layout limits lets the window reach past the screen edges. The button starts 160
        // pixels down on the left edge.
        this.mFloatWindowButtonParam.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.mFloatWindowButtonParam.format = PixelFormat.RGBA_8888;
        this.mFloatWindowButtonParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.mFloatWindowButtonParam.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        this.mFloatWindowButtonParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.mFloatWindowButtonParam.alpha = 1.0F;
        this.mFloatWindowButtonParam.gravity = Gravity.LEFT | Gravity.TOP;
        this.mFloatWindowButtonParam.x = 0;
        this.mFloatWindowButtonParam.y = 160;
        this.mFloatWindowButtonParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mFloatWindowButtonParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initFloatWindowMenu() {
        // Same settings as the button, but anchored at the top-left corner.
        this.mFloatWindowMenuParam.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.mFloatWindowMenuParam.format = PixelFormat.RGBA_8888;
        this.mFloatWindowMenuParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.mFloatWindowMenuParam.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        this.mFloatWindowMenuParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.mFloatWindowMenuParam.alpha = 1.0F;
        this.mFloatWindowMenuParam.gravity = Gravity.LEFT | Gravity.TOP;
        this.mFloatWindowMenuParam.x = 0;
        this.mFloatWindowMenuParam.y = 0;
        this.mFloatWindowMenuParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mFloatWindowMenuParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void initFloatWindowLauncher(){
        this.mFloatWindowLauncherParam.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.mFloatWindowLauncherParam.format = PixelFormat.RGBA_8888;
        // Centres the drop zone horizontally against the bottom edge: a width of 1080 and a
        // viewWidth of 300 give x 390, and y is the screen height minus viewHeight.
        mLauncherX = this.mWindowManager.getDefaultDisplay().getWidth()/2 - FloatWindowLauncher.viewWidth/2;
        this.mFloatWindowLauncherParam.x = mLauncherX;
        this.mFloatWindowLauncherParam.y = this.mWindowManager.getDefaultDisplay().getHeight()-FloatWindowLauncher.viewHeight;
        this.mFloatWindowLauncherParam.gravity = Gravity.LEFT | Gravity.TOP;
        this.mFloatWindowLauncherParam.width = FloatWindowLauncher.viewWidth;
        this.mFloatWindowLauncherParam.height = FloatWindowLauncher.viewHeight;
    }

    /**
     * 开始计数
     */
    private void startCountDown(final Context context) {
        // Only the first call builds the timer, capturing that call's context; every call restarts
        // it from the full 10 seconds.
        if (this.mCountDownTimer == null) {
            this.mCountDownTimer = new CountDownTimer(DOWN_TOTAL_TIME, 1000L) {
                @Override
                public void onFinish() {
                    // When 10 seconds pass without a press, the button slides 70% into its edge.
                    amToSideInner();
                    mCountDownTimer.cancel();
                }

                @Override
                public void onTick(long milliseconds) {
                    // The argument is the time left, so only ticks with under 3000 ms remaining
                    // apply the isTransparent images, which places the swap in the last three
                    // seconds.
                    if (milliseconds < DOWN_CHANGE_BUTTON_TIME) {
                        changeImageBackground(context, true);
                    }
                }
            };
        }
        this.mCountDownTimer.start();
    }

    /**
     * 取消计数
     */
    private void cancelCountDown(Context context) {
        // Restores the normal drawables whenever a timer exists, even if it was not running.
        if (this.mCountDownTimer != null) {
            changeImageBackground(context, false);
            this.mCountDownTimer.cancel();
        }
    }

    private void changeImageBackground(final Context context, final boolean isTransparent) {
        // Posts to the main looper, so the drawables change on the UI thread whatever thread calls
        // this. The transparent set is applied only while isShowMenu is false; the normal set is
        // always applied.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isTransparent) {
                    if (!isShowMenu){
                        if(mFWBFrameLayout != null){
                            mFWBFrameLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourcesUtil.getDrawable("hd_sdk_float_window_n_btn_bg")));
                        }
                        if(mFWBImageView != null){
                            mFWBImageView.setImageDrawable(context.getResources().getDrawable(ResourcesUtil.getDrawable("hd_sdk_float_window_within_n__btn_bg")));
                        }
                    }
                } else {
                    if( mFWBFrameLayout != null){
                        mFWBFrameLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourcesUtil.getDrawable("hd_sdk_float_window_btn_bg")));
                    }
                    if( mFWBImageView != null){
                        mFWBImageView.setImageDrawable(context.getResources().getDrawable(ResourcesUtil.getDrawable("hd_sdk_float_window_within_btn_bg")));
                    }
                }

            }
        });
    }

    private void amToSideInner() {
        if (this.mFWBFrameLayout != null) {
            Animation animation =null;
            if (this.isRight) {
                // Shifts the frame by 70% of its parent's width toward the snapped edge, and
                // fillAfter keeps it displaced. isInner becomes true only when the animation ends,
                // so a press during the slide does not trigger amToSideOut.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.7F,
                        Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -0.7F,
                        Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            }
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInner = true;
                }
            });
            this.mFWBFrameLayout.startAnimation(animation);
        }
    }

    private void amToSideOut() {
        if (this.mFWBFrameLayout != null) {
            Animation animation =null;
            if (this.isRight) {
                // Reverses amToSideInner, moving from the 70% offset back to zero; isInner clears
                // only when the animation ends.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.7F, Animation.RELATIVE_TO_PARENT, 0.0F,
                        Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.7F, Animation.RELATIVE_TO_PARENT, 0.0F,
                        Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
            }
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInner = false;
                }
            });
            this.mFWBFrameLayout.startAnimation(animation);
        }
    }

    private void showFloat() {
        HDLog.e("===3=showFlaot ===" + mContext.isFinishing());
        // isShowFloat keeps the same views from being added a second time, which the window
        // manager rejects. The launcher window is added too, but it stays gone until a drag.
        // isInner resets because the newly added button is fully visible.
        if ((this.mFWBFrameLayout != null) && (!isShowFloat)) {
            HDLog.e("=4=showFlaot==mWindowManager ===" + mLauncherWindowLinear+"==="+mFloatWindowLauncherParam);
            this.mWindowManager.addView(mLauncherWindowLinear,mFloatWindowLauncherParam);
            this.mWindowManager.addView(this.mFloatWindowButton, this.mFloatWindowButtonParam);
            this.mFWBFrameLayout.setVisibility(View.VISIBLE);
            isShowFloat = true;
            isInner = false;
        }
    }

    private void hideFloat() {
        if ((this.mFWBFrameLayout != null) && (isShowFloat)) {
            // Uses immediate removal and also clears isShowMenu, so a later showFloat starts from
            // a fresh state.
            this.mWindowManager.removeViewImmediate(this.mLauncherWindowLinear);
            this.mWindowManager.removeViewImmediate(this.mFloatWindowButton);
            this.mFWBFrameLayout.setVisibility(View.GONE);
            isShowFloat = false;
            isShowMenu = false;
        }
    }

    public void show() {
        // check() runs on the caller's thread, while the window work is posted to the main looper.
        // The normal drawables are restored unless the button is still tucked into the edge.
        if (check()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFloat();
                    startCountDown(mContext);
                    if (!isInner) {
                        changeImageBackground(mContext, false);
                    }
                }
            });
        }
    }

    public void hide() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps onFinish from animating a button that is about to be
                // removed.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                hideFloat();
            }
        });
    }

    /**
     * Unlike hide(), this runs hideFloat directly on the calling thread. It also drops the bundle,
     * so check() fails until setBundle is called again.
     */
    public void destroy() {
        if (this.mBundle != null) {
            this.mBundle = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        hideFloat();
    }

    private void setMenuButton(){
        mLauncherWindowLinear.setVisibility(View.GONE);
    }

    private boolean check() {
        // Conditions are checked in order, and the first failure is logged: finishing activity, a
        // stored window state of 1, the closed flag returning false, a missing bundle, an empty
        // user id.
        HDLog.e("===check=activity ===" + mContext.isFinishing());
        if (mContext.isFinishing()) {
            HDLog.e("===mContext.isFinishing ===" + mContext.isFinishing());
            return false;
        }
        if (1 == SettingSPUtil.getWindowState(mContext)) {
            HDLog.e("===WINDOW_FLOAT ===");
            return false;
        }
        if (!SettingSPUtil.getIsClosed(mContext)) {
            HDLog.e("===getIsClosed ===");
            return false;
        }
        if (this.mBundle == null) {
            HDLog.e("===mBundle ===");
            return false;
        }
        if (TextUtils.isEmpty(SPUserInfoUtil.getUid(mContext))) {
            HDLog.e("===uid ===");
            return false;
        }
        return true;
    }

    public boolean isLauncherWindowShowing(){
        // isShown is true only when the launcher is attached to a window and it and all its
        // ancestors are visible.
        return mLauncherWindowLinear!=null && mLauncherWindowLinear.isShown();
    }

    public boolean isReadyToLaunch(){
        // Tests only the button's top-left corner: with the launcher at x 390 and width 300, any
        // origin x from 390 to 690 with y at or below the launcher's top counts as a drop on it.
        return mFloatWindowButtonParam.x>=mLauncherX && mFloatWindowButtonParam.x <=(mLauncherX+mFloatWindowLauncherParam.width) && mFloatWindowButtonParam.y>=(mFloatWindowLauncherParam.y) ;
    }

    private void confirmClose(){
        // On confirm the button is hidden and the closed flag is set to false, which check()
        // treats as a reason to refuse later show() calls; cancel leaves everything as it is.
        if(isReadyToLaunch()){
            new HDDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId()==ResourcesUtil.getId("hd_sdk_dialog_warning_cancel")){
                    }else if(v.getId()==ResourcesUtil.getId("hd_sdk_dialog_warning_ok")){
                        hide();
                        SettingSPUtil.setIsClosed(mContext,false);
                    }
                }
            }).show();
        }
    }
}
