/*
 * Plays a list of video clips onto an OpenGL surface. A renderer creates a SurfaceTexture on the
 * GL thread and wraps it in a Surface that each VideoElement decodes into. Whenever a frame
 * arrives, the renderer redraws it through a matrix that flips, rotates, aspect-fits and scales
 * the picture. Play and seek only queue commands, and a worker thread started by Open or onResume
 * takes them out in run and carries them out one at a time. Flags such as mPlaying and mSeeking
 * are set on that thread and cleared from decoder callbacks, and Stop and the inner methods
 * busy-wait on them.
 */
package com.obrotia.redlips.view.playerview.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.obrotia.redlips.view.playerview.glutils.GLDrawer2D;
import com.obrotia.redlips.view.playerview.media.IFrameCallback;
import com.obrotia.redlips.view.playerview.media.MediaClock;
import com.obrotia.redlips.view.playerview.media.VideoElement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * PlayGLView为播放器View，实现了Runnable接口，在自己的线程里依次执行播放命令
 */
public class PlayGLView extends GLSurfaceView implements Runnable{
    /**
     * Static so the nested static renderer class can log with the same tag.
     */
    private static String TAG = "PlayGLView";

    /**
     * Index into mFileList of the clip being decoded and projected. Open sets it to 0 and each
     * SEEK sets it to the seek target; getVideoInfo clamps it to the last clip when it runs past
     * the end.
     */
    private int mCurrentFile;
    /**
     * Presentation time in microseconds of the newest decoded frame, written by onFrameAvailable
     * and returned unchanged by getCurrentPostion; neither a seek nor a play resets it.
     */
    private long mLastPresentationTimeUs;
    /**
     * True from the start of inner_seek until onSeekFinish; Stop keeps waiting while it is set.
     */
    private boolean mSeeking;

    // 强制要播放的View的宽高比
    private double mRequestedAspect = -1.;

    // 把解码输出的SurfaceTexture绘制到本View的Renderer
    private CameraSurfaceRenderer mRenderer = null;

    // 首次测量得到的宽度，以及当前宽度与它的比例
    private int first_size = -1;
    /**
     * Ratio of the current measured width to first_size; Project divides both axes by it, so a
     * view grown from 540 to 1080 wide gives a ratio of 2 and a 0.5 scale.
     */
    private float size_ratio = 1.0f;

    // 命令队列与线程状态
    private Queue<Command> cmdQueue = new LinkedList<Command>();
    /**
     * Lock for cmdQueue, taken by putCommand and getCommand; the clearQueue and canOfferCommand
     * flags are also written from other threads.
     */
    private Object queueSync = new Object();
    /**
     * Loop condition of run. Stop clears it, and Open and onResume set it before they start a new
     * worker thread.
     */
    private boolean mRunning = true;
    /**
     * False while a seek is in progress, so getCommand hands out nothing. onSeekFinish, or a queue
     * clear after Stop, sets it back to true.
     */
    private boolean canOfferCommand = true;
    /**
     * Set by Stop. The next getCommand empties the queue and clears this flag, so commands queued
     * before Stop are dropped.
     */
    private boolean clearQueue = false;
    private boolean mPlaying = false;
    private boolean mPause = false;

    // 用视频Path和Time List控制播放
    private ArrayList<VideoInfo> mFileList = new ArrayList<VideoInfo>();
    private Object mVideoSync = new Object();
    private ArrayList<Long> mDurationList = new ArrayList<Long>();
    private long mSeekPos = 0;
    private boolean mPlayFinish = false;
    private boolean mReset = false;
    private Object mResetSync = new Object();
    private boolean mHasVideoOut = false;
    private boolean mRestarting = false;
    private boolean mSeekToHead = true;
    /**
     * Taken by getVideoInfo and Delete around reads and removals of mFileList.
     */
    private Object mFileSync = new Object();
    private long mSeekTime = -1;
    /**
     * onSeekFinish calls notifyAll on this monitor when a seek completes.
     */
    private Object mSeekSync = new Object();

