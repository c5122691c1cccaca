package model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * The capture settings of the menu: 0 resolution, 1 bit rate, 2 frame rate, 6 record audio.
 * Each setting stores the index of its chosen option under "option_" + id.
 */
public class ItemActions {
    // {label string, value} of each option; the first row of a setting is its default
    private static final int[][] RESOLUTIONS = {{R.string.option_720p, 720}, {R.string.option_1080p, 1080}, {R.string.option_480p, 480}};
    private static final int[][] BIT_RATES = {{R.string.option_8mbps, 8000000}, {R.string.option_16mbps, 16000000}, {R.string.option_4mbps, 4000000}};
    private static final int[][] FRAME_RATES = {{R.string.option_30fps, 30}, {R.string.option_60fps, 60}, {R.string.option_24fps, 24}};
    private static final int[][] AUDIO = {{R.string.option_on, 1}, {R.string.option_off, 0}};

    private static int[][] getOptions(int id) {
        switch (id) {
            case 0:
                return RESOLUTIONS;
            case 1:
                return BIT_RATES;
            case 2:
                return FRAME_RATES;
            case 6:
                return AUDIO;
            default:
                return null;
        }
    }

    public static AlertDialog.Builder createDialog(Context context, int id, DialogInterface.OnClickListener listener) {
        int[][] options = getOptions(id);
        if (options == null) {
            return null;
        }
        CharSequence[] labels = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = context.getString(options[i][0]);
        }
        return new AlertDialog.Builder(context).setItems(labels, listener);
    }

    public static void saveOption(int id, int index) {
        privivik_MainApplication.getPreferences().edit().putInt("option_" + id, index).apply();
    }

    private static int[] getOption(int id) {
        int[][] options = getOptions(id);
        return options == null ? null : options[privivik_MainApplication.getPreferences().getInt("option_" + id, 0)];
    }

    /**
     * Gives {label string id} of the stored option, or null for ids without options.
     */
    public static int[] getOptionLabel(int id) {
        int[] option = getOption(id);
        return option == null ? null : new int[]{option[0]};
    }

    /**
     * The value of the stored option: the short side in px, bits per second, frames per second,
     * or 1 when audio is recorded.
     */
    public static int getOptionValue(int id) {
        return getOption(id)[1];
    }
}
