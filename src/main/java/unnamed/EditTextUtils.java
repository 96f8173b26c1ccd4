/*
 * Reads the text of an EditText and checks it, with isValidInput passing it to
 * InputValidator.checkMobile along with the application context.
 */
package unnamed;

import android.widget.EditText;

public class EditTextUtils {
    public static String getText(EditText input) {
        return input.getEditableText().toString();
    }

    public static boolean isNotEmpty(EditText input) {
        return !getText(input).isEmpty();
    }

    public static boolean isValidInput(EditText input) {
        boolean isValid = InputValidator.checkMobile(AppRuntime.getInstance().getApplication(), getText(input));
        // On failure the field takes focus, so the user lands on the input to correct.
        if (!isValid) {
            input.requestFocus();
        }
        return isValid;
    }
}