    // VideoInfo与视频的一些基本设置
    public class VideoInfo {
        /**
         * One clip's metadata and trim window. Times are in microseconds, because getDuration
         * multiplies the millisecond metadata by 1000; StartTime and StopTime are the bounds
         * handed to VideoElement.start.
         */
        public String Path;
        public long Duration;
        public long StartTime;
        public long StopTime;
        /**
         * Midpoint of the trim window, kept current only by the two setters; ParseVideo assigns
         * StartTime and StopTime directly, which leaves it at 0.
         */
        public long MidTime;
        /**
         * Rotation read from the video track format by MediaExtractor, or -1 when there is no such
         * key or the read fails; Project uses Rotation, which comes from MediaMetadataRetriever.
         */
        public int mMeidaRotation;
        public int Rotation;
        public int Width;
        public int Height;
        /**
         * Per-clip copy of the fit mode, written by SwitchFit; Project reads the view-wide
         * mFitHeight instead.
         */
        public boolean mFitHeight;

        public void SetStartTime(long time) {
            StartTime = time;
            // For example, a StartTime of 2,000,000 and a StopTime of 8,000,000 give a MidTime of
            // 5,000,000.
            MidTime = (StartTime + StopTime) / 2;
        }

        public void SetStopTime(long time) {
            StopTime = time;
            MidTime = (StartTime + StopTime) / 2;
        }
    }
    private VideoElement mVe;
    private Surface mSurface;

    // seek时决定修改片段的开始时间(HEAD)还是结束时间(TAIL)
    public enum SEEKFLAG {
        /**
         * HEAD rewrites the target clip's StartTime and TAIL its StopTime; NONE leaves both and
         * only moves the decode position.
         */
        HEAD, TAIL, NONE
    }

    /**
     * Optional listener; every call on it is guarded by a null check.
     */
    ISurfaceState mSurfaceCallback;

