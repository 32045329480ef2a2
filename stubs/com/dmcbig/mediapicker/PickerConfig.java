/*
 * Stand-in for the media picker library com.dmcbig.mediapicker (not served by any registry here):
 * the constants the app passes to PickerActivity and reads back.
 */
package com.dmcbig.mediapicker;

public class PickerConfig {
    public static final String SELECT_MODE = "select_mode";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    public static final int PICKER_IMAGE = 100;
    public static final int RESULT_CODE = 19901026;
}
