// Stand-in for the device-identifier SDK's IdentifierIdClient (not served by any registry): it keeps the id and label of the last change it is told of.
package identifier;

public class IdentifierIdClient {
  private int lastId = -1;
  private String lastLabel;

  public void onIdChanged(int id, String label) {
    lastId = id;
    lastLabel = label;
  }

  public int getLastId() {
    return lastId;
  }

  public String getLastLabel() {
    return lastLabel;
  }
}
