/*
 * A Dialog that shows an animated GIF in the at_dialog style unless another theme is given. It
 * inflates its layout in onCreate, starts the GIF loading each time it starts, and cancels the
 * loading when it stops, so the animation runs only while the dialog is visible.
 */
package com.quaroren.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quaroren.gifview.lib.GifView;

public class ProgressGifDialog extends Dialog {

    public ProgressGifDialog(Context context) {
        super(context,R.style.at_dialog);
    }

    public ProgressGifDialog(Context context, int theme) {
        super(context, theme);
    }

    
    /**
     * Assigned in onCreate; onStart and onStop depend on onCreate having run first, which Dialog
     * does before the first start.
     */
    private GifView gifView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asynctask_gifview);
        gifView=findViewById(R.id.o_gifview);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The GIF is reloaded on every start, not only on the first one.
        gifView.loadGif(R.drawable.loading01);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops loading when the dialog is hidden, so no work continues after it is off screen.
        gifView.cancleLoad();
    }

}
