/*
 * Dialog fragment that shows a DatePickerDialog preset from a day/month/year string, or from
 * today's date when the string is empty. newInstance stores the listener and the string. onCreate
 * closes the fragment when it is recreated without them. onCreateDialog parses the string and
 * passes the listener, so the chosen date goes straight back to the caller.
 */
package pe.talleto.seleria.app.soporte;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import pe.talleto.seleria.app.R;

public class DatePicker extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Expected as day/month/year separated by "/"; an empty string means today.
     */
    String fecha;
    public static DatePicker newInstance(DatePickerDialog.OnDateSetListener listener, String fecha) {
        DatePicker fragment = new DatePicker();
        fragment.setListener(listener, fecha);
        return fragment;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener, String fecha) {
        this.listener = listener;
        this.fecha= fecha;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation or process restore), the date and the caller's listener
        // are gone: the dialog is closed instead of built without them.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        // With an empty string, the current date from Calendar.getInstance is kept.
        if(fecha.length()!=0) {
            String[] dato= fecha.split("/", 3);
            cal.set(Calendar.YEAR, Integer.parseInt(dato[2]));
            // Calendar months are zero-based, so the month in the text is reduced by one.
            cal.set(Calendar.MONTH, Integer.parseInt(dato[1])-1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dato[0]));
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The caller's listener receives the picked date directly from the platform dialog.
        return new DatePickerDialog(getActivity(), R.style.CustomDialogDatePicker, listener, year, month, day);
    }

}
