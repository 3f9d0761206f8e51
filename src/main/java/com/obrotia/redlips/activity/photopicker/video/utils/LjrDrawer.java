/*
 * Draws a camera frame held in an external OES texture onto a quad that fills the viewport, either
 * directly or inside a filter pass run by LjrFilterDrawer. The constructor compiles and links the
 * shader program and fills direct buffers, so the constructor and every draw call must run on a
 * thread with a current GL context. Callers set the texture with setTextureID and then call
 * drawWithFilter or draw for each frame. Uniforms taken from the LjrCamera singleton drive the
 * per-frame mirroring, rotation and horizontal cropping. forRecord chooses between preview and
 * recording sizes, filters and orientation handling.
 */
package com.obrotia.redlips.activity.photopicker.video.utils;

import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.obrotia.redlips.activity.photopicker.video.LjrCamera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LjrDrawer {
    private final int mProgram;
    /**
     * Stays 0 until setTextureID is called; only the value -1 makes drawImpl skip drawing.
     */
    private int textureID;


    private int mPositionHandle;
    private int mTextureCoordHandle;//归一化纹理
    private final int heightwidthratioHandle;//屏幕预览方向的时候有用utils,如果为录像，为视频展示的时候有用
    private int flipxHandle;
    private int flipyHandle;
    private int orieHandle;


    private static int COORDS_PER_VERTEX = 2;//顶点坐标为x,y两个坐标

    private final String vertexShaderCode =//有点特殊，直通。
            "attribute vec4 vPosition;" +
            "attribute vec2 inputTextureCoordinate;" +
                    "varying vec2 textureCoordinate;" +
                    "void main()" +
                    "{"+
                    "gl_Position = vPosition;"+
                    "textureCoordinate = inputTextureCoordinate;" +
                    "}";

    /**
     * Each fragment's coordinate is mirrored in x when flipx is 1 and in y when flipy is 1. It is
     * then rotated by orie quarter turns (1, 2 or 3), and when flipx is set, orie values 1 and 3
     * swap first. Last, c.x becomes 1 - c.x*r - (1-r)*0.5, which mirrors x again and keeps only a
     * centred band of width r. For example, r = 0.75 maps c.x from 0..1 to 0.875..0.125.
     */
    private final String fragmentShaderCode =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform samplerExternalOES s_texture;\n" +

                    "uniform int flipx;\n" +
                    "uniform int flipy;\n" +
                    "uniform int orie;\n" +
                    "uniform float heightwidthratio;\n" +

                    "void main() {" +
                    "vec2 c = textureCoordinate;\n"+
                    "int o = orie;\n"+

                    "(flipx==1)?(c.x=(1.0-c.x)):0.0;\n" +
                    "(flipx==1&&orie==1)?(o=3):0;\n"+
                    "(flipx==1&&orie==3)?(o=1):0;\n"+
                    "(flipy==1)?(c.y=(1.0-c.y)):0.0;\n" +
                    "(o==1)?c=vec2(c.y,1.0-c.x):c;\n" +
                    "(o==2)?c=vec2(1.0-c.x,1.0-c.y):c;\n" +
                    "(o==3)?c=vec2(1.0-c.y,c.x):c;\n" +
                    
                    "c=vec2(1.0-c.x*heightwidthratio-(1.0-heightwidthratio)*0.5,c.y);"+

                    "  gl_FragColor = texture2D( s_texture, c );\n" +
                    "}";


    private boolean first = true;
    /**
     * Set once in the constructor. It picks video or camera size for the filter drawer and the
     * recording or preview filter, and it decides whether drawImpl applies flipy and orientation.
     */
    private boolean forRecord = false;
    private LjrFilterDrawer ljrFilterDrawer ;

    public LjrDrawer(boolean forRecord) {
        //最终输出的是一个 [x,y]--》[-1,_1] 中心为[0,0]的左右两个坐标。
        //注意GLES20.GL_TRIANGLES ，这张对应draw
        this.forRecord = forRecord;

        if(forRecord){
            ljrFilterDrawer = new LjrFilterDrawer(
                    LjrCamera.getInstance().videoWidth,
                    LjrCamera.getInstance().videoHeight);
        }else{
            ljrFilterDrawer = new LjrFilterDrawer(
                    LjrCamera.getInstance().cameraWidth,
                    LjrCamera.getInstance().cameraHeight);
        }

        // GL reads vertex data from native memory, so the arrays are copied into direct buffers in
        // native byte order. position(0) rewinds each buffer after put, so GL reads from the first
        // element.
        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);
        // 初始化byte缓冲区
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);


        // 适配顶点着色器的坐标换算  纹理.顶点
        ByteBuffer bc = ByteBuffer.allocateDirect(textureVertices.length * 4);
        bc.order(ByteOrder.nativeOrder());
        textureVerticesBuffer = bc.asFloatBuffer();
        textureVerticesBuffer.put(textureVertices);
        textureVerticesBuffer.position(0);

        // Filled the same way for the x-mirrored set, which only drawImpl(1) binds.
        ByteBuffer bc2 = ByteBuffer.allocateDirect(textureVerticesFlip.length * 4);
        bc2.order(ByteOrder.nativeOrder());
        textureVerticesFlipBuffer = bc2.asFloatBuffer();
        textureVerticesFlipBuffer.put(textureVerticesFlip);
        textureVerticesFlipBuffer.position(0);


        // 准备着色器
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        // 创建空的OpenGLES程序,暂时理解为sProgram
        mProgram = GLES20.glCreateProgram();
        // 加入顶点着色器
        GLES20.glAttachShader(mProgram, vertexShader);
        // 加入片元着色器
        GLES20.glAttachShader(mProgram, fragmentShader);
        // 连接到着色器程序
        GLES20.glLinkProgram(mProgram);

        //获取顶点着色器的位置的句柄
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");

        // Attribute and uniform locations exist only after glLinkProgram, so these lookups must
        // follow it; a name the linker drops returns -1.
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgram,
                "inputTextureCoordinate");
        heightwidthratioHandle = GLES20.glGetUniformLocation(mProgram,
                "heightwidthratio");
        flipxHandle = GLES20.glGetUniformLocation(mProgram,
                "flipx");
        flipyHandle = GLES20.glGetUniformLocation(mProgram,
                "flipy");
        orieHandle = GLES20.glGetUniformLocation(mProgram,
                "orie");
    }

    /**
     * 加载制定shader的方法
     *
     * @param shaderType shader的类型  GLES20.GL_VERTEX_SHADER   GLES20.GL_FRAGMENT_SHADER
     * @param sourceCode shader的脚本字符串
     * @return shader的句柄
     */
    private int loadShader(int shaderType, String sourceCode) {
        //创建一个新shader
        int shader = GLES20.glCreateShader(shaderType);
        // 加入源代码
        GLES20.glShaderSource(shader, sourceCode);
        // 编译
        GLES20.glCompileShader(shader);
        return shader;
    }

    private float[] transformTextureCoordinates(float[] coords, float[] matrix)
    {
        float[] result = new float[coords.length];
        float[] vt = new float[4];

        for (int i = 0; i < coords.length; i += 2) {
            float[] v = { coords[i], coords[i + 1], 0 , 1};
            Matrix.multiplyMV(vt, 0, matrix, 0, v, 0);
            result[i] = vt[0];
            result[i+1] = vt[1];

        }

        return result;
    }

    /**
     * Chooses the recording or the preview filter from LjrGlobalFilter according to forRecord.
     * With no filter the frame is drawn directly with the normal texture coordinates. Otherwise
     * the draw goes to ljrFilterDrawer.doDraw as a Runnable that uses the x-mirrored coordinates.
     */
    public void drawWithFilter(){

        if(forRecord){
            if(LjrGlobalFilter.getInstance().getFilterForRecord() == null){
                draw();
            }else{
                ljrFilterDrawer.doDraw(new Runnable() {
                    @Override
                    public void run() {
                        drawImpl(1);
                    }
                }, LjrGlobalFilter.getInstance().getFilterForRecord());
            }
        }else{
            if(LjrGlobalFilter.getInstance().getFilter() == null){
                draw();
            }else{
                ljrFilterDrawer.doDraw(new Runnable() {
                    @Override
                    public void run() {
                        drawImpl(1);
                    }
                }, LjrGlobalFilter.getInstance().getFilter());
            }
        }
    }

    public void draw(){
        drawImpl(0);
    }

    //单边，所以只转化x;
    //旋转在不写录像时无用
    private void drawImpl(int useForFilter) {

        // After setTextureID(-1) nothing is drawn; any other value, including the initial 0, is
        // bound and drawn.
        if(textureID == -1 )
            return;

        // 将程序加入到OpenGLES2.0环境
        GLES20.glUseProgram(mProgram);

        // A program keeps its uniform values between draws, so all three are reset to 0 before the
        // camera state sets them. glUniform calls act on the program made current just above.
        GLES20.glUniform1i(flipxHandle,0);
        GLES20.glUniform1i(flipyHandle,0);
        GLES20.glUniform1i(orieHandle,0);
        GLES20.glUniform1f(heightwidthratioHandle,LjrCamera.getInstance().heightWidthRatio);


        // The back camera is always mirrored in x. In recording mode the front camera is also
        // mirrored in y, and the camera orientation becomes orie; values other than 1, 2 or 3
        // leave the image unrotated.
        if(LjrCamera.getInstance().facing == Camera.CameraInfo.CAMERA_FACING_BACK){
            GLES20.glUniform1i(flipxHandle,1);
        }
        if(forRecord){//录像
            if(LjrCamera.getInstance().facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                GLES20.glUniform1i(flipyHandle,1);
            }
            GLES20.glUniform1i(orieHandle,LjrCamera.getInstance().getOrientation());
        }


        //纹理配置
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // s_texture is never set, so it keeps its default of 0 and samples the GL_TEXTURE0 unit
        // activated above.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureID());

        // 启用一个指向三角形的顶点数组的handle，顶点
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // 准备三角形坐标数据  顶点
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);

        // Prepare the background coordinate data 纹理
        if(useForFilter == 1){
            GLES20.glVertexAttribPointer(mTextureCoordHandle, COORDS_PER_VERTEX,
                    GLES20.GL_FLOAT, false, vertexStride, textureVerticesFlipBuffer);
        }else{
            GLES20.glVertexAttribPointer(mTextureCoordHandle, COORDS_PER_VERTEX,
                    GLES20.GL_FLOAT, false, vertexStride, textureVerticesBuffer);
        }

        // 根据索引绘制三角形
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);



        // The arrays are disabled, the texture unbound and the program cleared, so the next GL
        // code starts without this drawer's state.
        GLES20.glDisableVertexAttribArray(mPositionHandle);// 禁止指向三角形的顶点数组
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public int getTextureID() {
        return textureID;
    }

    /**
     * No GL call happens here; the new id is bound at the next draw.
     */
    public void setTextureID(int textureID) {
        this.textureID = textureID;
    }

    /**
     * 纹理坐标，----->this is also a coords----->for GLES20.GL_TRIANGLES
     */
    private final float textureVertices[] = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };


    /**
     * Paired by index with squareCoords. textureVertices gives the screen's top-left, bottom-left,
     * bottom-right and top-right corners the texture points (0,1), (1,1), (1,0) and (0,0), so
     * texture x runs down the screen and y runs right to left, a quarter turn. This flipped copy
     * replaces each x with 1 - x.
     */
    private final float textureVerticesFlip[] = new float[]{
            1.0f, 1.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    /**
     * 与texture一对一
     */
    private final short drawOrder[] = {0, 1, 2, 0, 2, 3}; //顶点次序



    // 顶点左边，正方形，----->this is also a coords----->for GLES20.GL_TRIANGLES
    private static final float squareCoords[] = {
            -1.0f, 1.0f,//左上角
            -1.0f, -1.0f,//左下角
            1.0f, -1.0f, //右下角
            1.0f, 1.0f //右上角
    };

    // 顶点坐标接收者
    private final FloatBuffer vertexBuffer;
    // 顶点次序接收者
    private final ShortBuffer drawListBuffer;

    /**
     * Both texture buffers are built once in the constructor, and drawImpl picks one for each draw
     * by useForFilter.
     */
    private final FloatBuffer textureVerticesBuffer;
    private final FloatBuffer textureVerticesFlipBuffer;



    /**
     * Bytes between one vertex and the next: 2 floats of 4 bytes each gives 8, which matches the
     * tightly packed arrays.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 每个坐标四个字节
}
