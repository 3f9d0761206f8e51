/*
 * Builds ffmpeg argument lists and runs them through FFmpegUtil against the bundled libffmpeg.so.
 * The jobs cut, loop, mix and boost AAC audio, remux and join H.264 clips, crop or pad video to a
 * square with a watermark, and overlay timed marks. All operations share one argument list, cmds:
 * clearCmds resets it to its fixed first element, the private chainable builders extend it,
 * addOutputPath usually closes it, and the list is turned into an array for run. Multi-step jobs
 * pass data through fixed file names in the app's temp folders and stop early when an intermediate
 * file is missing or empty. Calls on one instance must not overlap, since they write the same list
 * and the same temp files.
 */
package com.obrotia.redlips.record;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.orhanobut.Logger;
import com.obrotia.redlips.FFmpegUtil;
import com.obrotia.redlips.activity.photopicker.video.Utils;
import com.obrotia.redlips.data.WaterMarkScript;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * @Description:(FFmpeg视频库)
 */

public class FFmpegLib {
    /**
     * Runner that executes the argument array against libPath; its returned text is used only by
     * MergeAudio, which logs it.
     */
    private FFmpegUtil ffmpegUtil;
    /**
     * ffmpeg command line, starting with the binary prefix
     */
    private ArrayList<String> cmds;
    /**
     * Absolute path of libffmpeg.so inside the app's native library directory; it is passed to
     * every run call.
     */
    private String libPath;
    private Context context;

    /**
     * Seeds cmds with the same first element that clearCmds restores, so a builder chain can start
     * here without a reset. It also hands the context to FFmpegUtil through a static field, so the
     * last instance constructed decides which context FFmpegUtil sees.
     */
    public FFmpegLib(Context context) {
        this.context = context;
        cmds = new ArrayList<>();
        cmds.add("raw/ffmpeg");
        ffmpegUtil = new FFmpegUtil();
        libPath = context.getApplicationInfo().nativeLibraryDir + "/libffmpeg.so";
        FFmpegUtil.context = context;
    }

