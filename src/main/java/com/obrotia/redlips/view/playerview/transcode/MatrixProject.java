package com.obrotia.redlips.view.playerview.transcode;

import android.opengl.Matrix;
import android.util.Log;

/**
 * Builds the projection matrix for a video from its size, rotation and fill mode. The settings
 * live in one shared instance.
 */
public class MatrixProject {

    private float mAspect;
    private int mWidth, mHeight, mRotation;
    private boolean mFillMode;

    private static MatrixProject mPrj;

    /**
     * Created on first use. Values from setVideoInfo are seen by every later caller.
     */
    public static MatrixProject getInstance(){
        if (mPrj == null)
            mPrj = new MatrixProject();
        return mPrj;
    }

    public void setVideoInfo(int width, int height, int rotation, boolean isFillMode){
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mFillMode = isFillMode;
        Log.e("mm-mm", "rotation is " + mRotation);
        // Aspect is width / height, e.g. 1280x720 gives 1.778. A zero height gives an infinite
        // aspect, or NaN if width is also zero.
        mAspect = mWidth / (float)mHeight;
    }

    /**
     * Overwrites matrix4x4, starting from identity, and needs at least 16 floats.
     * android.opengl.Matrix calls multiply on the right, so the last call here acts on vertices
     * first.
     */
    public void Project(float []matrix4x4){
        // -------------------------------------------
        // 完成一个投影矩阵的调试，默认情况下，是 GLSurefaceView 的最大范围的一个居中的正方形
        // 然后，可以根据手机横竖屏，视频横竖屏等因素，进行微调
        // -------------------------------------------
        Matrix.setIdentityM(matrix4x4, 0);
        //--------------------------
        // 先进行180°翻转
        //--------------------------
        Matrix.rotateM(matrix4x4,0,180f,0,0,1f);
        //--------------------------
        // 进行左右纠正
        //--------------------------
        Matrix.scaleM(matrix4x4,0,-1,1,1);
        //--------------------------
        // 往下移动
        //--------------------------
        Matrix.translateM(matrix4x4,0,0,-1,0);
        //------------------------------
        //In order to change the video orientation, we need to deal with two cases.
        //Firstly, we need to translate the video to the initial positions (0, 0, 0)
        //Then, we have a window, which matches the default screen, and we rotate the video.
        //If video orientation matches default screen, do nothing.
        //Otherwise, if video rotates 90°, change video position to (0, -1, 0)
        //If video rotates 270°(-90°), change video position to (-1, 0, 0)
        ///If video rotates 180°(-180°), change video position to (-1, -1, 0)
        //------------------------------
        if (mRotation == 90){
            Matrix.rotateM(matrix4x4, 0, 90f, 0, 0, 1f);
            Matrix.translateM(matrix4x4, 0, 0, -1, 0);
        }
        else if (mRotation == 270){
            Matrix.rotateM(matrix4x4, 0, -90f, 0, 0, 1f);
            Matrix.translateM(matrix4x4, 0, -1, 0, 0);
        }
        else if (mRotation == 180){
            Matrix.rotateM(matrix4x4, 0, 180f, 0, 0, 1f);
            Matrix.translateM(matrix4x4, 0, -1, -1, 0);
        }
        // Only 0 and 180 count as vertical. Any value other than 90, 180 or 270 also gets no
        // rotation step.
        boolean vertical;   //竖屏
        if (mRotation == 0 || mRotation == 180)
            vertical = true;
        else
            vertical = false;
        //------------------------------
        //Further more, we take full screen mode and fill mode into consideration.
        //Under full screen mode, we TRANSLATE the video y (if vertical) to constant cY,
        //and zoom the video to (1 * GLSurefaceView width) * (videoAspect * 1 * GLSurefaceView width),
        //where videoAspect is videoWidth / videoHeight.
        //We consider two conditions:
        //If videoAspect > GLSurefaceViewAspect(=1.0),
        //which means square screen is narrower than video, we should translate y to
        //cY = (1 - videoAspect)/ 2;
        //While, if videoAspect <= GLSurefaceViewAspect(=1.0),
        //which means square screen is wider than video, we should translate y to
        //cY = (1 - videoAspect' / videoAspect)/ 2; videoAspect' = videoHeight / videoWidth
        //------------------------------
        if (mFillMode){
            if (vertical){
                // For 720x1280 (aspect 0.5625), y shifts by (1-0.5625)/2 = 0.219 and scales by
                // 0.5625. For 1280x720, y shifts by -0.389 and scales by 1.778.
                Matrix.translateM(matrix4x4,0,0,(1-mAspect)/2,0);
                Matrix.scaleM(matrix4x4,0,1,mAspect,1);
            }
            else{
                Matrix.translateM(matrix4x4,0,(1-mAspect)/2,0,0);
                Matrix.scaleM(matrix4x4,0,mAspect,1,1);
            }
        }
        else{
            if (!vertical){
                // Without fill mode the inverse aspect is used. For 1280x720, 1/aspect = 0.5625,
                // giving a shift of 0.219 and a scale of 0.5625.
                Matrix.translateM(matrix4x4,0,0,(1 - 1/mAspect)/2,0);
                Matrix.scaleM(matrix4x4,0,1,1/mAspect,1);
            }
            else{
                Matrix.translateM(matrix4x4,0,(1 - 1/mAspect)/2,0,0);
                Matrix.scaleM(matrix4x4,0,1/mAspect,1,1);
            }
        }
    }
}
