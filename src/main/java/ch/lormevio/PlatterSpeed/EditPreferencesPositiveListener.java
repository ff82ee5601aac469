package ch.lormevio.PlatterSpeed;

import android.content.DialogInterface;

/**
 * Listens to the confirmation of the upgrade request.
 * @see android.content.DialogInterface.OnClickListener
 */
class EditPreferencesPositiveListener implements DialogInterface.OnClickListener {

    /**
     * The activity that starts the purchase.
     */
    final EditPreferences preferences;

    /**
     * Constructor
     * @param preferences The EditPreferences instance to be updated in the listener.
     */
    EditPreferencesPositiveListener(EditPreferences preferences) {

        // Stores the activity that starts the purchase.
        this.preferences = preferences;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface$OnClickListener#onClick(android.content.DialogInterface, int)
     */
    /**
     * The user has agreed to start the in-app purchase procedure.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The purchase starts only after the user confirms the dialog.
        preferences.purchaseDin45507();
    }
}
