/*
 * A GLSurfaceView set up for an OpenGL ES 2 context.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Surface the video engine draws a camera picture on, with an OpenGL ES 2 context.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context) {
        this(context, null);
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before a renderer is set, which is why it is in the constructor.
        setEGLContextClientVersion(2);
    }
}
