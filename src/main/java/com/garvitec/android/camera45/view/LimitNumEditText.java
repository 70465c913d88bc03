/*
 * An EditText that reads an optional maximum length from the limitLength XML attribute and
 * enforces it with a length filter. When a limit is set, it reports a counted length to a
 * TextCountChangeListener on every change. Every TextWatcher added is wrapped so the count is
 * reported before the caller's own onTextChanged runs, and a map from watcher to wrapper lets
 * removal by the original watcher work.
 */
package com.garvitec.android.camera45.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import com.garvitec.android.camera45.R;

public class LimitNumEditText extends AppCompatEditText {

    private int limitLength;
    private TextCountChangeListener textCountListener;
    private Map<TextWatcher, TextWatcher> wrappers;

    public LimitNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitNumEditText);
        limitLength = a.getInt(R.styleable.LimitNumEditText_limitLength, -1);
        a.recycle();
        // The default of -1 means no limit: an empty filter array and no count reports.
        if (limitLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitLength)});
        } else {
            setFilters(new InputFilter[0]);
        }
        // Registers a wrapper with no inner watcher, so counting works even if no caller adds a
        // watcher; null is never put in the map.
        addTextChangedListener(null);
    }

    public int getLimitLength() {
        return limitLength;
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        TextWatcher wrapper = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null)
                    watcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length comes from the second entry of SmsMessage.calculateLength rather than
                // from s.length(), and it is computed even when no limit or listener is set.
                int length = SmsMessage.calculateLength(s, false)[1];
                if (limitLength >= 0 && textCountListener != null) {
                    textCountListener.onTextCountChanged(length, limitLength);
                }
                if (watcher != null)
                    watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        };
        super.addTextChangedListener(wrapper);
        if (watcher != null) {
            if (wrappers == null) {
                wrappers = new HashMap<>();
            }
            wrappers.put(watcher, wrapper);
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        TextWatcher wrapper = wrappers != null ? wrappers.remove(watcher) : null;
        // A watcher not found in the map is passed on unchanged.
        super.removeTextChangedListener(wrapper != null ? wrapper : watcher);
    }


    public void setOnTextCountChangeListener(TextCountChangeListener listener) {
        this.textCountListener = listener;
    }

    public interface TextCountChangeListener {
        void onTextCountChanged(int count, int limitLength);
    }

}
