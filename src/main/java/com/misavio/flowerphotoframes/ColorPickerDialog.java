package com.misavio.flowerphotoframes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog holding a ColorPicker set to the given colour: OK hands the picked colour to the
 * listener, Cancel closes.
 */
public class ColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	ColorPicker colorPicker;

	public ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener) {
		super(context);
		colorPicker = new ColorPicker(context);
		colorPicker.setColor(initialColor);
		setView(colorPicker);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picker is read at click time, so the listener gets the colour the user ended
				// on, not initialColor.
				listener.onColorSelected(colorPicker.getColor());
			}
		});
		// The cast selects the listener overload of setButton; with null the button only dismisses
		// the dialog.
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}
}
