/*
 * Runs tap-to-focus and shutter-driven autofocus as a state machine over the STATE_* values, while
 * IFocusCallback does the camera work, the capture and the UI. Setup order matters:
 * cameraAbilities sets initialized, then initialize(previewFrame) builds coordinatesMatrix, which
 * maps view pixels to camera area coordinates. setListener must come before any event, because
 * listener is used without null checks. A tap or focusArea call writes one focus area and one
 * larger metering area and starts focus, and onAutoFocus settles the result. A Handler runs
 * RESET_TOUCH_FOCUS three seconds later to cancel focus and drop the areas.
 */
package com.quaroren.opencvcamera.utils;

import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Area;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
	private static final String TAG = "FocusManager";
	public static final int STATE_IDLE = 0; // Focus is not active.
    public static final int STATE_FOCUSING = 1; // Focus is in progress.
    // Focus is in progress and the camera should take a picture after focus finishes.
    public static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    public static final int STATE_SUCCESS = 3; // Focus finishes and succeeds.
    public static final int STATE_FAIL = 4; // Focus finishes and fails.
    
    private static final int RESET_TOUCH_FOCUS = 0;
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;
    
    /**
     * Goes from IDLE to FOCUSING in autoFocus, then to SUCCESS or FAIL in onAutoFocus.
     * FOCUSING_SNAP_ON_FINISH marks a capture waiting for focus to end. Cancelling or a started
     * capture returns the state to IDLE.
     */
    private int state = STATE_IDLE;
    private boolean focusAreaSupported;
    private int previewWidth;
    private int previewHeight;
    /**
     * Both lists are null until the first tap and are set back to null by resetTouchFocus. When
     * set, each holds the one weight-1 Area added here, reused across taps.
     */
    private List<Area> focusAreaes;
    @SuppressWarnings("unused")
	private int focusWidth=100;
    @SuppressWarnings("unused")
	private int focusHeight=100;
    private List<Area> meteringAreaes;
    /**
     * Inverse of the matrix from Util.prepareMatrix. It stays null until previewSizeChanged runs
     * while initialized, and transformTapAreaToFocusArea depends on it.
     */
    private Matrix coordinatesMatrix;
    private IFocusCallback listener;
    private int cameraDisplayOrientation;
    private boolean mirror;
    private SoundPlayer soundPlayer;
    private boolean initialized;
    private View previewFrame;
    private final View touchView;
    private OnTouchListener touchListener=new OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return FocusManager.this.onTouch(event);
		}
	}	;
    public FocusManager(View touchView){
    	this.touchView=touchView;
    }
    
    /**
     * Sets initialized, which gates the public entry points. It must come before initialize, or
     * previewSizeChanged skips building the matrix.
     */
    public FocusManager cameraAbilities(boolean focusAreaAndAutoSupported,boolean mirror,int cameraOrientation){
    	this.focusAreaSupported=focusAreaAndAutoSupported;
    	this.cameraDisplayOrientation = cameraOrientation;
        this.mirror=mirror;
        this.initialized =true;
        return this;
    }
    
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a Looper thread, and the reset runs there.
     */
    private Handler handler=new CancelFocusHandler();
    public FocusManager previewSizeChanged(){
    	if(this.initialized){
    		// Reads the current view size, so call this again whenever the preview frame is laid
    		// out or resized.
    		this.previewWidth = this.previewFrame.getWidth();
            this.previewHeight = this.previewFrame.getHeight();
            coordinatesMatrix = new Matrix();
            Matrix matrix = new Matrix();
            Util.prepareMatrix(matrix, mirror, cameraDisplayOrientation,
                    previewWidth, previewHeight);
            matrix.invert(coordinatesMatrix);
    	}
    	return this;
    }
    
    public FocusManager initialize(View previewFrame){
    	this.previewFrame=previewFrame;
    	previewSizeChanged();
    	return this;
    }
    
    public void setListener(IFocusCallback listener) {
        this.listener = listener;
    }
    
    public List<Area> getFocusAreaes(){
    	return focusAreaes;
    }
    
    /**
     * Starts focus unless a result is already held; if focus is already in progress, it restarts.
     */
    public void onShutterDown() {
        if (!initialized || state == STATE_SUCCESS || state == STATE_FAIL) return;
        autoFocus();
    }

    public void onShutterUp() {
        if (!initialized) return;
        // Do not do focus if there is not focus going on. Otherwise,
        // it may cancel the ongoing auto-focus operation.
        if (state == STATE_FOCUSING || state == STATE_SUCCESS
                || state == STATE_FAIL) {
            // Not reached for FOCUSING_SNAP_ON_FINISH, so a capture already waiting on focus still
            // goes ahead.
            cancelAutoFocus();
        }
    }
    
    public void takePic() {
        if (!initialized) return;
        // In FOCUSING_SNAP_ON_FINISH no branch matches, so a repeated request while one is queued
        // does nothing.
        if (!listener.needAutoFocusCall()
                || state == STATE_SUCCESS || state == STATE_FAIL) {
            // Focus is done. Take pictures directly.
        	capture();
        } else if (state == STATE_FOCUSING) {
            // Take the picture after focus finishes.
            state = STATE_FOCUSING_SNAP_ON_FINISH;
        } else if (state == STATE_IDLE) {
            // No focus going on. Take the picture directly.
        	capture();
        }
    }
    
    public void onShutter() {
        resetTouchFocus();
    }
    
    /**
     * Receives the camera's focus result. Outside the two focusing states it is ignored, for
     * example after a cancel has already set IDLE.
     */
    public void onAutoFocus(boolean focused) {
        if (state == STATE_FOCUSING_SNAP_ON_FINISH) {
            if (focused) {
                // A queued capture always goes ahead, whether focus succeeded or failed.
                state = STATE_SUCCESS;
            } else {
                state = STATE_FAIL;
            }
            listener.onFocusStateChanged(state,focusAreaes);
            capture();
        } else if (state == STATE_FOCUSING) {
            // This happens when (1) user is half-pressing the focus key or
            // (2) touch focus is triggered. Play the focus tone. Do not
            // take the picture now.
            if (focused) {
                state = STATE_SUCCESS;
                // The tone plays only on success, outside continuous-picture mode, and only after
                // enableFocusEffect has created a player.
                if(!listener.isfocusInContinuousPicMode()&&soundPlayer!=null){
                	soundPlayer.play();
                } 
            } else {
                state = STATE_FAIL;
            }
            listener.onFocusStateChanged(state,focusAreaes);
            if(focusAreaes != null) {
                // If auto focus was caused by touch, change back to touch focus mode
                // after 3 seconds, so that touch focus is not affected by TAF.
                handler.sendEmptyMessageDelayed(
                        RESET_TOUCH_FOCUS,
                        RESET_TOUCH_FOCUS_DELAY);
            }
        }
    }
    
    /**
     * Programmatic form of a tap. Unlike onTouch, it skips layoutFocusIndicator and
     * setFocusParameters and starts autoFocus without checking focusAreaSupported. It returns
     * false when not initialized or while a capture waits on focus.
     */
    public boolean focusArea(int x,int y,int focusWidth, int focusHeight) {
        if (!focusOnAreaInit()) return false;
        // Initialize variables.
        Area focusArea;
        Area meteringArea;
        if (focusAreaes == null) {
        	focusAreaes = new ArrayList<Area>();
            focusArea = new Area(new Rect(), 1);
            focusAreaes.add(focusArea);

            meteringAreaes = new ArrayList<Area>();
            meteringArea = new Area(new Rect(), 1);
            meteringAreaes.add(meteringArea);
        } else {
            focusArea = focusAreaes.get(0);
            meteringArea = meteringAreaes.get(0);
        }

        transformTapAreaToFocusArea(focusWidth, focusHeight, 1f, x,y, focusArea.rect);
        // The metering box is 1.5 times the focus box, on the same centre: a size of 100 gives a
        // 150 by 150 metering box.
        transformTapAreaToFocusArea(focusWidth, focusHeight, 1.5f, x,y, meteringArea.rect);
        
        autoFocus();
        return true;
    }

    private boolean focusOnAreaInit() {
    	// Let users be able to cancel previous touch focus.
        if ((!initialized) || (state == STATE_FOCUSING_SNAP_ON_FINISH)) {
            return false;
        }
        // Cancels an earlier touch focus that is still running or already finished. The cancel
        // also clears the areas, so the caller then builds fresh Area objects.
        if ((focusAreaes != null) && (state == STATE_FOCUSING
                || state == STATE_SUCCESS || state == STATE_FAIL)) {
            cancelAutoFocus();
        }
        return true;
	}

	/**
	 * Returning true consumes the gesture, so later MOVE and UP events also arrive here. Returning
	 * false while a capture waits leaves the touch to other handlers.
	 */
	private boolean onTouch(MotionEvent e) {
        if (!focusOnAreaInit()) return false;
        // Initialize variables.
        int x = Math.round(e.getX());
        int y = Math.round(e.getY());
        // Initialize variables.
        Area focusArea;
        Area meteringArea;
        if (focusAreaes == null) {
        	focusAreaes = new ArrayList<Area>();
            focusArea = new Area(new Rect(), 1);
            focusAreaes.add(focusArea);

            meteringAreaes = new ArrayList<Area>();
            meteringArea = new Area(new Rect(), 1);
            meteringAreaes.add(meteringArea);
        } else {
            focusArea = focusAreaes.get(0);
            meteringArea = meteringAreaes.get(0);
        }

        transformTapAreaToFocusArea(focusWidth, focusHeight, 1f, x,y, focusArea.rect);
        transformTapAreaToFocusArea(focusWidth, focusHeight, 1.5f, x,y, meteringArea.rect);
        
        listener.layoutFocusIndicator(x, y, previewWidth, previewHeight);
        listener.setFocusParameters();
        // Focus starts only when the finger lifts. DOWN and MOVE only move the areas and the
        // indicator, and they push the three-second reset back each time.
        if (focusAreaSupported && e.getAction() == MotionEvent.ACTION_UP) {
            autoFocus();
        } else { // Just show the indicator in all other cases.
            listener.onFocusStateChanged(state, focusAreaes);
            // Reset the metering area in 3 seconds.
            handler.removeMessages(RESET_TOUCH_FOCUS);
            handler.sendEmptyMessageDelayed(
                    RESET_TOUCH_FOCUS,
                    RESET_TOUCH_FOCUS_DELAY);
        }
        return true;
    }
    
    public void onPreviewStarted() {
        if (initialized) {
            state = STATE_IDLE;
            handler.removeMessages(RESET_TOUCH_FOCUS);
            // Posting the reset at once makes the handler run cancelAutoFocus, which clears areas
            // left from the previous preview. The removeMessages call before it keeps only one
            // reset queued.
            handler.sendEmptyMessage(RESET_TOUCH_FOCUS);
        }
    }

    public void onPreviewStopped() {
        if (initialized) {
            state = STATE_IDLE;
            // Clearing the areas first means the listener is told IDLE with null areas.
            resetTouchFocus();
            listener.onFocusStateChanged(state,focusAreaes);
        }
    }
    
    public void onCameraReleased() {
        onPreviewStopped();
        releaseSoundPlayer();
        handler.removeMessages(RESET_TOUCH_FOCUS);
        // Cleared last because onPreviewStopped checks initialized. Afterwards, cameraAbilities
        // must be called again before any focus entry point does anything.
        this.initialized=false;
    }
    
   
    private void autoFocus() {
        listener.autoFocus();
        state = STATE_FOCUSING;
        listener.onFocusStateChanged(state,focusAreaes);
        // Drops a reset left from an earlier touch, so it cannot cancel this focus three seconds
        // later.
        handler.removeMessages(RESET_TOUCH_FOCUS);
    }

    private void cancelAutoFocus() {
        // resetTouchFocus nulls the areas first, so onFocusStateChanged below receives null.
        resetTouchFocus();
        listener.cancelAutoFocus();
        state = STATE_IDLE;
        listener.onFocusStateChanged(state,focusAreaes);
        handler.removeMessages(RESET_TOUCH_FOCUS);
    }
    
    private void capture(){
        // State returns to IDLE only when the listener reports true; otherwise the current state
        // is kept.
        if(listener.capture()){
		 	state = STATE_IDLE;
	        handler.removeMessages(RESET_TOUCH_FOCUS);
        }
    }
    
    public void initializeSoundPlayer(AssetFileDescriptor afd){
    	// Any previous player is released before the new one is made, so at most one exists.
    	releaseSoundPlayer();
    	soundPlayer=new SoundPlayer(afd);
    }
    
    private void releaseSoundPlayer() {
        if(soundPlayer != null) {
            soundPlayer.release();
            soundPlayer=null;
        }
    }

    public List<Area> getMeteringAreas() {
        return meteringAreaes;
    }

    /**
     * Also called from onShutter. After it runs, both getters return null and the next tap
     * allocates new Area objects.
     */
    public void resetTouchFocus() {
        if (!initialized) return;
        
        listener.resetTouchFocus();
        
        focusAreaes = null;
        meteringAreaes = null;
    }
    
    /**
     * Builds a box of fwidth*mul by fheight*mul (truncated to int) around (x, y) in view pixels,
     * passes its left and top through Util.clamp, then maps it through coordinatesMatrix into
     * rect. Example: x 20, width 100 and mul 1.5 give a 150-wide box with raw left 20 - 75 = -55,
     * clamped with bounds 0 and previewWidth - 150.
     */
    private void transformTapAreaToFocusArea(int fwidth,int fheight,float mul, int x, int y, Rect rect) {
        int focusWidth =(int) (fwidth * mul);
        int focusHeight =(int) (fheight * mul);
        int left = Util.clamp(x - focusWidth / 2, 0, previewWidth - focusWidth);
        int top = Util.clamp(y - focusHeight / 2, 0, previewHeight- focusHeight);
        RectF rectF = new RectF(left, top, left + focusWidth, top + focusHeight);
        coordinatesMatrix.mapRect(rectF);
        Util.rectFToRect(rectF, rect);
    }
    
    public boolean isFocusCompleted() {
    	return state == STATE_SUCCESS || state == STATE_FAIL;
    }

    private class CancelFocusHandler extends Handler {
        
		public void handleMessage(Message msg) {
            // Only RESET_TOUCH_FOCUS is handled; other message codes are ignored.
            switch(msg.what) {
                case RESET_TOUCH_FOCUS: {
                    cancelAutoFocus();
                    break;
                }
            }
        }
    }
     
    /**
     * Sets the base box size that onTouch uses; focusArea takes its own size on each call.
     */
    public FocusManager focusAreaSize(Point size){
    	this.focusWidth=size.x;
    	this.focusHeight=size.y;
    	return this;
    }
    
    
    public void enableFocusEffect(AssetFileDescriptor focusEffectSound){
    	initializeSoundPlayer(focusEffectSound);
    }
    
    public void disableFocusEffect(){
    	releaseSoundPlayer();
    }
    
    public void disableTouchFocus(){
    	touchView.setOnTouchListener(null);
    }
    
    /**
     * Routes touches on touchView to onTouch, replacing any listener already set there.
     */
    public void enableTouchFocus(){
    	touchView.setOnTouchListener(touchListener);
    }
}
