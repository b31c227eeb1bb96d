package knx.insidecontrol.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import knx.insidecontrol.R;

/**
 * Static helpers that build and show AlertDialogs. Every call uses a fresh builder, so no dialog
 * state survives between calls.
 */
public class DialogHelper {

    /**
     * Left and right margin for the passcode field. setMargins takes raw pixels, so the visible
     * gap changes with screen density.
     */
    private static int DIALOG_MARGINS = 15;

    /**
     * Callback for the custom dialogs. The password dialogs pass the typed passcode to
     * onPositiveButtonClick, while the plain OK/Cancel variants pass an empty string. A listener
     * shared by both cannot tell "no field" from "empty entry".
     */
    public interface CustomDialogInterface {

        void onPositiveButtonClick(
                String password);

        void onNegativeButtonClick();

    }

    /**
     * Shows alert dialog, containing specified message with "Ok" button
     * located at the "Neutral button" position.
     *
     * @param context          Application's context
     * @param message          Message that must be displayed via dialog
     * @param onClickListener, that must be attached to the "Ok" button
     *                         press event
     */
    public static void showOkDialog(Context context, String message,
            DialogInterface.OnClickListener onClickListener) {

        // No title is set. The button text is always pref_security_ok. A null onClickListener is
        // allowed; the neutral button then only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setNeutralButton(R.string.pref_security_ok,
                        onClickListener)
                .create()
                .show();
    }

    /**
     * Shows alert dialog, containing specified message with "Ok" button
     * located at the "Neutral button" position.
     *
     * @param context          Application's context
     * @param message          Id of the message,
     *                         from resources, that must be displayed
     * @param statusIndicator  Id of the status indicator
     * @param okButton         Id of the button
     * @param onClickListener, that must be attached to the "Ok" button
     *                         press event
     */
    public static void showOkDialog(Context context,
            int statusIndicator,
            int message,
            int okButton,
            DialogInterface.OnClickListener onClickListener) {

        // The dialog stays cancelable, so back or an outside tap closes it without calling
        // onClickListener.
        new AlertDialog.Builder(context)
                .setTitle(statusIndicator)
                .setMessage(message)
                .setNeutralButton(okButton, onClickListener)
                .create()
                .show();

    }

    /**
     * Shows alert dialog, containing specified message with "Ok" button
     * located at the "Neutral button" position.
     *
     * @param context          Application's context
     * @param message          Id of the message,
     *                         from resources, that must be displayed
     * @param okButton         Id of the button
     * @param onClickListener, that must be attached to the "Ok" button
     *                         press event
     */
    public static void showOkDialog(Context context,
            int message,
            int okButton,
            DialogInterface.OnClickListener onClickListener) {

        // Same as the overload above, but without a title.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(okButton, onClickListener)
                .create()
                .show();

    }

    /**
     * Shows dialog with OK and Cancel buttons in it.
     *
     * @param context                   Application's context
     * @param statusIndicator           Id of the status indicator
     * @param message                   Id of the message,
     *                                  from resources, that must be displayed
     * @param dialogButtonPositive      Text for Ok button
     * @param dialogButtonNegative      Text for Cancel button
     * @param dialogInterfaceOnClickLis Techincal attribute, that determined
     *                                  wether it will be OK or Cancel button pressed.
     */
    public static void showOkCancelDialog(Context context,
            int statusIndicator,
            int message,
            int dialogButtonPositive,
            int dialogButtonNegative,
            DialogInterface.OnClickListener dialogInterfaceOnClickLis) {

        // One listener serves both buttons, so it must tell them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE). Because the dialog is not cancelable, the user has
        // to press one of the buttons.
        new AlertDialog.Builder(context)
                .setTitle(statusIndicator)
                .setMessage(message)
                .setPositiveButton(dialogButtonPositive,
                        dialogInterfaceOnClickLis)
                .setNegativeButton(dialogButtonNegative,
                        dialogInterfaceOnClickLis)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows dialog with OK and Cancel buttons in it.
     *
     * @param context              Application's context
     * @param statusIndicator      Id of the status indicator
     * @param dialogButtonNegative Text for Cancel button
     * @param dialogButtonPositive Text for Ok button
     * @param listener             Callback listener implemented at the
     *                             Activity that will invoke this method
     */
    public static void showOkCancelDialog(Context context,
            int statusIndicator,
            int dialogButtonNegative,
            int dialogButtonPositive,
            final CustomDialogInterface listener) {

        // This overload takes the negative label before the positive one, which is the reverse of
        // the overload above. Swapping the arguments swaps the button texts with no error. There
        // is no message, and the dialog stays cancelable, so dismissing it with back calls neither
        // callback.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(statusIndicator);
        builder.setPositiveButton(dialogButtonPositive,
                (dialog, which) -> {
                    if (listener != null) {
                        // There is no input field here, so an empty string stands for the
                        // passcode.
                        listener.onPositiveButtonClick("");
                    }
                });

        builder.setNegativeButton(dialogButtonNegative,
                (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Shows passcode entering dialog.
     *
     * @param context              Application's context
     * @param statusIndicator      Id of the status indicator
     * @param dialogButtonPositive Text for Ok button
     * @param dialogButtonNegative Text for Cancel button
     * @param customDialogListener Callback listener implemented at the
     *                             Activity that will invoke this method
     */
    public static void showCustomPasswordDialog(Context context,
            int statusIndicator,
            int dialogButtonPositive,
            int dialogButtonNegative,
            final CustomDialogInterface customDialogListener) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(statusIndicator);

        // The field sits in a vertical LinearLayout so that the margins set on its
        // LinearLayout.LayoutParams are applied.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        layoutParams.setMargins(DIALOG_MARGINS, 0, DIALOG_MARGINS, 0);

        final EditText passcodeField = new EditText(context);
        passcodeField.setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Masks the typed characters with dots, whatever the input type flags are.
        passcodeField.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        // Limits entry to 4 characters, and longer input is cut off. Shorter entries, including an
        // empty one, still reach the positive callback, so callers see lengths 0 to 4.
        passcodeField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });

        linearLayout.addView(passcodeField, layoutParams);
        builder.setView(linearLayout);

        builder.setPositiveButton(dialogButtonPositive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        // The text is read when the button is pressed, not when the dialog is
                        // built. A null listener is allowed; the dialog then just closes.
                        if (customDialogListener != null) {
                            customDialogListener.onPositiveButtonClick(
                                    passcodeField.getText().toString());
                        }
                    }
                });

        builder.setNegativeButton(dialogButtonNegative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (customDialogListener != null) {
                            customDialogListener.onNegativeButtonClick();
                        }
                    }
                });

        // This overload stays cancelable, so back or an outside tap ends it without either
        // callback. The String-title overload below is not cancelable.
        builder.create();
        builder.show();
    }

    /**
     * Shows passcode entering dialog.
     *
     * @param context              Application's context
     * @param statusIndicator      Text at the status indicator
     * @param dialogButtonPositive Text for Ok button
     * @param dialogButtonNegative Text for Cancel button
     * @param customDialogListener Callback listener implemented at the
     *                             Activity that will invoke this method
     */
    public static void showCustomPasswordDialog(Context context,
            String statusIndicator,
            int dialogButtonPositive,
            int dialogButtonNegative,
            final CustomDialogInterface customDialogListener) {

        // Same as the resource-title overload above, except the title is a literal string and the
        // dialog cannot be dismissed by back or an outside tap.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(statusIndicator);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        layoutParams.setMargins(DIALOG_MARGINS, 0, DIALOG_MARGINS, 0);

        final EditText passcodeField = new EditText(context);
        passcodeField.setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passcodeField.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        passcodeField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });

        linearLayout.addView(passcodeField, layoutParams);
        builder.setView(linearLayout);

        builder.setPositiveButton(dialogButtonPositive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (customDialogListener != null) {
                            customDialogListener.onPositiveButtonClick(
                                    passcodeField.getText().toString());
                        }
                    }
                });

        builder.setNegativeButton(dialogButtonNegative,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (customDialogListener != null) {
                            customDialogListener.onNegativeButtonClick();
                        }
                    }
                });

        // The user must press one of the two buttons to leave the dialog.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows dialog with OK and Cancel buttons in it.
     *
     * @param context              Application's AppCompatActivity
     * @param statusIndicator      Id of the status indicator
     * @param message              Id of the message,
     *                             from resources, that must be displayed
     * @param dialogButtonNegative Text for Cancel button
     * @param dialogButtonPositive Text for Ok button
     * @param listener             Callback listener implemented at the
     *                             Activity that will invoke this method
     */
    public static void showOkCancelDialog(AppCompatActivity context,
            int statusIndicator,
            int message,
            int dialogButtonNegative,
            int dialogButtonPositive,
            final CustomDialogInterface listener) {

        // This overload adds a message and is not cancelable. Its argument order is negative
        // label, then positive label.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(statusIndicator);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(dialogButtonPositive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClick("");
                        }
                    }
                });

        builder.setNegativeButton(dialogButtonNegative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                            dialog.dismiss();
                        }
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * @param context            Application's AppCompatActivity
     * @param statusIndicator    Id of the status indicator
     * @param message            Message that must be displayed via dialog
     * @param neutralButtonTitle Title of "Neutral" button that will
     *                           close dialog window
     */
    public static void showOkCancelDialog(AppCompatActivity context,
            int statusIndicator,
            String message,
            int neutralButtonTitle) {

        // Shows one neutral button, whose only effect is to close the dialog. No callback is
        // involved.
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(statusIndicator);
        builder.setMessage(message);
        builder.setNeutralButton(neutralButtonTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * @param context  Application's context
     * @param listener Callback listener that is invoked
     *                 in dialog's callbacks
     */
    public static void showAddRoomOptions(final Context context,
            CustomDialogInterface listener) {

        // Item list from security_roomoptions_add. Only index 0 starts the passcode setup; any
        // other item just closes the list without calling listener. The list is not cancelable, so
        // choosing an item is the only way out.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.option_roomsecurity_title);
        builder.setItems(R.array.security_roomoptions_add,
                (dialog, which) -> {
                    if (which == 0) {
                        // listener is notified only if the user confirms a matching passcode
                        // twice.
                        setUpPasswordForRoom(context, listener);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * @param context         Application's context
     * @param passwordToMach  Current password the entered one must match
     * @param listener        Callback listener that is invoked
     *                        in dialog's callbacks
     */
    public static void showRemoveRoomOptions(final Context context,
            final String passwordToMach,
            CustomDialogInterface listener) {

        // Same pattern for removal: index 0 asks for the current passcode, and other items close
        // the list silently.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.option_roomsecurity_title);
        builder.setItems(R.array.security_roomoptions_remove,
                (dialog, which) -> {
                    if (which == 0) {
                        removePasswordForRoom(context,
                                passwordToMach,
                                listener);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Remove current security password from room
     *
     * @param context         Application's context
     * @param passwordToMatch Current password the entered one must match
     * @param listener        Callback listener that is invoked
     *                        in dialog's callbacks
     */
    private static void removePasswordForRoom(final Context context,
            final String passwordToMatch,
            final CustomDialogInterface listener) {

        // Cancel in the passcode dialog ends the flow without notifying listener. A wrong code
        // shows an error and then asks again, repeating until the code matches or the user
        // cancels.
        showCustomPasswordDialog(context, R.string.pref_security_enterapasscode,
                R.string.pref_security_ok,
                R.string.pref_security_cancel,
                new CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(
                            String passwordFromInputField) {
                        // Exact, case-sensitive string comparison. passwordFromInputField is never
                        // null because it comes from getText().toString(). A null passwordToMatch
                        // never matches, since equals(null) is false.
                        if (passwordFromInputField.equals(passwordToMatch)) {

                            if (listener != null) {
                                // listener is notified before the confirmation dialog appears, so
                                // by then the removal has already been reported.
                                listener.onPositiveButtonClick(
                                        passwordFromInputField);
                            }

                            DialogHelper.showOkDialog(context,
                                    R.string.pref_security_nowisoff,
                                    R.string.pref_security_ok, null);
                        } else {
                            DialogHelper.showOkDialog(context,
                                    R.string.pref_secutity_notmatch,
                                    R.string.pref_security_ok,
                                    (dialog, which) -> {
                                        // The retry runs only when OK is pressed. The error dialog
                                        // is cancelable, so back ends the flow with no retry and
                                        // no callback.
                                        removePasswordForRoom(context,
                                                passwordToMatch,
                                                listener);
                                    });
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
    }

    /**
     * Set up new security password for room
     *
     * @param context  Application's context
     * @param listener Callback listener that is invoked
     *                 in dialog's callbacks
     */
    private static void setUpPasswordForRoom(final Context context,
            final CustomDialogInterface listener) {

        // Two-step entry: a first prompt, then a re-entry prompt. Cancel at either step abandons
        // setup without notifying listener.
        showCustomPasswordDialog(context,
                R.string.pref_security_enterapasscode,
                R.string.pref_security_ok,
                R.string.pref_security_cancel,
                new CustomDialogInterface() {
                    @Override
                    public void onPositiveButtonClick(
                            final String firstPassword) {

                        showCustomPasswordDialog(context,
                                R.string.pref_security_reenterpasscode,
                                R.string.pref_security_ok,
                                R.string.pref_security_cancel,
                                new CustomDialogInterface() {

                                    @Override
                                    public void onPositiveButtonClick(
                                            String secondPassword) {

                                        // Both prompts accept 0 to 4 digits, so two empty entries
                                        // count as a match and are passed on as the passcode.
                                        if (secondPassword.equals(
                                                firstPassword)) {
                                            listener.onPositiveButtonClick(
                                                    secondPassword);
                                        } else {
                                            // On a mismatch, both prompts start again from the
                                            // first one, and no error message is shown.
                                            setUpPasswordForRoom(context,
                                                    listener);
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {

                                    }
                                });

                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }

                });

    }

}
