package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's listener (not served here), called when the user
 * touches a colour.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
