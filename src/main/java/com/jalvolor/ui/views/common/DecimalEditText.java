/*
 * An EditText for decimal numbers that reports parsed values and focus changes to a
 * DecimalInputListener. Nothing is wired at construction: setup or configure stores the session,
 * listener and FormatSettings and then installs the listeners, so until one of them is called the
 * view acts as a plain EditText. Typed text is parsed through NumberFormatter's DecimalFormat on
 * every change, and values are written back through the same formatter without trailing zeroes.
 */
package com.jalvolor.ui.views.common;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalvolor.base.presentation.view.common.DecimalKeyListener;
import com.jalvolor.util.LocaleFormatter;
import com.jalvolor.util.formatter.NumberFormatter;

import session.Session;

import logging.ErrorLogger;

import formatting.FormatSettings;

import java.text.ParseException;
import java.util.Locale;

public class DecimalEditText extends AppCompatEditText {

  private Session dataSource;
  private boolean useDecimalInput;
  private DecimalInputListener listener;
  private FormatSettings formatSettings;

  public DecimalEditText(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Runs on every configure call. Each run adds one more TextWatcher, while the focus and touch
   * listeners are replaced.
   */
  private void setupListeners() {
    setFocusableInTouchMode(true);
    // When decimal input is off, the input type and key listener are left as they are.
    if (useDecimalInput) {
      setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
          | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      Locale locale = new LocaleFormatter(formatSettings).getLocale();

      setKeyListener(new DecimalKeyListener(locale));
    }
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Also fires for setText, so setDecimalValueWithoutTailingZeroes reaches onValueChanged
        // too.
        double value = parseValue(s.toString());
        if (listener != null) {
          listener.onValueChanged(value);
        }
      }
    });

    setOnFocusChangeListener(this::onFocusChanged);
    setOnTouchListener(this::onTouch);
  }

  private void onFocusChanged(View view, boolean focused) {
    if (listener == null) {
      return;
    }
    if (!focused) {
      listener.onFocusLost();
    } else {
      listener.onFocusGained();
    }
  }

  private boolean onTouch(View v, MotionEvent event) {
    // A tap on a field that already has focus causes no focus change, so ACTION_DOWN re-sends
    // onFocusGained. Returning false leaves the touch to normal EditText handling.
    if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN && hasFocus()) {
      this.listener.onFocusGained();
    }
    return false;
  }

  @Override
  public boolean callOnClick() {
    showKeyboard();
    return super.callOnClick();
  }

  double parseValue(String string) {
    // Keeps only digits, '.', ',' and '-': "$1,234.50 USD" becomes "1,234.50", and the format
    // built from FormatSettings decides which separator is the decimal one.
    String cleaned = string.replaceAll("[^0-9.,\\-]*", "");
    double result = 0d;
    if (!cleaned.isEmpty()) {
      try {
        // Parsing only happens once a session is set. Empty text, a missing session and a
        // ParseException all yield 0.
        if (dataSource != null) {
          result = new NumberFormatter(formatSettings).getDecimalFormat().parse(cleaned)
              .doubleValue();
        }
      } catch (ParseException e) {
        ErrorLogger.log(e);
      }
    }
    return result;
  }

  public void setup(final Session dataSource, final DecimalInputListener listener,
                    @NonNull FormatSettings formatSettings) {
    configure(dataSource, true, listener, formatSettings);
  }

  /**
   * Passes a null listener: decimal input is still enabled, but no callbacks are made.
   */
  public void setup(final Session dataSource, @NonNull FormatSettings formatSettings) {
    setup(dataSource, null, formatSettings);
  }

  public void configure(final Session dataSource, final boolean useDecimalInput,
                        final DecimalInputListener listener,
                        FormatSettings decimalFormat) {
    this.dataSource = dataSource;
    this.useDecimalInput = useDecimalInput;
    this.listener = listener;
    this.formatSettings = decimalFormat;
    setupListeners();
  }

  public void showKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  public void setDecimalValueWithoutTailingZeroes(double value) {
    // Does nothing until a session has been supplied through setup or configure.
    if (dataSource != null) {
      String result = new NumberFormatter(formatSettings).formatWithoutTrailingZeroes(value);
      setText(result);
    }
  }

  public void setDecimalValueWithoutTailingZeroesFromText(String value) {
    // Double.parseDouble expects dot-decimal text such as "1234.5" and throws for null or
    // non-numeric input. The parsed number is then reformatted with the view's FormatSettings.
    setDecimalValueWithoutTailingZeroes(Double.parseDouble(value));
  }

  public interface DecimalInputListener {

    void onValueChanged(double value);

    void onFocusLost();

    void onFocusGained();
  }

}