    /**
     * Decoder callbacks. onPrepared hands the aspect change to the UI thread because
     * setAspectRatio calls requestLayout.
     */
    private final IFrameCallback mIFrameCallback = new IFrameCallback() {
        @Override
        public void onPrepared(VideoElement player) {
            // A 1920x1080 video gives 1.777..., which onMeasure later applies. The view's Context
            // must be an Activity, or the cast throws ClassCastException.
            final float aspect = (float)player.getWidth() / player.getHeight();
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAspectRatio(aspect);
                }
            });
        }

        @Override
        public void onStarted(VideoElement player) {
        }

        @Override
        public void onFinished(VideoElement player) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.OnVideoFinished();
            }
            // Clearing this ends the busy-waits in Stop, inner_Play and inner_seek.
            mPlaying = false;
        }

        @Override
        public boolean onFrameAvailable(long presentationTimeUs) {
            mLastPresentationTimeUs = presentationTimeUs;
            return false;
        }

        @Override
        public void onSeekFinish(VideoElement player) {
            Log.d("sss-sss", "seek finish");
            synchronized (mSeekSync) {
                mSeekSync.notifyAll();
            }
            // Lets getCommand hand out queued commands again; clearing mSeeking ends Stop's wait.
            canOfferCommand = true;
            mSeeking = false;
        }

        @Override
        public void onStopping(VideoElement player) {
            Log.v(TAG, "stopping");
            if (mSurfaceCallback != null) {
                mSurfaceCallback.OnVideoFinished();
            }
        }
    };

    private boolean mPrepared = false;
    private Object mPrepareSync = new Object();

    /**
     * GLSurfaceView only has (Context, AttributeSet) constructors, so defStyle goes unused. GL
     * setup waits for onResume.
     */
    public PlayGLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public PlayGLView(Context context) {
        this(context, null, 0);
    }
    public PlayGLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onPause() {
        // Decoding stops first, so no frames go to the Surface while the renderer's texture and
        // Surface are released. The texture and program are deleted on the GL thread, where its
        // context is current: the queued release runs before that thread pauses, and
        // super.onPause waits for the pause. The renderer stays set: resuming makes a new GL
        // context, whose onSurfaceCreated makes them again.
        Stop();
        // A null renderer means onResume never ran, so no GL objects or Surface exist to release.
        if (mRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.release();
                }
            });
            super.onPause();
            // Released after the GL thread has paused; the next onSurfaceCreated makes a new
            // Surface through CreateSurface.
            mSurface.release();
        }
    }

    @Override
    public void onResume() {
        // GL setup runs only while no renderer exists, as setRenderer may be called once per view.
        // setEGLContextClientVersion must come before setRenderer.
        if (mRenderer == null) {
            mRenderer = new CameraSurfaceRenderer(this);
            setEGLContextClientVersion(2);
            setRenderer(mRenderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        super.onResume();
        // Stop (from onPause) ended the command loop that Open started, so a new one takes the
        // commands from here on.
        if (!mRunning && !mFileList.isEmpty()) {
            mRunning = true;
            new Thread(this).start();
        }
    }

    /**
     * Called on the GL thread from onSurfaceCreated. Each call replaces mSurface, which every
     * later VideoElement takes through getSurface; only then is the listener told the surface
     * exists.
     */
    public void CreateSurface(SurfaceTexture st) {
        mSurface = new Surface(st);
        if (mSurfaceCallback != null) {
            mSurfaceCallback.OnSurfaceCreated();
        }
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void setAspectRatio(double aspectRatio) {
        // A negative ratio throws. Zero is stored, but onMeasure applies the ratio only when it is
        // above 0, and an unchanged value skips the relayout.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if (mRequestedAspect != aspectRatio) {
            mRequestedAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
        int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mRequestedAspect > 0) {
            int horizPadding = getPaddingLeft() + getPaddingRight();
            int vertPadding = getPaddingTop() + getPaddingBottom();

            initialWidth -= horizPadding;
            initialHeight -= vertPadding;

            // Example: a 1080x1920 area after padding with a requested 16:9 gives a view ratio of
            // 0.5625 and a difference of 1.7778/0.5625-1 = 2.16. That is positive, so the width is
            // kept and the height becomes 1080/1.7778 = 607.
            final double viewAspectRatio = (double) initialWidth / initialHeight;
            final double aspectDifference = mRequestedAspect / viewAspectRatio - 1;

            // A mismatch within 1% keeps the parent's specs, which avoids resizing for rounding
            // noise.
            if (Math.abs(aspectDifference) > 0.01) {
                if (aspectDifference > 0) {
                    // width priority
                    initialHeight = (int) (initialWidth / mRequestedAspect);
                } else {
                    // height priority
                    initialWidth = (int) (initialHeight * mRequestedAspect);
                }
                initialWidth += horizPadding;
                initialHeight += vertPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }
        // Records the width from the first measure pass only; every later pass is compared with
        // it.
        if (first_size < 0) {
            first_size = initialWidth;
        }
        size_ratio = (float) initialWidth / (float) first_size;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * View-wide fit mode, toggled by SwitchFit and read on the GL thread by Project.
     */
    private boolean mFitHeight = true;
    public void Project(float[] mtx){
        // Starts from identity, so the SurfaceTexture transform that onDrawFrame just read is
        // replaced rather than combined.
        Matrix.setIdentityM(mtx, 0);

        // Matrices compose right to left here, so a point is first shifted by -1 in y, then
        // mirrored in x, then rotated 180 degrees: (x,y) ends up at (x,1-y), a vertical flip
        // within the 0..1 texture square.
        Matrix.rotateM(mtx,0,180,0,0,1);
        Matrix.scaleM(mtx,0,-1,1,1);
        Matrix.translateM(mtx,0,0,-1,0);

        // Each rotation is followed by a shift that brings coordinates back into the 0..1 square;
        // for 90 degrees, (x,y) becomes (1-y,x).
        if (getVideoInfo(mCurrentFile).Rotation == 90) {
            Matrix.rotateM(mtx, 0, 90, 0, 0, 1);
            Matrix.translateM(mtx, 0, 0, -1, 0);
        } else if (getVideoInfo(mCurrentFile).Rotation == 270) {
            Matrix.rotateM(mtx, 0, -90, 0, 0, 1);
            Matrix.translateM(mtx, 0, -1, 0, 0);
        } else if (getVideoInfo(mCurrentFile).Rotation == 180) {
            Matrix.rotateM(mtx, 0, 180, 0, 0, 1);
            Matrix.translateM(mtx, 0, -1, -1, 0);
        }

        // At 0 or 180 degrees the frame keeps its width as width; at 90 or 270 the axes swap, so
        // the aspect scale goes on the other axis.
        boolean horizontal = getVideoInfo(mCurrentFile).Rotation == 0 || getVideoInfo(mCurrentFile).Rotation == 180;
        // Scaling by the aspect and shifting by half the remainder samples a centred band. With an
        // aspect of 0.5, y from 0 to 1 samples 0.25 to 0.75, the middle half of the frame.
        if(mFitHeight) {
            if(!horizontal){
                Matrix.translateM(mtx,0,(1.0f - (float)mRequestedAspect)/2.0f,0,0);
                Matrix.scaleM(mtx,0,(float)mRequestedAspect,1,1);
            }
            else{
                Matrix.translateM(mtx,0,0,(1-(float)mRequestedAspect)/2.0f,0);
                Matrix.scaleM(mtx,0,1,(float)mRequestedAspect,1);
            }
        } else {
            // This mode uses the inverse aspect. With an aspect of 2, 1/2 = 0.5 gives the same
            // centred middle-half band on the chosen axis.
            if(!horizontal){
                Matrix.translateM(mtx,0,0,(1.0f-1.0f/(float)mRequestedAspect)/2.0f,0);
                Matrix.scaleM(mtx,0,1,1/(float)mRequestedAspect,1);
            }
            else{
                Matrix.translateM(mtx,0,(1.0f-1.0f/(float) mRequestedAspect)/2.0f,0,0);
                Matrix.scaleM(mtx,0,1/(float)mRequestedAspect,1,1);
            }
        }
        // Applied last, after the fit, so a view twice its first width samples half the texture
        // range on both axes.
        Matrix.scaleM(mtx,0,1.0f/ size_ratio,1.0f/ size_ratio,1.0f);
    }

    public void SwitchFit()
    {
        // Flips the view-wide mode and stores it on the current clip, then asks for one redraw so
        // Project applies it without waiting for a new frame.
        mFitHeight = !mFitHeight;
        getVideoInfo(mCurrentFile).mFitHeight = mFitHeight;
        requestRender();
    }

    /**
     * CameraSurfaceRenderer把视频解码输出的SurfaceTexture绘制到PlayGLView上
     */
    private static final class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
    {
        /**
         * Weak so that the renderer, held by the GL thread, does not keep the view alive; each use
         * checks for null.
         */
        private final WeakReference<PlayGLView> mWeakParent;
        public SurfaceTexture mSTexture;
        private int hTex = -1;
        private GLDrawer2D drawer;
        private float[] mtx = new float[16];

        public CameraSurfaceRenderer(PlayGLView parent) {
            mWeakParent = new WeakReference<PlayGLView>(parent);
            Log.d(TAG, "I'm created");
        }

        public void release() {
            // Frees the SurfaceTexture, the drawer and the texture made in onSurfaceCreated; none
            // of them is null-checked, so this may only run after onSurfaceCreated.
            mSTexture.release();
            drawer.release();
            GLDrawer2D.deleteTex(hTex);
        }

        @Override
        public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
            // Called each time the decoder queues a frame. In RENDERMODE_WHEN_DIRTY, requestRender
            // is what makes onDrawFrame run for it.
            final PlayGLView parent = mWeakParent.get();
            if (parent != null) {
                parent.requestRender();
            }
        }

        @Override
        public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
            // The texture must exist before the SurfaceTexture built on it, and the listener must
            // be set before the Surface is handed out, so that no frame arrives unheard.
            hTex = GLDrawer2D.initTex();
            mSTexture = new SurfaceTexture(hTex);
            mSTexture.setOnFrameAvailableListener(this);
            final PlayGLView parent = mWeakParent.get();
            if (parent != null) {
                parent.CreateSurface(mSTexture);
            }
            drawer = new GLDrawer2D();
            Log.d(TAG, "onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
            Log.d(TAG,"surface changed");
        }

        @Override
        public void onDrawFrame(final GL10 unused) {
            // Latches the newest decoded frame into hTex; this must run on the GL thread that owns
            // the texture.
            mSTexture.updateTexImage();
            mSTexture.getTransformMatrix(mtx);
            final PlayGLView parent = mWeakParent.get();
            if(parent != null){
                parent.Project(mtx);
            }
            drawer.draw(hTex,mtx);
        }
    }

    // 命令有PAUSE、SEEK等
    private enum CmdKey {
        PLAY, PAUSE, SEEK, SWITCH, RESET
    }

    /**
     * A key plus named parameters. run casts them back to Integer, Long and SEEKFLAG, which is why
     * Seek stores the index and time as boxed int and long.
     */
    private static class Command {
        private CmdKey key;
        private HashMap<String, Object> params;

        public static String CMD_SEEK_TARGET = "SeekTarget";
        public static String CMD_SEEK_TIME = "SeekTime";
        public static String CMD_SEEK_FLAG = "SeekFlag";
        public static String CMD_SWITCH_TARGET = "SwitchTarget";

        private Command(CmdKey key) {
            this.key = key;
            params = new HashMap<String, Object>();
        }

        public static Command Play() {
            return new Command(CmdKey.PLAY);
        }

        public static Command Pause() {
            return new Command(CmdKey.PAUSE);
        }

        public void putParam(String key, Object value) {
            params.put(key, value);
        }

        public CmdKey getKey() {
            return key;
        }

        public Object getParam(String key) {
            return params.get(key);
        }

        public static Command Switch(int index) {
            Command switchCmd = new Command(CmdKey.SWITCH);
            switchCmd.putParam(CMD_SWITCH_TARGET, index);
            return switchCmd;
        }

        public static Command Seek(int index, long time, SEEKFLAG flag) {
            Command seekCmd = new Command(CmdKey.SEEK);
            seekCmd.putParam(CMD_SEEK_TARGET, index);
            seekCmd.putParam(CMD_SEEK_TIME, time);
            seekCmd.putParam(CMD_SEEK_FLAG, flag);
            return seekCmd;
        }

        public static Command Reset() {
            return new Command(CmdKey.RESET);
        }

    }

    // PAUSE命令不进入队列
    private void putCommand(Command cmd) {
        synchronized (queueSync) {
            if(cmd.getKey() != CmdKey.PAUSE){
                // Every other command is appended in call order and later run first in, first out.
                cmdQueue.offer(cmd);
            }
        }
    }

    private Command getCommand() {
        // Returns null when the queue is empty or a seek is still in progress.
        Command ret = null;
        synchronized (queueSync) {
            if (clearQueue) {
                cmdQueue.clear();
                clearQueue = false;
                canOfferCommand = true;
            }
            if (cmdQueue.size() > 0 && canOfferCommand) {
                // For example, with a queue of [SEEK a, SEEK b, PLAY], this returns SEEK b and
                // leaves PLAY queued.
                ret = cmdQueue.poll();
                // 连续的SEEK只执行最后一个
                if (ret.getKey() == CmdKey.SEEK) {
                    while (cmdQueue.size() > 0 && cmdQueue.peek().getKey() == CmdKey.SEEK) {
                        ret = cmdQueue.poll();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Called from onPause on the caller's thread and blocks it, polling every millisecond, until
     * onFinished or onSeekFinish clears the flags.
     */
    public void Stop() {
        clearQueue = true;
        // 如果正在播放，stop掉，在seek执行的时候，也会等seek结束
        if (mVe != null && (mPlaying || mSeeking)) {
            mVe.stop();
            while (mPlaying || mSeeking) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Ends the run loop after the command in progress. The loop only runs again in the thread
        // that Open or onResume starts.
        mRunning = false;
    }

    private void inner_Play(){
        // Each PLAY builds a new VideoElement that plays the current clip from StartTime to
        // StopTime. mPlaying stays true until onFinished. As in inner_seek, one still playing is
        // stopped first, and its onFinished awaited, so only one writes to the Surface.
        if (mPlaying) {
            mVe.stop();
            while (mPlaying) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decodes into the Surface made by the latest onSurfaceCreated, with a fresh MediaClock
        // for each play.
        mVe = new VideoElement(getVideoInfo(mCurrentFile).Path, getSurface(), mIFrameCallback, new MediaClock());
        mVe.start(getVideoInfo(mCurrentFile).StartTime, getVideoInfo(mCurrentFile).StopTime);
        mPlaying = true;
    }

    private void innner_Pause(){
        TimeUtil.reset();
    }

    private void inner_reset(){
        // Blocks the command thread first on mResetSync and then on mPrepareSync. mReset stays
        // true afterwards, so any later RESET returns at once.
        if (!mReset) {
            mReset = true;
            synchronized (mResetSync) {
                try {
                    mResetSync.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("sss-sss", getVideoInfo(mCurrentFile).Path);
            Log.d("sss-sss", "wait for prepare");
            synchronized (mPrepareSync) {
                try {
                    mPrepareSync.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("sss-sss", "prepare finish");
        }
    }

    /**
     * Setting mSeeking and clearing canOfferCommand first makes getCommand hold back later
     * commands until onSeekFinish. The new VideoElement is only seeked here, not started; the
     * later PLAY calls start.
     */
    private void inner_seek(int target, long time, SEEKFLAG flag){
        mSeekPos = time;
        mSeeking = true;
        canOfferCommand = false;
        mCurrentFile = target;
        if (target != mCurrentFile) {
            Log.d("sss-sss", "current " + mCurrentFile + " target " + target);
        }
        // For example, HEAD with a time of 3,000,000 moves the target clip's StartTime to 3 s and
        // recomputes MidTime, so a later PLAY starts there.
        if (flag == SEEKFLAG.HEAD) {
            getVideoInfo(target).SetStartTime(time);
        } else if(flag == SEEKFLAG.TAIL) {
            getVideoInfo(target).SetStopTime(time);
        }
        if (mPlaying) {
            mVe.stop();
            while (mPlaying) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mVe = new VideoElement(getVideoInfo(mCurrentFile).Path, getSurface(), mIFrameCallback, new MediaClock());
        mVe.seek(time);
    }


    @Override
    public void run() {
        // Polls the queue every millisecond; one command runs to completion, including any
        // busy-wait inside it, before the next is taken.
        while (mRunning) {
            // 没有可执行的命令时短暂休眠；seek进行中getCommand不会取出新命令
            Command c = getCommand();
            if(c == null){
                try{
                    Thread.sleep(1);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                continue;
            }
            switch (c.key) {
                case PLAY:
                    inner_Play();
                    break;
                case PAUSE:
                    innner_Pause();
                    break;
                case RESET:
                    inner_reset();
                    break;
                case SEEK:
                    // Unboxes the parameters that Command.Seek stored.
                    inner_seek( (Integer) c.getParam(Command.CMD_SEEK_TARGET),
                                (Long)c.getParam(Command.CMD_SEEK_TIME),
                                (SEEKFLAG) c.getParam(Command.CMD_SEEK_FLAG));
                    break;

            }
        }
    }

    /**
     * Returns the duration in microseconds: a metadata value of "12500" gives 12,500,000. A
     * missing key makes parseLong throw NumberFormatException.
     */
    protected long getDuration(String source_path) {
        try {
            MediaMetadataRetriever mMetadata = new MediaMetadataRetriever();
            mMetadata.setDataSource(source_path);
            final long ret = Long.parseLong(
                    mMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            mMetadata.release();
            return ret;
        } catch (IOException e) { // release() declares IOException on newer SDKs
            throw new IllegalStateException(e);
        } finally {
            // Duration的时候创建，创建完就release
        }
    }

    /**
     * Returns the rotation in degrees as the container metadata reports it; this is the value
     * Project branches on.
     */
    protected int getRotation(String source_path){
        try {
            MediaMetadataRetriever mMetadata = new MediaMetadataRetriever();
            mMetadata.setDataSource(source_path);
            final int ret = Integer.parseInt(
                    mMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            mMetadata.release();
            return ret;
        } catch (IOException e) { // release() declares IOException on newer SDKs
            throw new IllegalStateException(e);
        } finally {
            // Rotation的时候创建，创建完就release
        }
    }

    /**
     * Looks only at the first track whose MIME type starts with "video/". It returns -1 when there
     * is no such track, the key is missing or reading fails, and the extractor is released in
     * every case.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getMediaRotation(String source_path){
        MediaExtractor extractor = new MediaExtractor();
        int rotation = -1;
        try{
            extractor.setDataSource(source_path);
            final int numTrack = extractor.getTrackCount();
            for(int i = 0;i < numTrack; ++i){
                final MediaFormat format = extractor.getTrackFormat(i);
                if(format.getString(MediaFormat.KEY_MIME).startsWith("video/")){
                    if(format.containsKey(MediaFormat.KEY_ROTATION)){
                        rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    break;
                }
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return rotation;
    }

    /**
     * Width in pixels as the metadata reports it; ParseVideo stores it in VideoInfo.Width.
     */
    protected int getWidth(String source_path){
        MediaMetadataRetriever mMetadata = new MediaMetadataRetriever();
        mMetadata.setDataSource(source_path);
        return Integer.parseInt(mMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    }

    protected int getHeight(String source_path){
        MediaMetadataRetriever mMetadata = new MediaMetadataRetriever();
        mMetadata.setDataSource(source_path);
        return Integer.parseInt(mMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    protected VideoInfo ParseVideo(String Path){
        // Each field comes from its own retriever or extractor pass. The trim window starts out as
        // the whole clip, from 0 to Duration.
        VideoInfo vi = new VideoInfo();
        vi.Path = Path;
        vi.Duration = getDuration(Path);
        vi.StartTime = 0;
        vi.StopTime = vi.Duration;
        vi.mMeidaRotation = getMediaRotation(Path);
        vi.Rotation = getRotation(Path);
        vi.mFitHeight = true;
        Log.e("rrr-rrr","mediaRotation is " + vi.mMeidaRotation + " rotation is " + vi.Rotation);
        vi.Width = getWidth(Path);
        vi.Height = getHeight(Path);
        return vi;
    }

    // 解析每个文件的VideoInfo，然后启动命令线程
    public void Open(ArrayList<String> paths) {
        // Parses every path before the worker starts, so getVideoInfo has data on the first
        // command; the duration is read a second time into mDurationList.
        for (int i = 0; i < paths.size(); i++) {
            mFileList.add(ParseVideo(paths.get(i)));
            mDurationList.add( getDuration(paths.get(i)) );
        }
        mCurrentFile = 0;
        mRunning = true;
        new Thread(this).start();
    }

    public void Play()
    {
        putCommand(Command.Play());
    }

    public void Pause()
    {
        putCommand(Command.Pause());
    }

    public void Copy(int index)
    {
        VideoInfo vi = getVideoInfo(index);
        // Inserts the same VideoInfo object, so both entries share it and a HEAD or TAIL seek on
        // either one changes both.
        mFileList.add(index, vi);
    }

    public void Delete(int index)
    {
        synchronized (mFileSync) {
            // remove(int) shifts later clips down by one, so the current index may now refer to a
            // different clip.
            mFileList.remove(index);
            // When the current index falls past the new end, playback moves to the last clip's
            // StartTime. Deleting the only clip leaves no clip to move to, so nothing is sought.
            if (mCurrentFile >= mFileList.size() && !mFileList.isEmpty()) {
                seek(mFileList.size() - 1, getVideoInfo(mFileList.size() - 1).StartTime, SEEKFLAG.HEAD);
            }
        }
    }

    /**
     * Clamps indices past the end to the last clip: with 3 clips, index 5 returns clip 2. Negative
     * indices are not clamped, and an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private VideoInfo getVideoInfo(int index) {
        synchronized (mFileSync) {
            if (index >= mFileList.size()) {
                index = mFileList.size() - 1;
            }
            return mFileList.get(index);
        }
    }

    /**
     * Queues the seek. The time is in microseconds, the same unit as StartTime and StopTime.
     */
    public void seek(int index, long time, SEEKFLAG flag) {
        putCommand( Command.Seek(index, time, flag) );
    }

    public long getCurrentPostion() {
        // The timestamp of the last decoded frame, as set in onFrameAvailable.
        return mLastPresentationTimeUs;
    }

    public boolean IsPlaying() {
        return mPlaying;
    }

    public void setSurfaceCallback(ISurfaceState callback) {
        mSurfaceCallback = callback;
    }

    /**
     * OnSurfaceCreated is called on the GL thread from CreateSurface; OnVideoFinished is called
     * from both onFinished and onStopping.
     */
    public interface ISurfaceState {
        // start
        void OnSurfaceCreated();
        // stop
        void OnVideoFinished();
    }

    /**
     * Microsecond stopwatch built on System.nanoTime. Before the first reset, startTime is 0, so
     * getEllapse returns nanoTime/1000 itself.
     */
    private static class TimeUtil {
        private static long startTime;

        public static void reset() {
            startTime = System.nanoTime() / 1000;
        }

        public static long getEllapse() {
            return (System.nanoTime() / 1000 - startTime);
        }
    }
}
