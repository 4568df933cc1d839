/*
 * Time picker dialog that limits minutes to steps of INTERVALO. The constructor hands the platform
 * picker the step index rather than the minute. onStart relabels the minute wheel to show one
 * entry per step, and onClick turns the wheel's index back into a minute before calling the
 * listener.
 */
package es.caldevo.matchpoint.library.ControlesPropios;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * A time picker whose minutes go in steps of INTERVALO: its minute wheel shows 00, 15, 30, 45 and
 * the listener gets the chosen minute (not the wheel's index).
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public static final int INTERVALO = 15;

    private final OnTimeSetListener listener;
    private TimePicker timePicker;

    public CustomTimePickerDialog(Context ctx, OnTimeSetListener listener, int hora, int minuto, boolean formato24) {
        // The picker gets a wheel index, not a minute: minuto 37 rounds to 30, which is index 2. A
        // null listener goes to super so that onClick here reports the time.
        super(ctx, AlertDialog.THEME_HOLO_LIGHT, null, hora, getRoundedMinute(minuto) / INTERVALO, formato24);
        this.listener = listener;
    }

    /** The hour as the picker takes it (0-23). */
    public static int getRoundedHour(int hora) {
        // Wraps any int into 0-23: -1 gives 23 and 25 gives 1.
        return ((hora % 24) + 24) % 24;
    }

    /** The minute brought down to its step of INTERVALO; a minute past the hour's end comes back to 0. */
    public static int getRoundedMinute(int minuto) {
        // For example, 37 gives 30 and 59 gives 45, while 60 gives 0 and 75 gives 15.
        return (minuto - minuto % INTERVALO) % 60;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks up the platform's own view ids by name. If either is missing, the wheel keeps its
        // normal 0-59 values.
        timePicker = findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        NumberPicker minutos = timePicker == null ? null
                : timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutos == null)
            return;
        // 60 / 15 gives four labels: 00, 15, 30 and 45.
        String[] valores = new String[60 / INTERVALO];
        for (int i = 0; i < valores.length; i++)
            valores[i] = String.format("%02d", i * INTERVALO);
        minutos.setMinValue(0);
        minutos.setMaxValue(valores.length - 1);
        minutos.setDisplayedValues(valores);
    }

    @Override
    public void onClick(DialogInterface dialog, int boton) {
        // Only the positive button reports a time, and nothing is sent when the picker was not
        // found.
        if (boton == BUTTON_POSITIVE && listener != null && timePicker != null) {
            // clearFocus commits a value typed into the wheel before it is read.
            timePicker.clearFocus();
            // The wheel's value is an index, so index 3 times 15 reports minute 45.
            listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute() * INTERVALO);
        }
    }
}
