/*
 * Adds one text field to an Android alert dialog, masks it as a password when the builder asks for
 * the secure style, and reports each edit to the builder's change listener with this dialog and
 * the current text.
 */
package org.robovm.pods.dialog;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class AndroidInputDialog extends AndroidAlertDialog implements InputDialog {
    AndroidInputDialog(InputDialog.Builder builder) {
        super(builder);
    }

    private EditText inputTextField;

    @Override
    public String getTextInput() {
        // Reads the field that setupAlert creates, so calling this before setupAlert has run
        // throws NullPointerException.
        return inputTextField.getText().toString();
    }

    @Override
    android.app.AlertDialog.Builder setupAlert() {
        // The cast reads the inherited builder field before the next line declares a local named
        // builder, which hides that field from then on.
        final InputDialog.Builder inputBuilder = (InputDialog.Builder) builder;
        android.app.AlertDialog.Builder builder = super.setupAlert();
        inputTextField = new EditText(builder.getContext());
        if (inputBuilder.inputStyle == InputDialogStyle.Secure) {
            inputTextField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        builder.setView(inputTextField);
        if (inputBuilder.inputChangeListener != null) {
            inputTextField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The s passed to onTextChanged is the whole current text, not only the
                    // changed span, so the listener sees the full value after each edit.
                    inputBuilder.inputChangeListener.onChange(AndroidInputDialog.this, s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return builder;
    }
}
