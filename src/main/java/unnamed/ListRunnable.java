/*
 * Serializes the given list through MyDunRealmModel.serializeList, passing 4, when run.
 */
package unnamed;

import java.util.ArrayList;

public class ListRunnable implements Runnable
{
  public final ArrayList items;

  public ListRunnable(ArrayList items)
  {
    this.items = items;
  }

  @Override
  public void run()
  {
    MyDunRealmModel.serializeList(items, 4);
  }
}
