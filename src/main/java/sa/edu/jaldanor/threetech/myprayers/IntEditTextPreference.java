package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * An EditTextPreference whose value is stored as an int, as PrayerTimeItem reads the iqama
 * minutes with getInt.
 */
public class IntEditTextPreference extends EditTextPreference {

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return String.valueOf(getPersistedInt(defaultReturnValue == null ? 0 : Integer.parseInt(defaultReturnValue)));
    }

    /** The dialog stores its text only if this answers true: an empty or oversized entry is not taken. */
    @Override
    public boolean callChangeListener(Object newValue) {
        return newValue.toString().matches("\\d{1,9}") && super.callChangeListener(newValue);
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }
}
