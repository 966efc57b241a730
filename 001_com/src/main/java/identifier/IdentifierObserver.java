/*
 * Forwards each content change notification to a client as the id and label fixed at construction,
 * and logs an error instead when no client was given.
 */
package identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {

    private int id;
    private IdentifierIdClient client;
    private String label;

    public IdentifierObserver(IdentifierIdClient client, int id, String label) {
        // No Handler is passed, so onChange is not posted through any Handler.
        super(null);
        this.client = client;
        this.id = id;
        this.label = label;
    }

    @Override
    public void onChange(boolean selfChange) {
        if(this.client != null) {
            this.client.onIdChanged(this.id, label);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
