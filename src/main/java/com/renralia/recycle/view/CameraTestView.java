package com.renralia.recycle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.client.android.camera.open.CameraFacing;

/**
 * The rear camera's test view: like CameraFrontTestView, on the first back-facing camera.
 */
public class CameraTestView extends CameraFrontTestView {

    public CameraTestView(Context context) {
        super(context);
    }

    public CameraTestView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected CameraFacing getFacing() {
        return CameraFacing.BACK;
    }
}
