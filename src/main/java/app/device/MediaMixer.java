/*
 * Rebuilds a source video into an MP4 in a temporary folder, cut to a start and end time, and
 * either copies the source's own audio or replaces it with a list of audio clips re-encoded to
 * AAC. startMix stores the settings and starts a mux thread, which copies the video samples to the
 * muxer and then either copies the source audio or opens the first clip. In clip mode a decode
 * thread turns the clips into PCM chunks one after another, and an encode thread turns those
 * chunks into AAC samples. The two threads share a synchronized queue and volatile flags, and the
 * encode thread releases the muxer at the end. Progress and completion go out as broadcasts, and
 * cancel ends every loop and silences the broadcasts.
 */
package app.device;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import model.AudioItem;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class MediaMixer {

    /**
     * Audio clips that replace the source audio; null or an empty list keeps the source's own
     * audio track instead.
     */
    private List<AudioItem> clips;
    private String sourcePath;
    /**
     * Reused for every audio sample read from the source: readSampleData fills it from index 0,
     * and it is cleared after each write.
     */
    private ByteBuffer audioSampleBuffer;
    private ByteBuffer videoSampleBuffer;
    private MediaExtractor sourceExtractor;
    private MediaMuxer muxer;
    private String outputPath;

    public MediaMixer() {
    }

    private class MuxRunnable implements Runnable {
        @Override
        public void run() {
            // Output goes under a folder in the temp directory derived from the source path; mkdir
            // creates only that last folder level.
            File outputDir = new File(MediaUtils.getTempDir() + MediaUtils.fileNameWithoutExtension(sourcePath));
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }

            String tmpDir = outputDir.getAbsolutePath();
            sourceExtractor = new MediaExtractor();
            videoSampleBuffer = ByteBuffer.allocate(2 * 1024 * 1024);
            audioSampleBuffer = ByteBuffer.allocate(128 * 1024);

            int videoTrackIndex = -1;
            int audioTrackIndex = -1;
            // The muxer numbers its tracks in the order they are added.
            int videoMuxerTrack = -1;
            int audioMuxerTrack = -1;

            // Chooses the mode: with clips, the source audio is dropped and the clips are decoded
            // and re-encoded in its place.
            boolean useClips = (clips != null) && (clips.size() > 0);

            try {
                sourceExtractor.setDataSource(sourcePath);
                int tracks = sourceExtractor.getTrackCount();
                outputPath = tmpDir + "/muxer.mp4";
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                // Each video track is added to the muxer, and the last track of each kind is the
                // one whose samples are copied.
                for (int i = 0; i < tracks; i++) {
                    MediaFormat format = sourceExtractor.getTrackFormat(i);
                    String mimeType = format.getString(MediaFormat.KEY_MIME);
                    if (mimeType.startsWith("video/")) {
                        videoTrackIndex = i;
                        videoMuxerTrack = muxer.addTrack(format);
                        videoFormat = format;

                        // With start 2,000 ms and no end, a 10,000,000 µs track gives durationUs
                        // 8,000,000; with end 6,000 ms it gives 4,000,000 instead.
                        durationUs = endUs > 0 ? endUs - startUs : format.getLong(MediaFormat.KEY_DURATION) - startUs;
                    } else if (mimeType.startsWith("audio/")) {
                        audioTrackIndex = i;
                        // In clip mode the source audio format is not added, so the muxer holds
                        // the video plus the encoder's track only.
                        if (!useClips) {
                            audioFormat = format;
                            audioMuxerTrack = muxer.addTrack(format);
                        }
                    }
                }

                // The AAC encoder's format becomes the audio track. It is added after the video
                // track, so in this case video is track 0 and audio is track 1, matching the
                // index used in encodeChunk.
                if (useClips) {
                    openEncoder();
                    muxer.addTrack(audioFormat);
                }

                // Weights split the progress scale between video and audio time: video only 10 to
                // 0, video with copied audio 8 to 2, clip mode 2 to 8.
                if (clips == null || clips.size() == 0) {
                    if(audioTrackIndex == -1) {
                        videoWeight = 10;
                        audioWeight = 0;
                    } else {
                        videoWeight = 8;
                        audioWeight = 2;
                    }
                } else {
                    videoWeight = 2;
                    audioWeight = 8;
                }

                // Every track has to be added before start, and addTrack is not called after this
                // point.
                muxer.start();

                // Write video data. It starts at the key frame at or before the start, so its first
                // frame decodes, and that frame's time becomes the start of both tracks.
                sourceExtractor.selectTrack(videoTrackIndex);
                sourceExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // If startUs is 2,500,000 and key frames fall each second, the seek lands on
                // 2,000,000, startUs becomes that value and the first written frame gets time 0.
                startUs = sourceExtractor.getSampleTime();
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (!cancelled) {
                    int sampleSize = sourceExtractor.readSampleData(videoSampleBuffer, 0);
                    if (sampleSize < 0) {
                        break;
                    }

                    bufferInfo.size = sampleSize;
                    bufferInfo.offset = 0;
                    // A sync sample is a key frame. The other sample flags have no buffer flag.
                    int flags = sourceExtractor.getSampleFlags();
                    bufferInfo.flags = (flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;

                    final long pts = sourceExtractor.getSampleTime();
                    // Samples past endUs end the copy; with an endUs of 0 or less the copy runs to
                    // the end of the track.
                    if (endUs > 0 && pts > endUs) {
                        break;
                    }

                    bufferInfo.presentationTimeUs = pts - startUs;
                    videoTimeUs = bufferInfo.presentationTimeUs;
                    if (bufferInfo.presentationTimeUs >= 0) {
                        // A frame later than the planned length stretches durationUs, which also
                        // bounds the clip audio and scales the progress.
                        if(bufferInfo.presentationTimeUs > durationUs) {
                            durationUs = bufferInfo.presentationTimeUs;
                        }
                        muxer.writeSampleData(videoMuxerTrack, videoSampleBuffer, bufferInfo);
                    }

                    Log.w("VideoEncode", "" + bufferInfo.presentationTimeUs + "");

                    ((Buffer) videoSampleBuffer).clear();
                    // The extractor moves to the next sample of the selected track for the next
                    // loop pass.
                    sourceExtractor.advance();
                    updateProgress();
                }

                // In clip mode the mux thread ends here, and the decode and encode threads finish
                // the audio and release the muxer.
                if (useClips) {
                    sourceExtractor.release();

                    openDecoder();

                } else if (audioTrackIndex != -1) {
                    sourceExtractor.unselectTrack(videoTrackIndex);
                    // Only the audio track is selected now, so reads return audio samples, shifted
                    // by the same startUs as the video.
                    sourceExtractor.selectTrack(audioTrackIndex);
                    while (!cancelled) {
                        int sampleSize = sourceExtractor.readSampleData(audioSampleBuffer, 0);
                        if (sampleSize < 0) {
                            break;
                        }

                        bufferInfo.size = sampleSize;
                        bufferInfo.offset = 0;
                        int flags = sourceExtractor.getSampleFlags();
                        bufferInfo.flags = (flags & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;

                        final long pts = sourceExtractor.getSampleTime();
                        if (endUs > 0 && pts > endUs) {
                            break;
                        }

                        bufferInfo.presentationTimeUs = pts - startUs;
                        audioTimeUs = bufferInfo.presentationTimeUs;
                        if (bufferInfo.presentationTimeUs >= 0) {
                            muxer.writeSampleData(audioMuxerTrack, audioSampleBuffer, bufferInfo);
                        }
                        ((Buffer) audioSampleBuffer).clear();
                        sourceExtractor.advance();
                        updateProgress();
                    }
                    // In copy mode the mux thread itself frees the extractor and releases the
                    // muxer before reporting completion.
                    sourceExtractor.release();
                    muxer.release();
                    broadcastComplete();
                    broadcastProgress(100);
                } else {
                    sourceExtractor.release();
                    muxer.release();
                    broadcastProgress(100);
                    broadcastComplete();
                }

            } catch (IOException e) {
                Log.e("Error", Log.getStackTraceString(e));
                sourceExtractor.release();
            }
        }
    }

    private class DecodeRunnable implements Runnable {
        @Override
        public void run() {
            // Decodes one step at a time until the clips run out, the encode side has enough
            // audio, or the mix is cancelled.
            while (!decodeFinished && !audioDone && !cancelled) {
                decodeChunk();
            }
            // When the audio is long enough or the mix is cancelled before the last clip ends, the
            // open clip is freed here.
            if (!decodeFinished) {
                clipExtractor.release();
                decoder.stop();
                decoder.release();
            }
        }
    }

    private class EncodeRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass encodes one queued chunk and drains the encoder until audioDone is set.
            while (true) {
                // The audio is done once all decoded PCM is encoded, or when the mix is cancelled.
                if (cancelled || (decodeFinished && pcmQueue.isEmpty())) {
                    audioDone = true;
                }

                if (audioDone) {
                    // The encode thread closes clip mode: it stops the encoder, releases the muxer
                    // to finish the file, then reports completion.
                    encoder.stop();
                    encoder.release();
                    muxer.release();
                    broadcastComplete();
                    broadcastProgress(100);
                    break;
                }

                encodeChunk();
            }
        }
    }
    //----------------------------------
    // Video Format
    //----------------------------------
    private MediaFormat videoFormat;

    //----------------------------------
    // Audio Format
    //----------------------------------
    private MediaExtractor clipExtractor;
    private MediaFormat audioFormat;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private final int maxRetries = 5;
    /**
     * Set when no clip remains or decoding stops; volatile because the decode and encode threads
     * both read it.
     */
    private volatile boolean decodeFinished = false;
    /**
     * Raw PCM chunks passed in order from the decode thread to the encode thread; additions and
     * removals lock on this.
     */
    private ArrayList<byte[]> pcmQueue;
    private MediaCodec.BufferInfo decodeInfo;
    private MediaCodec.BufferInfo encodeInfo;
    private Thread decodeThread;
    private Thread encodeThread;
    /**
     * Index of the clip being decoded; it moves forward as clips end or fail to open.
     */
    private int clipIndex = 0;
    /**
     * Channel count of the clip opened last, used in encodeChunk to scale the encoder's output
     * times.
     */
    private int channelCount;
    private long bytesRead = 0;
    /**
     * Set by the encode side when the audio is long enough or finished; the decode loop also stops
     * on it.
     */
    private volatile boolean audioDone = false;
    
    //----------------------------------
    // Timeline
    //----------------------------------
    private long audioTimeUs = 0;
    private long durationUs = 0;
    private long videoTimeUs = 0;
    /**
     * Trim start in µs; the video pass moves it back to the key frame used as the first frame.
     */
    private long startUs;
    private long endUs;

    //----------------------------------
    // Progress
    //----------------------------------
    private double videoWeight;
    private double audioWeight;
    /**
     * Set by cancel from another thread; volatile so the worker loops see it.
     */
    private volatile boolean cancelled = false;
    /**
     * Last broadcast percentage, kept so unchanged values are not sent again.
     */
    private int lastProgress;

    private void broadcastProgress(int progress) {
        // Nothing is broadcast once the mix is cancelled.
        if (cancelled) {
            return;
        }

        Intent broadcastIntent = new Intent("com.eaglemobi.gamerecorder.updatemixprogress");
        broadcastIntent.putExtra("progress", progress);
        privivik_MainApplication.getBroadcastManager().sendBroadcast(broadcastIntent);
    }

    /**
     * Called from the decode thread; the lock pairs with dequeuePcm on the encode thread.
     */
    private void enqueuePcm(byte[] data) {
        synchronized (this) {
            pcmQueue.add(data);
        }
    }

    private void openDecoder() {
        // Opens the clip at clipIndex. Past the last clip, decoding is finished.
        if (clipIndex == clips.size()) {
            decodeFinished = true;
            return;
        }
        AudioItem clip = clips.get(clipIndex);
        MediaFormat format = null;
        clipExtractor = new MediaExtractor();
        try {
            clipExtractor.setDataSource(clip.path);
            int numTracks = clipExtractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat trackFormat = clipExtractor.getTrackFormat(i);
                if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = trackFormat;
                    // The channel count is taken from the clip's first audio track, the one
                    // selected for decoding.
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    clipExtractor.selectTrack(i);
                    break;
                }
            }

            if (format != null) {
                decodeFinished = false;

                // The decoder is created for the clip's own MIME type, so clips of different
                // formats can follow each other.
                decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                decoder.configure(format, null, null, 0);
                decoder.start();

                decodeInfo = new MediaCodec.BufferInfo();
            } else {
                throw new IOException(clip.path + " codec unsupported!");
            }
        } catch (IOException e) {
            // A clip with no audio track, or one that can't be read or decoded, is skipped.
            Log.e("Decoder", Log.getStackTraceString(e));
            clipExtractor.release();
            // Recursion walks the clips: each clip that fails adds one nested call until one opens
            // or the list ends.
            clipIndex++;
            openDecoder();
        }

        // The decode and encode threads start with the first clip and run alongside each other.
        if (decodeThread == null) {
            pcmQueue = new ArrayList<byte[]>();

            decodeThread = new Thread(new DecodeRunnable());
            decodeThread.start();

            encodeThread = new Thread(new EncodeRunnable());
            encodeThread.start();
        }
    }

    private void openEncoder() {
        // The encoder takes 44,100 Hz stereo PCM and produces AAC-LC at 128 kbit/s, with input
        // chunks of up to 128 KiB.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 128 * 1024);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) 0x12, (byte) 0x10}));

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (IOException e) {
            Log.e("Encoder", Log.getStackTraceString(e));
        }

        // The encoder's format becomes audioFormat, the track MuxRunnable adds; the clip-mode
        // state is reset here before any thread starts.
        audioFormat = format;
        audioTimeUs = 0;
        decodeFinished = false;
        audioDone = false;
        pcmQueue = new ArrayList<byte[]>();
        encodeInfo = new MediaCodec.BufferInfo();
    }

    private void broadcastComplete() {
        if (cancelled) {
            return;
        }

        Intent broadcastIntent = new Intent("com.eaglemobi.gamerecorder.completemix");
        broadcastIntent.putExtra("srcPath", sourcePath);
        broadcastIntent.putExtra("dstPath", outputPath);
        privivik_MainApplication.getBroadcastManager().sendBroadcast(broadcastIntent);
    }

    private void decodeChunk() {
        boolean clipEnded = false;
        // A timeout of -1 blocks until an input buffer is free. A negative index ends decoding.
        int inputIndex = decoder.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
            ((Buffer) inputBuffer).clear();
            // One compressed clip sample is copied into the decoder's input buffer.
            int sampleSize = clipExtractor.readSampleData(inputBuffer, 0);
            if (sampleSize < 0) {
                // An empty buffer with the end-of-stream flag tells the decoder the clip has no
                // more input.
                decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                clipEnded = true;
            } else {
                // Input is queued with time 0; output times come from the encoder step, not from
                // the clip.
                decoder.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
                clipExtractor.advance();
                bytesRead += sampleSize;
            }
        } else {
            clipExtractor.release();
            decodeFinished = true;
            return;
        }

        int outputIndex;
        // Drains decoded output with a 5 µs wait per call, stopping when nothing is ready or the
        // audio is done.
        while ((outputIndex = decoder.dequeueOutputBuffer(decodeInfo, 5)) >= 0 && !audioDone) {
            ByteBuffer buffer = decoder.getOutputBuffer(outputIndex);
            // The PCM is copied out so the decoder's buffer can be released at once.
            final byte[] chunk = new byte[decodeInfo.size];
            buffer.get(chunk);
            ((Buffer) buffer).clear();
            enqueuePcm(chunk);
            decoder.releaseOutputBuffer(outputIndex, false);
        }

        // At a clip's end its extractor and decoder are freed and the next clip opens.
        if (clipEnded) {
            clipExtractor.release();
            decoder.stop();
            decoder.release();
            clipIndex++;
            openDecoder();
        }
    }

    private void updateProgress() {
        // With weights 8 and 2, durationUs 8,000,000, videoTimeUs 4,000,000 and audioTimeUs 0, the
        // total is 0.5 × 8 = 4 and percent is 4 / 10 × 100 = 40.
        double totalProgress = (videoTimeUs / (double) durationUs) * videoWeight +
                (audioTimeUs / (double) durationUs) * audioWeight;
        double percent = totalProgress / (videoWeight + audioWeight) * 100.0;
        int progress = (int) percent;

        Log.e("Mixer", percent + "-" + progress);

        if(progress != lastProgress) {
            // The stored and broadcast value is clamped to 0 through 100.
            lastProgress = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
            broadcastProgress(lastProgress);
        }
    }

    private void encodeChunk() {
        byte[] buffer = dequeuePcm();
        if (buffer != null) {
            // Blocks until an encoder input buffer is free, then queues the whole PCM chunk at
            // offset 0.
            int encoderIndex = encoder.dequeueInputBuffer(-1);
            ByteBuffer encoderInputBuffer = encoder.getInputBuffer(encoderIndex);
            ((Buffer) encoderInputBuffer).clear();
            encoderInputBuffer.put(buffer);
            ((Buffer) encoderInputBuffer).limit(buffer.length);
            encoder.queueInputBuffer(encoderIndex, 0, buffer.length, 0, 0);
        }

        // Drains each encoded frame ready within 5 µs per call.
        for (int index = encoder.dequeueOutputBuffer(encodeInfo, 5); index >= 0; index = encoder.dequeueOutputBuffer(encodeInfo, 5)) {
            int outBitsSize = encodeInfo.size;
            ByteBuffer data = encoder.getOutputBuffer(index);

            // With channelCount 2, an encoder time of 23,219 and audioTimeUs 1,000,000, the output
            // time becomes 1,046,438.
            encodeInfo.presentationTimeUs *= channelCount;
            encodeInfo.presentationTimeUs += audioTimeUs;

            // Audio stops once it would run past durationUs, so the audio track is no longer than
            // the video.
            if (encodeInfo.presentationTimeUs > durationUs) {
                audioDone = true;
                return;
            }

            audioTimeUs = encodeInfo.presentationTimeUs;
            Log.i("AudioProgress", "" + audioTimeUs / (double) durationUs);
            muxer.writeSampleData(1, data, encodeInfo);
            encoder.releaseOutputBuffer(index, false);

            updateProgress();
        }
    }

    /**
     * Removes the oldest chunk, or returns null when the queue is empty, so encodeChunk then only
     * drains output.
     */
    private byte[] dequeuePcm() {
        synchronized (this) {
            if (pcmQueue.isEmpty()) {
                return null;
            } else {
                byte[] data = pcmQueue.get(0);
                pcmQueue.remove(0);
                return data;
            }
        }
    }
    public void cancel() {
        // Only raises the flag; the worker loops stop at their next check and the broadcasts are
        // skipped.
        cancelled = true;
    }

    /**
     * start and end are in milliseconds, and an end of 0 or less means the end of the source.
     */
    public void startMix(String path, int start, int end, List<AudioItem> clips) {
        this.clips = clips;
        sourcePath = path;
        // Converts milliseconds to µs, so a start of 1,500 gives 1,500,000; the long multiply
        // avoids int overflow.
        startUs = start * 1000L;
        endUs = end * 1000L;
        // Returns at once; all the work runs on the new mux thread and the threads it starts.
        new Thread(new MuxRunnable()).start();
    }
}