    /**
     * Four runs in sequence. First the music is looped four times with the concat protocol by
     * stream copy, so it can cover a longer recording. Then the looped music and the recording are
     * each trimmed to duration and re-encoded with their own volume factor. Finally the two
     * results are mixed with amix, which stops at the shorter input. Each intermediate file is
     * checked for existence and non-zero size, and the method returns without producing dstFile
     * when a check fails.
     */
    public void mixAudioToRecord(String musicFile, String recordFile, float musicVol, float recordVol, float duration, String dstFile) {
        String musicConcatFile = Util.getAppEncodeTmpPath(context) + File.separator + "concatAudio.aac";
        clearCmds();
        cmds.add("-i");
        // The concat protocol joins the raw bytes of the four copies, which works for AAC streams;
        // with "-c copy" below, nothing is decoded or re-encoded in this step.
        cmds.add("concat:" + musicFile + "|" + musicFile + "|" + musicFile + "|" + musicFile);
        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        cmds.add("-c");
        cmds.add("copy");
        cmds.add(musicConcatFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        clearCmds();
        String musicFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "musicVolumed.aac";
        // Trims from 0 to duration, so "-ss 0.0 -t <duration>" is applied to the looped music.
        // Re-encoding is required here because the -af volume filter cannot be used with stream
        // copy.
        this.addInput(musicConcatFile).enableOverite().cropDuration(0, duration).addAudioEncodeParams().addVolume(musicVol).addOutputPath(musicFinalFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        File mixedAudioFile = new File(musicFinalFile);
        if (!(mixedAudioFile.exists() && mixedAudioFile.length() != 0)) {
            return;
        }
        clearCmds();
        String recordFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "recVolumed.aac";
        this.addInput(recordFile).enableOverite().cropDuration(0, duration).addAudioEncodeParams().addVolume(recordVol).addOutputPath(recordFinalFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        File recordVol1 = new File(recordFinalFile);
        if (!(recordVol1.exists() && recordVol1.length() != 0)) {
            return;
        }
        clearCmds();
        // The recording is input 0 and the music is input 1. Encode settings and the filter are
        // added before addOutputPath because ffmpeg applies options only to the output that
        // follows them.
        this.addInput(recordFinalFile).addInput(musicFinalFile).enableOverite().addAudioEncodeParams();
        cmds.add("-filter_complex");
        cmds.add("amix=inputs=2:duration=shortest");
        addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        File recordsFinalFile = new File(dstFile);
        if (!(recordsFinalFile.exists() && recordsFinalFile.length() != 0)) {
            return;
        }
    }

    /**
     * extract audio to local file
     *
     * @param mediaFile ：the media file path which contain audio
     * @param dstFile   ：the destination audio file path
     */
    public void extractAudio(String mediaFile, String dstFile, float start, float end) {
        // With an audio track, the audio is cut to the window start..end and encoded as AAC with
        // video dropped. Without one, a silent clip of the same length is cut from blank.aac in
        // the audio temp folder, which must already exist there (generateBlank installs it).
        // Example: start 2.0, end 7.5 gives "-ss 2.0 -t 5.5" in both branches.
        Log.e("3.1415926", "extract Audio begin");
        this.clearCmds();
        if(Utils.AudioTrackCheck(mediaFile)){
            this.addInput(mediaFile)
                    .enableOverite();
            cmds.add("-vn");
            cmds.add("-c:a");
            cmds.add("aac");

            // -ss and -t follow the input, so they act as output options: ffmpeg decodes from the
            // beginning and discards audio up to start.
            cmds.add("-ss");
            cmds.add("" + start);
            cmds.add("-t");
            cmds.add("" + (end - start));
            this.addOutputPath(dstFile);
            Log.e("3.1415926", "begin extract audio");
            ffmpegUtil.run(libPath,this.cmds.toArray(new String[cmds.size()]));
            Log.e("3.1415926", "finish extract audio");
        }else{
            String blankPath = Util.getAppAudioTmpPath(context) + "/blank.aac";
            clearCmds();
            addInput(blankPath);

            cmds.add("-ss");
            // The silent source is always read from its beginning, because only the length end -
            // start matters for silence.
            cmds.add("00:00:00");
            cmds.add("-t");
            cmds.add("" + (end - start));

            cmds.add("-y");
            cmds.add("-strict");
            cmds.add("-2");
            addOutputPath(dstFile);

            ffmpegUtil.run(libPath,this.cmds.toArray(new String[cmds.size()]));
        }
    }


    /**
     * combine audio and video
     *
     * @param videoFile ：video file path
     * @param audioFile ：audio file path
     * @param dstFile   ：destination file path
     */
    public void combineAV(String videoFile, String audioFile, String dstFile) {
        // Both streams are copied without re-encoding. aac_adtstoasc rewrites ADTS-framed AAC into
        // the form an MP4-style container needs; without it, muxing raw .aac input into MP4 can
        // fail.
        this.clearCmds();
        this.addInput(videoFile)
                .addInput(audioFile)
                .enableOverite();
        cmds.add("-c:v");
        cmds.add("copy");
        cmds.add("-c:a");
        cmds.add("copy");
        cmds.add("-bsf:a");
        cmds.add("aac_adtstoasc");
        this.addOutputPath(dstFile);
        Log.e("3.1415926", "begin combine av");
        ffmpegUtil.run(libPath,this.cmds.toArray(new String[cmds.size()]));
        Log.e("3.1415926", "finish combine av");
    }

    /**
     * Mixes audio2 into audio1 so that it starts startTime seconds in. For a positive delay, a
     * silent clip of that length (target1.aac) is concatenated in front of audio2 into link.aac,
     * which shifts it. amix with duration=first keeps the output exactly as long as audio1, so
     * anything of audio2 that runs past audio1's end is cut off. A delay of 0 or less mixes audio2
     * from the start.
     */
    private void mixTwoAudio(String audio1, String audio2, float startTime, String outFile) {
        float delay = startTime;
        Log.e("lambda", "a1 is [" + audio1 + "] a2 is [" + audio2 + "] + output is [" + outFile + "] delay is [" + (int)(1000 * delay) + "]");
        String targetFile2 = audio2;
        if (delay > 0) {
            String fullPath = Util.getAppAudioTmpPath(context) + "/link.aac";
            // 添加静音offset
            String clipBlank = ClipBlank(delay, 1);

            // 合并处理
            List<String> targetInputs = new ArrayList<>();
            targetInputs.add(clipBlank);
            targetInputs.add(audio2);

            MergeAudio(targetInputs, fullPath);
            targetFile2 = fullPath;
        }

        this.clearCmds();
        addInput(audio1);
        addInput(targetFile2);

        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        cmds.add("-filter_complex");
        cmds.add("amix=inputs=2:duration=" + "first");

        addOutputPath(outFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));

        File file = new File(outFile);
        if (file.exists() && file.length() != 0) {
            Log.e("lambda", "size is " + file.length());
        } else {
            Log.e("lambda", "mix audio failure");
        }
    }

    /**
     * Lays several voice clips onto one silent track of bgTime seconds. voicePath.get(i) is placed
     * at beginPoint.get(i), so beginPoint needs at least as many entries as voicePath. Each pass
     * writes link<i>.aac, and that file becomes the base for the next pass, so the clips
     * accumulate. With an empty voicePath, the output is just the silent track. The final run
     * re-encodes the result with a 20dB gain into fullPath.
     */
    public void LinkSound(List<String> voicePath, List<Float> beginPoint, List<Float> voiceVolume, float bgTime, String fullPath) {
        // 先准备一段静音
        String tmp = Util.getAppAudioTmpPath(context) + "/link";
        String blank = ClipBlank(bgTime, 0);
        for (int i = 0; i < voicePath.size(); i ++) {
            // Output names link0.aac, link1.aac, … differ from the link.aac used inside
            // mixTwoAudio, so the base being read is never the file being written.
            mixTwoAudio(blank, voicePath.get(i), beginPoint.get(i), tmp + i + ".aac");
            blank = tmp + i + ".aac";
        }

        // 合并音频
        this.clearCmds();
        this.addInput(blank)
                .enableOverite()
                .addAudioEncodeParams()
                .addVolume("20dB")
                .addOutputPath(fullPath);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * Cuts the first time seconds of blank.aac into target<pos>.aac and returns that path. The pos
     * value only keeps blanks used in the same job apart. Example: time 3.5, pos 1 gives "-t
     * 00:00:3.500000" and ".../target1.aac". The result can be no longer than blank.aac itself, so
     * that file must already be long enough.
     */
    public String ClipBlank(float time, int pos) {
        String blankFile = Util.getAppAudioTmpPath(context) + "/blank.aac";
        String targetFile = Util.getAppAudioTmpPath(context) + "/target" + pos + ".aac";

        clearCmds();
        addInput(blankFile);

        cmds.add("-ss");
        cmds.add("00:00:00");
        cmds.add("-t");
        cmds.add(GetTimeString(time));

        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        addOutputPath(targetFile);

        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        return targetFile;
    }

    /**
     * Installs blank.aac from the assets and, for time above 5, lengthens it in place. When
     * blank.aac already exists, nothing is done and an empty string is returned instead of the
     * path. Otherwise, for time of 5 or less the installed asset is kept as is. For longer times,
     * copies are concatenated into target.aac, one copy per 5 seconds, and the result is trimmed
     * to time over blank.aac.
     */
    public String generateBlank(float time) {
        File testFile = new File(Util.getAppAudioTmpPath(this.context), "blank.aac");
        if (testFile.exists()) {
            return "";
        }
        Log.e("x-box", "1");
        Utils.installBinaryFromAssets(this.context, "music/blank.aac", new File(Util.getAppAudioTmpPath(context), "blank.aac"));
        Log.e("x-box", "2");
        int nOverSize = 0;
        String blankFile = Util.getAppAudioTmpPath(this.context) + "/blank.aac";
        String targetFile = Util.getAppAudioTmpPath(this.context) + "/target.aac";
        int nl = 0;
        List<String> mInputPath = new ArrayList<>();
        Log.e("x-box", "3");
        if (5 < time) {
            clearCmds();
            mInputPath.add(blankFile);
            nOverSize = 1;

            // The loop counts 5 seconds per copy. Example: time 12 starts with 1 copy and nl 5,
            // adds one at nl 5→10 and another at 10→15, then stops with 3 copies and nOverSize 3.
            nl = 5;
            while (nl < time) {
                mInputPath.add(blankFile);
                nl += 5;
                ++nOverSize;
                Log.e("x-box", "add input nl = " + nl + " length = " + time);
            }

            MergeAudio(mInputPath, targetFile);
        }

        Log.e("x-box", "4");

        // nOverSize is non-zero only after the merge above has run, so target.aac exists when it
        // is trimmed here.
        if (0 < nOverSize) {
            String finalPath = Util.getAppAudioTmpPath(this.context) + "/blank.aac";
            clearCmds();
            addInput(targetFile);

            cmds.add("-ss");
            cmds.add("00:00:00");
            cmds.add("-t");
            cmds.add(GetTimeString(time));

            cmds.add("-y");
            cmds.add("-strict");
            cmds.add("-2");
            addOutputPath(finalPath);

            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        }

        return Util.getAppAudioTmpPath(this.context) + "/blank.aac";
    }

    /**
     * Splits seconds into the hh:mm:ss form that ffmpeg accepts for -t. (int)time is truncated
     * before the integer division. The seconds part is printed with %02f, which gives six decimals
     * and pads only to width 2. Example: 3725.5 → hour 1, rest 125.5 → min 2, rest 5.5 →
     * "01:02:5.500000".
     */
    private String GetTimeString(float time) {
        int hour = (int)time / 3600;
        time = time - hour * 3600;
        int min = (int)time / 60;
        time = time - min * 60;
        Log.e("x-box", String.format(Locale.US, "%02d:%02d:%02f", hour, min, time));
        return String.format(Locale.US, "%02d:%02d:%02f", hour, min, time);
    }

    /**
     * Decodes all inputs and joins them end to end with the concat filter, audio only (v=0:a=1),
     * then re-encodes to AAC. Unlike the concat protocol, this accepts inputs with differing
     * encodings. n equals the list size, so every input is used once, in list order.
     */
    private void MergeAudio(List<String> mInputPath, String dstPath) {
        clearCmds();

        for (String input: mInputPath) {
            addInput(input);
        }

        cmds.add("-filter_complex");
        cmds.add("concat=n=" + mInputPath.size() + ":v=0:a=1");
        cmds.add("-vn");
        cmds.add("-c:a");
        cmds.add("aac");

        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        addOutputPath(dstPath);

        String rt = ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        Log.d("FFmpegLib", rt);
    }

    /**
     * Uses outPath as a prefix, not as a file. Each clip is remuxed to <outPath>temp1, temp2, … as
     * MPEG-TS with audio dropped (-an). The pieces are then joined with the concat protocol into
     * <outPath>out.m4v. Because addStringCommand splits on spaces, outPath must not contain a
     * space.
     */
    private void MergeVideo(List<String> listInput, String outPath) {
        int in = 1;
        for (String input: listInput) {
            clearCmds();
            addInput(input);

            // The counter starts at 1 and ends one past the last index, which is why the join loop
            // below runs from 1 while i < in.
            String temp = outPath + "temp" + in;
            String cmd = "-c copy -bsf:v h264_mp4toannexb -f mpegts -an -y " + temp;
            addStringCommand(cmd);

            ++in;
            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        }

        String splitString = "concat:";
        for (int i = 1; i < in; ++i) {
            splitString += outPath + "temp" + i;
            if (i < in - 1) {
                splitString += "|";
            }
        }

        clearCmds();
        addInput(splitString);

        String cmd = "-c copy -y " + outPath + "out.m4v";
        addStringCommand(cmd);

        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * Joins clips losslessly. Each input is remuxed to temp<i>.ts in the crop temp folder, with
     * h264_mp4toannexb converting H.264 to the Annex B form that MPEG-TS carries. Byte-joining TS
     * files with the concat protocol then gives one continuous stream. All inputs need matching
     * codec settings, since nothing is re-encoded. Example for three clips:
     * "concat:<dir>/temp0.ts|<dir>/temp1.ts|<dir>/temp2.ts".
     */
    public void CombineVideo(List<String> listInput, String outPath) {
        for (int i = 0; i < listInput.size(); ++i) {
            String temp = Util.getAppCropVideoTmpPath(context) + File.separator + "temp" + i + ".ts";

            clearCmds();
            addInput(listInput.get(i));

            cmds.add("-c");
            cmds.add("copy");
            cmds.add("-bsf:v");
            cmds.add("h264_mp4toannexb");
            cmds.add("-f");
            cmds.add("mpegts");

            addOutputPath(temp);

            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        }

        String splitString = "concat:";
        for (int i = 0; i < listInput.size(); ++i) {
            splitString += Util.getAppCropVideoTmpPath(context) + File.separator + "temp" + i + ".ts";
            if (i < listInput.size() - 1) {
                splitString += "|";
            }
        }

        clearCmds();
        addInput(splitString);

        // aac_adtstoasc is needed because audio inside TS is ADTS-framed. outPath goes through
        // addStringCommand, so a path containing a space would be split into separate arguments.
        String cmd = "-c copy -bsf:a aac_adtstoasc -y " + outPath;
        addStringCommand(cmd);

        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * degree picks how many 90° clockwise turns (transpose=1) are applied first; any value other
     * than 90, 180 or 270 applies none. Then a square of side min(iw,ih) is cut at offset
     * nXxd,nXyd of the rotated frame and scaled. The watermark image is overlaid at x = nDesWidth
     * - 138, y = 26; for example, nDesWidth 480 gives overlay=342:26. The rotate=0 metadata keeps
     * players from turning the already-rotated frames again.
     */
    public void cropVideo(String inputPath, int degree, int nXxd, int nXyd, int nDesWidth, int nDesHeight, float startTime, float endTime, String dstFile) {
        String rotate = "";
        switch (degree) {
            case 90:
                rotate = "transpose=1,";
                break;
            case 180:
                rotate = "transpose=1,transpose=1,";
                break;
            case 270:
                rotate = "transpose=1,transpose=1,transpose=1,";
                break;
            default:
                rotate = "";
                break;
        }
        this.addInput(inputPath).enableOverite().overiteMetadata().enableFastEncode().addEncodeParams().cropDuration(startTime, endTime);
        String waterMarkFile = Util.getAppResoucePath(context) + File.separator + "watermark.png";
        cmds.add("-vf");
        cmds.add(rotate + "crop=" + "'min(iw,ih)':'min(iw,ih)':" + nXxd + ":" + nXyd + ",scale=" + nDesWidth + ":" + nDesHeight + "[scale],movie=" + waterMarkFile + "[logo];[scale][logo]overlay=" + (nDesWidth - 112 - 26) + ":" + 26);
        this.addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * Same rotation, encoding and watermark placement as cropVideo, but the frame is padded with
     * black to a square of side max(iw,ih) and centred instead of cropped. Example: 1280x720 → pad
     * 1280:1280, x 0 because iw > ih, y (1280-720)/2 = 280, then scale to nDesWidth:nDesHeight.
     */
    public void paddingVideo(String inputPath, int degree, int nXxd, int nXyd, int nDesWidth, int nDesHeight, float startTime, float endTime, String dstFile) {
        String rotate = "";
        switch (degree) {
            case 90:
                rotate = "transpose=1,";
                break;
            case 180:
                rotate = "transpose=1,transpose=1,";
                break;
            case 270:
                rotate = "transpose=1,transpose=1,transpose=1,";
                break;
            default:
                rotate = "";
                break;
        }
        this.addInput(inputPath).enableOverite().overiteMetadata().enableFastEncode().addEncodeParams().cropDuration(startTime, endTime);
        String waterMarkFile = Util.getAppResoucePath(context).getAbsolutePath() + File.separator + "watermark.png";
        cmds.add("-vf");
        cmds.add(rotate + "pad=" + "'max(iw,ih)':'max(iw,ih)':'if(gt(iw,ih), 0, (max(iw,ih)-min(iw,ih))/2)':'if(lt(iw,ih), 0, (max(iw,ih)-min(iw,ih))/2)':color=black,scale=" + nDesWidth + ":" + nDesHeight + "[scale],movie=" + waterMarkFile + "[logo];[scale][logo]overlay=" + (nDesWidth - 112 - 26) + ":" + 26);
        this.addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * Reads at most the first 2000 seconds (-ss 0.0 -t 2000.0), crops a square at X,Y after
     * rotation, scales it, and samples it at 10 frames per second in rgb24. The output format
     * follows the extension of dstFile.
     */
    public void convertToGif(String inputPath, int degree, int nDesWidth, int nDesHeight, int X, int Y, String dstFile) {
        String rotate = "";
        switch (degree) {
            case 90:
                rotate = "transpose=1,";
                break;
            case 180:
                rotate = "transpose=1,transpose=1,";
                break;
            case 270:
                rotate = "transpose=1,transpose=1,transpose=1,";
                break;
            default:
                rotate = "";
                break;
        }
        this.addInput(inputPath).enableOverite().cropDuration(0, 2000);
        cmds.add("-vf");
        cmds.add(rotate + "crop='min(iw,ih)':'min(iw,ih)':" + X + ":" + Y + ",scale=" + nDesWidth + ":" + nDesHeight);
        cmds.add("-r");
        cmds.add("10");
        cmds.add("-pix_fmt");
        cmds.add("rgb24");
        this.addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * mix record to video file
     *
     * @param musicFile   ：music audio file
     * @param videoFile   ：video file
     * @param musicFactor ：amplify factor の musicFile
     * @param videoFactor ：amplify factor の videoFile
     * @param dstFile     ：the destination file path
     */
    public void mixRecordToVideo(String musicFile, String videoFile, float musicFactor, float videoFactor, String dstFile) {
        // Duration comes from the retriever in milliseconds and is converted to seconds, for
        // example "15340" → 15.34. If reading it throws, duration stays 0, and videoAudioCodec
        // also stays null when the failure happens first.
        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
        mmr.setDataSource(videoFile);
        String videoAudioCodec = null;
        float duration = 0f;
        try {
            duration = Integer.valueOf(mmr.extractMetadata("duration")) / 1000f;
            videoAudioCodec = mmr.extractMetadata("audio_codec");
        } catch (Exception e) {

        }
        mmr.release();
        Logger.d("123", "video's audio codec" + videoAudioCodec);

        String musicFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "musicVolumed.aac";
        // Unlike mixAudioToVideo, the music is not looped, so a track shorter than the video
        // leaves the rest of the video without music.
        this.addInput(musicFile).enableOverite().cropDuration(0, duration).addAudioEncodeParams().addVolume(musicFactor).addOutputPath(musicFinalFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        File mixedAudioFile = new File(musicFinalFile);
        if (!(mixedAudioFile.exists() && mixedAudioFile.length() != 0)) {
            return;
        }
        String recordFinalFile = null;
        // The video's own audio is used only when a codec was reported. Otherwise the volumed
        // music alone becomes the new soundtrack.
        if (videoAudioCodec != null) {
            //extract the video's own audio, amplify it and mix it with the music
            recordFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "videoVolumed.aac";
            clearCmds();
            this.addInput(videoFile).enableOverite().enableFastEncode();
            cmds.add("-vn");
            this.addAudioEncodeParams().addVolume(videoFactor).addOutputPath(recordFinalFile);
            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
            File recordVol = new File(recordFinalFile);
            if (!(recordVol.exists() && recordVol.length() != 0)) {
                return;
            }
            String mixedFile = Util.getAppEncodeTmpPath(context) + File.separator + "mixedAudio.aac";
            clearCmds();
            this.addInput(recordFinalFile).addInput(musicFinalFile).enableOverite().addAudioEncodeParams();
            cmds.add("-filter_complex");
            cmds.add("amix=inputs=2:duration=shortest");
            addOutputPath(mixedFile);
            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
            File recordsFinalFile = new File(mixedFile);
            if (!(recordsFinalFile.exists() && recordsFinalFile.length() != 0)) {
                return;
            }
            recordFinalFile = mixedFile;
        }

        this.clearCmds();
        // Input 0 is the original video, and input 1 is either the mixed audio or the volumed
        // music alone.
        this.addInput(videoFile)
                .addInput(recordFinalFile == null ? musicFinalFile : recordFinalFile)
                .enableOverite();
        // "-map 0:v" takes only the video streams of input 0, so the video's old audio is dropped.
        // "-map 1" takes every stream of input 1. The video is stream-copied and only the audio is
        // encoded.
        cmds.add("-map");
        cmds.add("0:v");
        copyVideoCodec();
        cmds.add("-map");
        cmds.add("1");
        addAudioEncodeParams()
                .addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * mix audio to video file
     *
     * @param musicFile   ：music audio file
     * @param videoFile   ：video file
     * @param musicFactor ：amplify factor の musicFile
     * @param videoFactor ：amplify factor の videoFile
     * @param dstFile     ：the destination file path
     */
    public void mixAudioToVideo(String musicFile, String videoFile, float musicFactor, float videoFactor, String dstFile) {
        // Follows the same steps as mixRecordToVideo, except that the music is first looped four
        // times by stream copy. A track at least a quarter of the video's length can therefore
        // fill it before being trimmed to duration.
        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
        mmr.setDataSource(videoFile);
        String videoAudioCodec = null;
        float duration = 0f;
        try {
            duration = Integer.valueOf(mmr.extractMetadata("duration")) / 1000f;
            videoAudioCodec = mmr.extractMetadata("audio_codec");
        } catch (Exception e) {

        }
        mmr.release();
        Logger.d("123", "video's audio codec" + videoAudioCodec);
        String musicConcatFile = Util.getAppEncodeTmpPath(context) + File.separator + "concatAudio.aac";

        clearCmds();
        cmds.add("-i");
        cmds.add("concat:" + musicFile + "|" + musicFile + "|" + musicFile + "|" + musicFile);
        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        cmds.add("-c");
        cmds.add("copy");
        cmds.add(musicConcatFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));

        clearCmds();
        String musicFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "musicVolumed.aac";
        this.addInput(musicConcatFile).enableOverite().cropDuration(0, duration).addAudioEncodeParams().addVolume(musicFactor).addOutputPath(musicFinalFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
        File mixedAudioFile = new File(musicFinalFile);
        if (!(mixedAudioFile.exists() && mixedAudioFile.length() != 0)) {
            return;
        }
        String recordFinalFile = null;
        if (videoAudioCodec != null) {
            //extract the video's own audio, amplify it and mix it with the music
            recordFinalFile = Util.getAppEncodeTmpPath(context) + File.separator + "videoVolumed.aac";
            clearCmds();
            this.addInput(videoFile).enableOverite().enableFastEncode();
            cmds.add("-vn");
            this.addAudioEncodeParams().addVolume(videoFactor).addOutputPath(recordFinalFile);
            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
            File recordVol = new File(recordFinalFile);
            if (!(recordVol.exists() && recordVol.length() != 0)) {
                return;
            }
            String mixedFile = Util.getAppEncodeTmpPath(context) + File.separator + "mixedAudio.aac";
            clearCmds();
            this.addInput(recordFinalFile).addInput(musicFinalFile).enableOverite().addAudioEncodeParams();
            cmds.add("-filter_complex");
            cmds.add("amix=inputs=2:duration=shortest");
            addOutputPath(mixedFile);
            ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
            File recordsFinalFile = new File(mixedFile);
            if (!(recordsFinalFile.exists() && recordsFinalFile.length() != 0)) {
                return;
            }
            recordFinalFile = mixedFile;
        }

        this.clearCmds();
        this.addInput(videoFile)
                .addInput(recordFinalFile == null ? musicFinalFile : recordFinalFile)
                .enableOverite();
        cmds.add("-map");
        cmds.add("0:v");
        copyVideoCodec();
        cmds.add("-map");
        cmds.add("1");
        addAudioEncodeParams()
                .addOutputPath(dstFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }
    /**
     * @Description:(调节视频的音量 使用FFmpeg的af volume方法)
     * @param videoPath (视频地址)
     * @param factor(音量放大的倍数)
     * @param dstPath(音量打好后视频地址)
     */
    public void ajustVideoVolume(String videoPath, float factor, String dstPath) {
        //先判断视频是否有音频
        boolean isVideoHasAudio = isVideoHasAudio(videoPath);
        // With no audio track there is nothing to scale, so dstPath is replaced by a plain copy of
        // the input.
        if (!isVideoHasAudio) {
            File dstFile = new File(dstPath);
            if (dstFile.exists()) {
                dstFile.delete();
            }

            Util.copyFile(videoPath, dstPath);
            return;
        }
        // The video stream is copied while the audio is re-encoded through the volume filter; for
        // example, factor 1.5 gives "-af volume=1.5".
        this.addInput(videoPath).enableOverite()
                .copyVideoCodec().addAudioEncodeParams().addVolume(factor).addOutputPath(dstPath);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }

    /**
     * @param path
     * @return
     * @Description:(判断是否有音频)
     */
    public static boolean isVideoHasAudio(String path) {
        String hasAudio = null;
        // METADATA_KEY_HAS_AUDIO is reported only for media with audio, so a non-null value means
        // an audio track exists. A failed lookup is treated the same as no audio.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        try {
            hasAudio = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        } catch (Exception e) {

        }
        try { mmr.release(); } catch (IOException e) { }
        return hasAudio != null ? true : false;
    }


    /**
     * 多水印处理
     *
     * @param inputFile 输入文件
     * @param configs 配置文件
     * @param outPutFile 输出文件
     */
    public void overLayMarks(String inputFile, ArrayList<WaterMarkScript> configs, String outPutFile) {
        // Input 0 is the main video and inputs 1..n are the mark images, in the same order as
        // configs. That order has to match the overlay chain built by applyOverLayDuration.
        this.addInput(inputFile);
        for (WaterMarkScript config : configs) {
            this.addInput(config.getMarkPath());
        }

        cmds.add("-filter_complex");
        String overlayDuration = applyOverLayDuration(configs);
        cmds.add(overlayDuration);

        this.enableFastEncode().addEncodeParams().enableOverite().addOutputPath(outPutFile);
        ffmpegUtil.run(libPath,cmds.toArray(new String[cmds.size()]));
    }
    /**
     * Builds one overlay segment per config, joined with commas. Each segment is switched on only
     * between startTime and endTime, which are converted from milliseconds to seconds. The commas
     * inside between() are escaped so they are not read as filter separators. Example: x 10, y 20,
     * 1500..4000 → "overlay=10:20:enable='between(t\,1.5\,4.0)'". configs must be non-empty: with
     * none, ret is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String applyOverLayDuration(ArrayList<WaterMarkScript> configs) {
        String ret = "";
        for (WaterMarkScript config : configs) {
            float start = config.startTime / 1000.0f;
            float end = config.endTime / 1000.0f;

            String seg = "overlay=" + config.x + ":" + config.y + ":enable='between(t\\,"
                    + start + "\\," + end + ")',";
            ret += seg;
        }
        return ret.substring(0, ret.length() - 1);
    }
    private FFmpegLib addOverlayInput(WaterMarkScript markConfig) {
        // -itsoffset is placed before the -i it applies to and shifts that input's timestamps.
        // startTime is written as stored, with no unit conversion.
        cmds.add("-itsoffset");
        cmds.add("" + markConfig.startTime);
        addInput(markConfig.markPath);
        return this;
    }
    /**
     * add audio or video amplify factor
     */
    private FFmpegLib addVolume(float factor) {
        // Plain multiplier form; for example, 0.5 halves the level and 2.0 doubles it.
        cmds.add("-af");
        cmds.add("volume=" + factor);
        return this;
    }

    /**
     * add audio or video amplify factor
     */
    private FFmpegLib addVolume(String factor) {
        // Passes the text through unchanged, so units such as "20dB" can be used.
        cmds.add("-af");
        cmds.add("volume=" + factor);
        return this;
    }


    /**
     * add ffmpeg input file
     */
    private FFmpegLib addInput(String mediaFile) {
        cmds.add("-i");
        cmds.add(mediaFile);
        return this;
    }

    /**
     * allow output file to be overwrited
     */
    private FFmpegLib enableOverite() {
        // -y lets ffmpeg overwrite an existing output without prompting. "-strict -2" permits
        // experimental encoders, which some ffmpeg builds require for their built-in aac encoder.
        cmds.add("-y");
        cmds.add("-strict");
        cmds.add("-2");
        return this;
    }

    /**
     * 重写一下metadata之中的角度字段(去除角度的影响)
     */
    private FFmpegLib overiteMetadata() {
        // Targets only the first video stream of the output.
        cmds.add("-metadata:s:v:0");
        cmds.add("rotate=0");
        return this;
    }

    /**
     * 快速编码 (baseline profile, ultrafast preset)
     */
    private FFmpegLib enableFastEncode() {
        // The baseline profile and ultrafast preset are libx264 options. They only take effect
        // when the video is encoded with libx264, as addEncodeParams does.
        cmds.add("-profile:v");
        cmds.add("baseline");
        cmds.add("-preset");
        cmds.add("ultrafast");
        return this;
    }

    /**
     * copy audio codec from origin video file
     */
    private FFmpegLib copyAudioCodec() {
        cmds.add("-acodec");
        cmds.add("copy");
        return this;
    }

    /**
     * copy video codec from origin video file
     */
    private FFmpegLib copyVideoCodec() {
        cmds.add("-vcodec");
        cmds.add("copy");
        return this;
    }

    /**
     * copy audio and video codec from origin video file
     */
    private FFmpegLib copyCodec() {
        this.copyAudioCodec().copyVideoCodec();
        return this;
    }

    /**
     * add video encode parameters.
     */
    private FFmpegLib addVideoEncodeparams() {
        // Re-encodes video with libx264 at 2000k and 30 frames per second.
        cmds.add("-vcodec");
        cmds.add("libx264");

        cmds.add("-b:v");
        cmds.add(VIDEO_BITRATE);

        cmds.add("-r");
        cmds.add(VIDEO_FPS);
        return this;
    }

    /**
     * add audio encode parameters.
     */
    private FFmpegLib addAudioEncodeParams() {
        // Every audio output built with this is AAC at 60k, 44.1 kHz, two channels, so files
        // produced by different steps can be mixed or concatenated.
        cmds.add("-acodec");
        cmds.add("aac");

        cmds.add("-b:a");
        cmds.add(AUDIO_BITRATE);

        cmds.add("-ar");
        cmds.add("44100");

        cmds.add("-ac");
        cmds.add("2");

        return this;
    }

    /**
     * add video and audio encode parameters.
     */
    private FFmpegLib addEncodeParams() {
        this.addVideoEncodeparams().addAudioEncodeParams();
        return this;
    }

    /**
     * crop video duration from media file
     */
    private FFmpegLib cropDuration(float from, float to) {
        // Takes a start and an end, not a length. -t receives the difference; for example, from
        // 1.5 to 4.0 gives "-ss 1.5 -t 2.5".
        cmds.add("-ss");
        cmds.add("" + from);
        cmds.add("-t");
        cmds.add("" + (to - from));
        return this;
    }

    /**
     * add output file path.
     */
    private FFmpegLib addOutputPath(String outPath) {
        // ffmpeg reads a bare trailing argument as the output file and applies only the options
        // before it, so this has to be the last builder in a chain.
        cmds.add(outPath);
        return this;
    }

    private FFmpegLib addStringCommand(String command) {
        // Splits on single spaces. Two spaces in a row would produce an empty argument, and a path
        // containing a space would be split into two.
        String cmd[] = command.split(" ");
        for (String s : cmd) {
            cmds.add(s);
        }
        return this;
    }

    /**
     * clear other commands in list and inital as ffmpeg prefix
     */
    public void clearCmds() {
        // Operations that skip this call append to whatever the previous operation left in the
        // list.
        if (this.cmds != null) {
            cmds.clear();
            cmds.add("raw/ffmpeg");
        }
    }

    private static final String VIDEO_BITRATE = "2000k";
    private static final String VIDEO_FPS = "30";
    private static final String AUDIO_BITRATE = "60k";

}
