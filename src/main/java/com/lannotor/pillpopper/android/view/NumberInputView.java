/*
 * Provides fixed-point number entry built from a row of per-digit selectors, each with up and down
 * buttons that wrap within 0 to 9. setDigitCount must be called first. It fixes how many whole and
 * fractional digits there are, inflates one digit view per digit with a decimal view before the
 * first fractional one, and links every digit change to a recompute. setNumber spreads a double
 * across those digits. Each digit change rebuilds the value from all digits and passes it to the
 * listener. The reset button sets the number to zero.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.pillpopper.R;

public class NumberInputView extends LinearLayout {
    private final LayoutInflater inflater;
    /**
     * Lets the anonymous click listener reach the outer view's setNumber.
     */
    private final NumberInputView self = this;

    /**
     * Null until setDigitCount runs, and setNumber returns early while it is null; element 0 is
     * the most significant digit.
     */
    private DigitSelector[] digits = null;
    private int wholeDigits = 0;
    private int fracDigits = 0;

    private NumberChangedListener numberListener;

    private class DigitSelector {
        private int value;
        private TextView display;
        private DigitChangeListener changeListener;

        public DigitSelector(View root) {
            final DigitSelector selector = this;
            display = root.findViewById(R.id.value);

            ((Button) root.findViewById(R.id.up)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selector.step(1);
                }
            });

            ((Button) root.findViewById(R.id.down)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selector.step(-1);
                }
            });
        }

        public void setDigit(int value) {
            // Wraps without carrying into the neighbouring digit: step(-1) from 0 gives (-1+10)%10
            // = 9, and step(1) from 9 gives 10%10 = 0.
            this.value = (value + 10) % 10;
            display.setText(String.format("%d", this.value));
            // Fires once per digit set, so setNumber over n digits notifies n times, with
            // intermediate values on the way.
            if (changeListener != null) {
                changeListener.onDigitChanged();
            }
        }

        public int getDigit() {
            return value;
        }

        protected void step(int amt) {
            this.setDigit(value + amt);
        }

        protected void setChangeListener(DigitChangeListener listener) {
            changeListener = listener;
        }
    }

    public interface NumberChangedListener {
        public void onNumberChanged(double value);
    }

    private interface DigitChangeListener {
        public void onDigitChanged();
    }

    /**
     * Reads the digits as one integer and shifts the decimal point; with 2 whole and 1 fractional
     * digit showing 1,2,5 it builds 125 and reports 125 / 10 = 12.5.
     */
    private void notifyNumberChanged() {
        int number = 0;
        for (int i = 0; i < wholeDigits + fracDigits; ++i) {
            number *= 10;
            number += digits[i].getDigit();
        }

        double realNumber = number / Math.pow(10, fracDigits);

        if (numberListener != null) {
            numberListener.onNumberChanged(realNumber);
        }
    }

    private void initView(Context context) {
        inflater.inflate(R.layout.number_input_view, this);

        // The reset button is wired only at run time, while the layout editor preview gets sample
        // digits instead.
        if (!isInEditMode()) {
            final Button reset = findViewById(R.id.reset);
            reset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    self.setNumber(0d);
                }
            });
        }

        if (isInEditMode()) {
            // Preview with 2 whole and 0 fractional digits: setNumber rounds to 123457 and keeps
            // only the lowest two digits, showing 5 and 7.
            setDigitCount(2,0);
            setNumber(123456.9872d);
        }
    }

    public NumberInputView(Context context) {
        super(context);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(context);
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(context);
    }

    /**
     * Digit views go into the container in order, with a decimal view placed just before index
     * wholeDigits; e.g. whole 3, frac 2 gives d d d . d d. With frac 0 the index never reaches
     * wholeDigits, so no decimal view is added, and with whole 0 the decimal comes first.
     */
    public void setDigitCount(int whole, int frac) {
        wholeDigits = whole;
        fracDigits = frac;

        int digitCount = wholeDigits + fracDigits;
        digits = new DigitSelector[digitCount];

        LinearLayout layout = findViewById(R.id.digiticontainer);

        for (int i = 0; i < digitCount; ++i) {
            if (i == wholeDigits) {
                // Inflated with no parent so that the view is attached explicitly by the following
                // addView.
                View decimal = inflater.inflate(R.layout.number_input_decimal, null);
                layout.addView(decimal);
            }
            View v = inflater.inflate(R.layout.number_input_digit, null);
            layout.addView(v);
            digits[i] = new DigitSelector(v);
            digits[i].setChangeListener(new DigitChangeListener() {
                public void onDigitChanged() {
                    notifyNumberChanged();
                }
            });
        }
    }

    public void setNumberChangedListener(NumberChangedListener listener) {
        numberListener = listener;
    }

    public void setResetVisibility(boolean s) {
        findViewById(R.id.reset).setVisibility(s ? VISIBLE : GONE);
    }
    
    public void setNumber(double x) {
        if (digits == null) {
            return;
        }
        
        // Scales so the fractional digits become integer digits, e.g. frac 2 and x 3.456 gives
        // round(345.6) = 346, which is then peeled off one digit at a time from the least
        // significant end; digits beyond digitCount are dropped.
        long number = Math.round(x * Math.pow(10, fracDigits));
        int digitCount = wholeDigits + fracDigits;

        for (int i = 0; i < digitCount; ++i) {
            int d = (int) (number % 10L);
            number /= 10L;
            // Fills the array from its last slot, so the lowest digit lands at the right end.
            digits[digitCount - i - 1].setDigit(d);
        }        
    }
}
